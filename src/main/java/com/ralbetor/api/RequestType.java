package com.ralbetor.api;

/**
 * Type of request
 */
public enum RequestType {

    /** POST request */
    POST,

    /** GET request */
    GET
}
