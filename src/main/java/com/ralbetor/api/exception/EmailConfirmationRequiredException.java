/*
 * Overrides getMessage with a fixed text, so a standard message exists even though the
 * error-message field stays null.
 */
package com.ralbetor.api.exception;

public class EmailConfirmationRequiredException extends BaseRalbetorException
{
   @Override
   public String getMessage()
   {
      return "EMAIL CONFIRMATION REQUIRED";
   }
}
