/*
 * Turns the required "results" array of a price answer into a GetOfferPricesResult, one price
 * entity per element in array order; getJSONArray throws when the key is missing.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.viator.ViatorOfferPriceEntity;
import com.ralbetor.api.result.GetOfferPricesResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOfferPricesParser extends JsonResultBaseParser<GetOfferPricesResult>
{

	public GetOfferPricesParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetOfferPricesResult parseInternal() throws Exception
	{
		List<ViatorOfferPriceEntity> list = new ArrayList<>();
		// "results" holds one entry per booking date, in the order given.
		JSONArray jresults = result.getJSONArray("results");
		for (int i = 0; i < jresults.length(); i++)
		{
			// getJSONObject throws when an element is not an object, failing the whole parse.
			list.add(new ViatorOfferPriceEntity(jresults.getJSONObject(i)));
		}
		return new GetOfferPricesResult(list);
	}

}
