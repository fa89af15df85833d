/*
 * Pairs a token string with a Profile, both fixed at construction.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.Profile;

public class ProfileCommonResult {

    public final String token;
    public final Profile profile;

    public ProfileCommonResult(String token, Profile profile) {
        this.token = token;
        this.profile = profile;
    }
}
