/*
 * Carries one Profile from a profile response, fixed at construction.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.Profile;

public class GetProfileResult {

    public final Profile profile;

    public GetProfileResult(Profile profile) {
        this.profile = profile;
    }
}
