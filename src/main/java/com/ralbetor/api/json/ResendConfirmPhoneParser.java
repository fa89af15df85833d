/*
 * Extracts the "token" value into a ResendConfirmPhoneResult and ignores every other field.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.ResendConfirmPhoneResult;
import com.ralbetor.utils.JsonUtils;

import org.json.JSONObject;

public class ResendConfirmPhoneParser extends JsonResultBaseParser<ResendConfirmPhoneResult>
{
   public ResendConfirmPhoneParser(JSONObject result)
   {
      super(result);
   }

   @Override
   protected ResendConfirmPhoneResult parseInternal() throws Exception
   {
      // The token falls back to an empty string when JsonUtils.hasValues reports no value, so the
      // result never depends on the key being present.
      String token = JsonUtils.hasValues(result, "token") ? JsonUtils.optString(result, "token") : "";
      ResendConfirmPhoneResult baseResult = new ResendConfirmPhoneResult(token);
      return baseResult;
   }

}
