/*
 * Empty subclass of BaseRalbetorException; its message is set only through setErrorMessage.
 */
package com.ralbetor.api.exception;

public class SmsSendFailedException extends BaseRalbetorException
{
}
