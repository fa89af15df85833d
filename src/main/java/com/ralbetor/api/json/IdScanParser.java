/*
 * Reads the two required URL strings from the response into an IdScanResult. getString throws if
 * either key is missing, which fails the parse.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.IdScanResult;

import org.json.JSONObject;

public class IdScanParser extends JsonResultBaseParser<IdScanResult>
{

	public IdScanParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected IdScanResult parseInternal() throws Exception
	{
		String front_url = result.getString("front_url");
		String front_card_holder_url = result.getString("front_card_holder_url");
		return new IdScanResult(front_url, front_card_holder_url);
	}

}
