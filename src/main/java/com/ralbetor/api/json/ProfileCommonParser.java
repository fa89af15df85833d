/*
 * Reads a token and an optional nested profile into a ProfileCommonResult. This serves replies
 * that may return either value or both.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.entities.Profile;
import com.ralbetor.api.result.ProfileCommonResult;
import com.ralbetor.utils.JsonUtils;

import org.json.JSONObject;

public class ProfileCommonParser extends JsonResultBaseParser<ProfileCommonResult>
{
   public ProfileCommonParser(JSONObject result)
   {
      super(result);
   }

   @Override
   protected ProfileCommonResult parseInternal() throws Exception
   {
      // The token falls back to an empty string when JsonUtils.hasValues reports no value.
      String token = JsonUtils.hasValues(result, "token") ? JsonUtils.optString(result, "token") : "";
      // The profile is null when the "profile" key is absent or is not an object.
      Profile profile = result.optJSONObject("profile") != null ? new Profile(result.optJSONObject("profile")) : null;
      return new ProfileCommonResult(token, profile);
   }
}
