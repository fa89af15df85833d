/*
 * Checked exception base that keeps an optional error message in its own field. No constructor
 * passes the message to Exception, so getMessage returns null unless a subclass overrides it.
 */
package com.ralbetor.api.exception;

public class BaseRalbetorException extends Exception
{
	private String mErrorMessage;

	public BaseRalbetorException()
	{
	}

	public BaseRalbetorException(String errorMessage)
	{
		// The text is stored only here; it is reachable through getErrorMessage, not through
		// getMessage.
		mErrorMessage = errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
