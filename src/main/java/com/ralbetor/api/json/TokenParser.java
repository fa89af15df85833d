/*
 * Reads the sign-in reply into a SignInResult: the token, two status flags and an optional nested
 * profile.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.Profile;
import com.ralbetor.api.result.SignInResult;
import com.ralbetor.utils.JsonUtils;

import org.json.JSONObject;

public class TokenParser extends JsonResultBaseParser<SignInResult>
{
   public TokenParser(JSONObject result)
   {
      super(result);
   }

   @Override
   protected SignInResult parseInternal() throws Exception
   {
      // The token falls back to an empty string when JsonUtils.hasValues reports no value.
      String token = JsonUtils.hasValues(result, "token") ? JsonUtils.optString(result, "token") : "";
      // optBoolean gives false for an absent or non-boolean key, so a missing flag reads as not
      // confirmed and as no profile.
      boolean is_confirmed = result.optBoolean("is_confirmed");
      boolean profile_exists = result.optBoolean("profile_exists");
      // The profile is null when the "profile" key is absent or is not an object.
      Profile profile = result.optJSONObject("profile") != null ? new Profile(result.optJSONObject("profile")) : null;
      return new SignInResult(token, is_confirmed, profile_exists, profile);
   }
}
