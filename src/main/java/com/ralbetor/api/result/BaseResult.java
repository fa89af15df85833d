/*
 * Pairs a message string with an error string, both fixed at construction.
 */
package com.ralbetor.api.result;

public class BaseResult {
    public final String mMessage;
    public final String mError;

    public BaseResult(String message, String error) {
        this.mMessage = message;
        this.mError = error;
    }
}
