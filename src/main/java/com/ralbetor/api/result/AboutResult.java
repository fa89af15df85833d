/*
 * Holds the six strings of an about result, each set once in the constructor and final after.
 */
package com.ralbetor.api.result;

public class AboutResult {

    public final String privacy;
    public final String terms;
    public final String sendUsFeedBack;
    public final String likeUsOnFacebook;
    public final String followOnTwitter;
    public final String googlePlus;

    /**
     * Arguments map to fields by position only, so swapping two strings at a call site still
     * compiles but mixes up the values.
     */
    public AboutResult(String privacy, String terms, String sendUsFeedBack, String likeUsOnFacebook, String followOnTwitter, String googlePlus) {
        this.privacy = privacy;
        this.terms = terms;
        this.sendUsFeedBack = sendUsFeedBack;
        this.likeUsOnFacebook = likeUsOnFacebook;
        this.followOnTwitter = followOnTwitter;
        this.googlePlus = googlePlus;
    }
}
