/*
 * Wraps the "results" object in a CalculatedPriceEntity inside a CalculatePriceResult.
 * getJSONObject throws when the key is missing or is not an object, so such a response fails the
 * parse.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.viator.CalculatedPriceEntity;
import com.ralbetor.api.result.CalculatePriceResult;

import org.json.JSONObject;

public class CalculatePriceParser extends JsonResultBaseParser<CalculatePriceResult>
{

	public CalculatePriceParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected CalculatePriceResult parseInternal() throws Exception
	{
		JSONObject obj = result.getJSONObject("results");
		return new CalculatePriceResult(new CalculatedPriceEntity(obj));
	}

}
