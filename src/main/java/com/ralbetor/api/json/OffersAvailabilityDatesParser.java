/*
 * Flattens a "results" object into one OfferAvailabilityDateEntity per listed day. Its keys are
 * year-month strings and its values are arrays of day numbers. Each entity gets the joined date
 * string, its time from TimeUtils, and the year and month read from the key.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.OfferAvailabilityDateEntity;
import com.ralbetor.api.result.OffersAvailabilityDatesResult;
import com.ralbetor.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersAvailabilityDatesParser extends JsonResultBaseParser<OffersAvailabilityDatesResult>
{

	public OffersAvailabilityDatesParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected OffersAvailabilityDatesResult parseInternal() throws Exception
	{
		List<OfferAvailabilityDateEntity> list = new ArrayList<>();
		JSONObject jresults = result.getJSONObject("results");
		Iterator<String> iterator = jresults.keys();
		while(iterator.hasNext())
		{
			String key = iterator.next();
			JSONArray jdays = jresults.getJSONArray(key);
			for(int i = 0; i < jdays.length(); i++)
			{
				// Joins the key and the day with a dash; for example, key "YYYY-MM" and day 7 give
				// "YYYY-MM-7", with no zero padding on the day.
				String str = key + "-" + jdays.getInt(i);
				long time = TimeUtils.offerAvailabilityDateToLong(str);
				int year = 0, month = 0;
				try
				{
					// The year comes from the key's first four characters and the month from
					// characters 5 and 6 (end index 7 is exclusive), so the key must follow the
					// YYYY-MM layout.
					year = Integer.valueOf(key.substring(0, 4));
					month = Integer.valueOf(key.substring(5, 7));
				}
				catch(Exception e)
				{
					// On a short or non-numeric key the entity is still added. month becomes 0,
					// and year keeps its value if it parsed before the failure, or 0 otherwise.
					month = 0;
				}
				list.add(new OfferAvailabilityDateEntity(str, time, year, month));
			}
		}

		return new OffersAvailabilityDatesResult(list);
	}

}
