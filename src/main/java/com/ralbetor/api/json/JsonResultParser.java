package com.ralbetor.api.json;

import org.json.JSONObject;

/***
 * Base JSONParser that holds JSONObject for parsing.
 */
public abstract class JsonResultParser<T> implements JsonParser<T>
{
   /**
    * Subclasses read this directly; it is not final.
    */
   protected JSONObject result;

   public JsonResultParser(JSONObject result)
   {
      super();
      this.result = result;
   }

   @Override
   public abstract T parse() throws Exception;
}
