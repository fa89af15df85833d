/*
 * Carries the single token string returned when phone confirmation is resent.
 */
package com.ralbetor.api.result;

public class ResendConfirmPhoneResult {

    public final String token;

    public ResendConfirmPhoneResult(String token) {
        this.token = token;
    }
}
