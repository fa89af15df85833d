/*
 * Builds a ViatorViewEntity from the required "offer" object and wraps it in a GetOfferViewResult.
 * A missing or non-object "offer" throws and fails the parse.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.viator.ViatorViewEntity;
import com.ralbetor.api.result.GetOfferViewResult;

import org.json.JSONObject;

public class GetOfferViewParser extends JsonResultBaseParser<GetOfferViewResult>
{

	public GetOfferViewParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetOfferViewResult parseInternal() throws Exception
	{
		JSONObject obj = result.getJSONObject("offer");
		ViatorViewEntity offerView = new ViatorViewEntity(obj);
		return new GetOfferViewResult(offerView);
	}

}
