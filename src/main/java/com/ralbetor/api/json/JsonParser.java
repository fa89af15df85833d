package com.ralbetor.api.json;

/***
 * JSON parser.
 * 
 */
public interface JsonParser<T>
{
   /**
    * @return Object of type <code>T</code> that is result of parsing the
    *         JSONObject.
    * @throws Exception
    *            if the parse fails
    */
   public abstract T parse() throws Exception;
}
