/*
 * Builds a GetOffersResult from the "items" array, making one Offer per element in array order.
 */
package com.ralbetor.api.json;

import com.ralbetor.api.result.GetOffersResult;
import com.ralbetor.data.database.table.Offer;
import com.ralbetor.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersParser extends JsonResultBaseParser<GetOffersResult>
{
   public OffersParser(JSONObject result)
   {
      super(result);
   }

   @Override
   protected GetOffersResult parseInternal() throws Exception
   {
      // When JsonUtils.optJsonArray returns null, the result carries a null array rather than an
      // empty one, so consumers must check for null.
      Offer[] offers = null;
      JSONArray jsonarr = JsonUtils.optJsonArray(result, "items");

      if (jsonarr != null)
      {
         offers = new Offer[jsonarr.length()];
         for (int i = 0; i < jsonarr.length(); i++)
         {
            // getJSONObject throws on a non-object element, so one malformed offer fails the whole
            // parse.
            JSONObject obj = jsonarr.getJSONObject(i);
            offers[i] = new Offer(obj);
         }
      }

      return new GetOffersResult(offers);
   }
}
