/*
 * Copies six string fields from the top-level response object into an AboutResult. optString
 * returns an empty string for any absent key, so a missing field leaves that value empty instead
 * of failing the parse.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.AboutResult;

import org.json.JSONObject;

public class AboutParser extends JsonResultBaseParser<AboutResult>
{
	public AboutParser(JSONObject result)
	{
		super(result);
	}

	@Override
	protected AboutResult parseInternal() throws Exception
	{
		String privacy = result.optString("privacy");
		String terms = result.optString("terms");
		String sendUsFeedBack = result.optString("sendUsFeedBack");
		String facebook_like = result.optString("facebook_like");
		String twitter_follow = result.optString("twitter_follow");
		String google_plus = result.optString("google_plus");
		// The argument order must match the AboutResult constructor, since all six values are
		// plain strings and a swap would not be caught at compile time.
		return new AboutResult(privacy, terms, sendUsFeedBack, facebook_like, twitter_follow, google_plus);
	}
}
