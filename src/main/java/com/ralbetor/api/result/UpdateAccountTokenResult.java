/*
 * Carries the single token string returned by an account token update.
 */
package com.ralbetor.api.result;

public class UpdateAccountTokenResult {

    public final String token;

    public UpdateAccountTokenResult(String token) {
        this.token = token;
    }
}
