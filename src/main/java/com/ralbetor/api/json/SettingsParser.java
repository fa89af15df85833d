/*
 * Reads the settings fields into a SettingsResult, converting the server time string to a long
 * through TimeUtils.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.SettingsResult;
import com.ralbetor.utils.TimeUtils;

import org.json.JSONObject;

public class SettingsParser extends JsonResultBaseParser<SettingsResult>
{
   public SettingsParser(JSONObject result)
   {
      super(result);
   }

   @Override
   protected SettingsResult parseInternal() throws Exception
   {
      // optString gives an empty string for an absent key, so the missing string fields never fail
      // the parse.
      String beacon_version = result.optString("beacon_version");
      // An absent "server_time" passes an empty string to TimeUtils.serverTimeToLong; the result
      // then depends on how that method handles empty input.
      long server_time = TimeUtils.serverTimeToLong(result.optString("server_time"));
      String call_center_phone = result.optString("call_center_phone");
      String social_new_share_text = result.optString("social_new_share_text");
      return new SettingsResult(beacon_version, server_time, call_center_phone, social_new_share_text);
   }
}
