/*
 * Holds a sign-in outcome: the token, one flag for confirmation and one for whether a profile
 * exists, and the Profile, all fixed at construction.
 */
package com.ralbetor.api.result;

import com.ralbetor.api.entities.Profile;

public class SignInResult {

    public final String token;
    public final boolean isConfirmed;
    public final boolean profileExist;
    public final Profile profile;

    public SignInResult(String token, boolean isConfirmed, boolean profileExist, Profile profile) {
        this.token = token;
        this.isConfirmed = isConfirmed;
        this.profileExist = profileExist;
        this.profile = profile;
    }
}
