/*
 * Builds the exception from a raw response body and takes the error message from that body's
 * "details" field.
 */
package com.ralbetor.api.exception;

import org.json.JSONObject;

public class ErrorException extends BaseRalbetorException
{
   public ErrorException(String result)
   {
      try
      {
         JSONObject obj = new JSONObject(result);
         setErrorMessage(obj.getString("details"));
      }
      catch (Exception e)
      {
      }
   }
}
