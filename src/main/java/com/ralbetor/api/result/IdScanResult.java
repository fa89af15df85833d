/*
 * Holds two strings returned for an ID scan: the front value and a front cardholder URL.
 */
package com.ralbetor.api.result;

public class IdScanResult {

    public final String front;
    public final String frontCardholderUrl;

    public IdScanResult(String front, String frontCardholderUrl) {
        this.front = front;
        this.frontCardholderUrl = frontCardholderUrl;
    }
}
