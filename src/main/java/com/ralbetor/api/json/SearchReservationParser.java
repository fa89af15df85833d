/*
 * Builds a SearchReservationResult from the "items" array, turning each element into a Reservation
 * in array order.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.SearchReservationResult;
import com.ralbetor.data.database.table.Reservation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchReservationParser extends JsonResultBaseParser<SearchReservationResult>
{

	public SearchReservationParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected SearchReservationResult parseInternal() throws Exception
	{
		ArrayList<Reservation> list = new ArrayList<>();
		// "items" is required, like the other reservation lists; one bad item fails the whole
		// parse.
		JSONArray items = result.getJSONArray("items");
		for (int i = 0; i < items.length(); i++)
		{
			// An empty array gives an empty list rather than null.
			list.add(new Reservation(items.getJSONObject(i)));
		}
		return new SearchReservationResult(list);
	}

}
