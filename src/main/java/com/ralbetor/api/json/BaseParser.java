/*
 * Turns a response into a BaseResult holding its "message" and "error" strings, for replies that
 * carry no other data.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.BaseResult;
import com.ralbetor.utils.JsonUtils;

import org.json.JSONObject;

public class BaseParser extends JsonResultBaseParser<BaseResult>
{
	public BaseParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected BaseResult parseInternal() throws Exception
	{
		// Each field falls back to an empty string when JsonUtils.hasValues reports no value, so
		// callers can test for emptiness without checking for null.
		String message = JsonUtils.hasValues(result, "message") ? JsonUtils.optString(result, "message") : "";
		String error = JsonUtils.hasValues(result, "error") ? JsonUtils.optString(result, "error") : "";
		BaseResult baseResult = new BaseResult(message, error);
		return baseResult;
	}

}
