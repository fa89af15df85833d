package com.ralbetor.api;

public class ServerConfig {

    private final String mServerHttpType;
    private final String mServerUrl;

    /**
     * Pass the scheme without "://" and the url without a trailing "/", since buildUrl adds both.
     */
    public ServerConfig(String serverHttpType, String serverUrl) {
        mServerHttpType = serverHttpType;
        mServerUrl = serverUrl;
    }

    public String getServerHttpType() {
        return mServerHttpType;
    }


    public String getServerUrl() {
        return mServerUrl;
    }

    @Override
    public String toString() {
        return "[" + getServerHttpType() + "/" + getServerUrl() + "/" + super.toString() + "]";
    }
}
