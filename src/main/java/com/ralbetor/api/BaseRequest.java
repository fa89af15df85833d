package com.ralbetor.api;

import java.util.HashMap;
import java.util.Map;

/**
 * A server request: its path, its parameters and which of token, api_key and system info
 * RequestBuilder adds. By default a request sends the user token only.
 */
public abstract class BaseRequest {

    protected final Map<String, Object> mParameters = new HashMap<String, Object>();

    public abstract String getMethodName();

    public abstract RequestType getRequestType();

    public boolean needToken() {
        return true;
    }

    public boolean needApiKey() {
        return false;
    }

    public boolean needSystemInfo() {
        return false;
    }
}
