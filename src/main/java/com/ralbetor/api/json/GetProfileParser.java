/*
 * Builds a Profile from the whole top-level response object, not from a nested key, and wraps it
 * in a GetProfileResult.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.Profile;
import com.ralbetor.api.result.GetProfileResult;

import org.json.JSONObject;

public class GetProfileParser extends JsonResultBaseParser<GetProfileResult>
{

	public GetProfileParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected GetProfileResult parseInternal() throws Exception
	{
		Profile prof = new Profile(result);
		return new GetProfileResult(prof);
	}

}
