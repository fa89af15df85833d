/*
 * Passes the "status" object to AugustStatusEntity and wraps the entity in a
 * GetAugustStatusResult. optJSONObject gives null when the key is absent, and that null goes to
 * the entity constructor without a check.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.AugustStatusEntity;
import com.ralbetor.api.result.GetAugustStatusResult;

import org.json.JSONObject;

public class GetAugustStatusParser extends JsonResultBaseParser<GetAugustStatusResult>
{

	public GetAugustStatusParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetAugustStatusResult parseInternal() throws Exception
	{
		JSONObject status = result.optJSONObject("status");
		AugustStatusEntity e = new AugustStatusEntity(status);
		return new GetAugustStatusResult(e);
	}

}
