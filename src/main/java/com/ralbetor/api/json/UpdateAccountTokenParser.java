/*
 * Extracts the "token" value into an UpdateAccountTokenResult and ignores every other field of the
 * response.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.UpdateAccountTokenResult;
import com.ralbetor.utils.JsonUtils;

import org.json.JSONObject;

public class UpdateAccountTokenParser extends JsonResultBaseParser<UpdateAccountTokenResult>
{
   public UpdateAccountTokenParser(JSONObject result)
   {
      super(result);
   }

   @Override
   protected UpdateAccountTokenResult parseInternal() throws Exception
   {
      // The token falls back to an empty string when JsonUtils.hasValues reports no value, so an
      // absent token does not fail the parse.
      String token = JsonUtils.hasValues(result, "token") ? JsonUtils.optString(result, "token") : "";
      UpdateAccountTokenResult baseResult = new UpdateAccountTokenResult(token);
      return baseResult;
   }
}
