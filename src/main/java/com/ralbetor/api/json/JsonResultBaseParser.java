/*
 * Template base for the parsers here. parse is final and delegates to the subclass's
 * parseInternal, so a subclass only reads fields from the inherited result object.
 */
package com.ralbetor.api.json;

import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;

import org.json.JSONObject;

public abstract class JsonResultBaseParser<T> extends JsonResultParser<T>
{
   private static final boolean LOG = Settings.LOG;
   private final static String TAG = JsonResultBaseParser.class.toString();

   /**
    * Subclasses may throw freely from here, because parse catches any exception thrown from it.
    */
   protected abstract T parseInternal() throws Exception;

   public JsonResultBaseParser(JSONObject result)
   {
      super(result);
   }

   @Override
   public final T parse() throws Exception
   {
      try
      {
         return parseInternal();
      }
      catch (Exception e)
      {
         if (LOG)
            Logger.e(TAG, "parse: unable to parse JSON result=" + this.result + ", parser=" + this.getClass().getName());
         // When Settings.LOG is on, the failure is logged with the raw JSON and the concrete
         // parser class. It is then rethrown as a plain Exception whose cause is the original
         // exception.
         throw new Exception(e);
      }
   }
}
