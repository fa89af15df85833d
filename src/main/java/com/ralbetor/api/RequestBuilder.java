/*
 * Turns a BaseRequest into either a GET URL string or a list of POST name-value pairs. The
 * constructor runs first and, when the request asks for system info, adds device and app fields
 * straight into the request's own parameter map. Both build methods then put the stored token and
 * the application API key first when the request needs them, and expand String[] and int[] values
 * into one pair per element under the same key. The POST path also expands a count map under
 * "deal_option_ids[]". The base URL comes from the application's ServerConfig plus the request's
 * method name.
 */
package com.ralbetor.api;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.config.Settings;
import com.ralbetor.data.preferences.CommonPreferences;
import com.ralbetor.data.preferences.MainPreferences;
import com.ralbetor.utils.DeviceUtils;
import com.ralbetor.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestBuilder {

    private static final boolean LOG = Settings.LOG;
    private static final String TAG = RequestBuilder.class.getSimpleName();

    private final BaseRequest mBaseRequest;

    public RequestBuilder(BaseRequest baseRequest) {
        mBaseRequest = baseRequest;

        if (LOG) {
            Logger.d(TAG, "RequestBuilder request: " + mBaseRequest.getClass().getSimpleName());
        }

        // These go into the request's own parameter map, so both the GET and POST builders send
        // them, and putting them again replaces the same keys; mob_os_name is always the constant
        // 1.
        if (mBaseRequest.needSystemInfo()) {
            mBaseRequest.mParameters.put("mob_os_name", 1);
            mBaseRequest.mParameters.put("mob_os_version", DeviceUtils.getAndroidVersion());
            mBaseRequest.mParameters.put("mob_app_version", DeviceUtils.getVersion());
            mBaseRequest.mParameters.put("mob_device_name", DeviceUtils.getDeviceModel());
            mBaseRequest.mParameters.put("mob_device_id", CommonPreferences.getDeviceUuid());
        }
    }

    /**
     * Each parameter entry is appended as key=value with the value URL-encoded, followed by "&".
     * Array values expand into repeated pairs under one key.
     */
    public String buildGetRequest() {
        // Example with token T and parameters id=5 and tags=["a b","c"]:
        // base?token=T&id=5&tags=a+b&tags=c, with parameters in the map's iteration order.
        String result = "";
        result += buildUrl();
        result += "?";

        // The token and API key are appended as they are, without the URL encoding that parameter
        // values get.
        if (mBaseRequest.needToken()) {
            result += "token=" + MainPreferences.getToken() + "&";
        }

        if (mBaseRequest.needApiKey()) {
            result += "api_key=" + RalbetorApplication.getInstance().getApiKey() + "&";
            if (LOG) {
                Logger.d(TAG, "buildGetRequest api_key=[hidden]");
            }
        }

        if (mBaseRequest.mParameters.size() > 0) {
            final Iterator<Map.Entry<String, Object>> iterator = mBaseRequest.mParameters.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, Object> entry = iterator.next();
                final Object value = entry.getValue();
                if (value instanceof String[]) {
                    for (String item : (String[]) value) {
                        result += entry.getKey() + "=" + encode(String.valueOf(item)) + "&";
                    }
                } else if (value instanceof int[]) {
                    // int values need no encoding, so they are appended directly.
                    for (int item : (int[]) value) {
                        result += entry.getKey() + "=" + item + "&";
                    }
                } else {
                    // Any other type, such as Integer or Long, is sent as its String.valueOf text;
                    // a null value becomes the text "null".
                    result += entry.getKey() + "=" + encode(String.valueOf(value)) + "&";
                }
            }
        }

        // Logs the base URL only, leaving the token, API key and parameter values out of the log.
        if (LOG) {
            Logger.d(TAG, "buildGetRequest url=" + buildUrl());
        }

        // Removes the trailing "&"; with no token, key or parameters the result ends in a bare
        // "?", which is kept.
        if (result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Wraps the checked exception; UTF-8 is a charset every Java platform must support, so the
     * IllegalStateException path is not expected to run.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String buildUrl() {
        return RalbetorApplication.getServerConfig().getServerHttpType() + "://" + RalbetorApplication.getServerConfig().getServerUrl() + "/" + mBaseRequest.getMethodName();
    }

    /**
     * Builds the POST pairs in the order token, api_key, then parameters in the map's iteration
     * order; repeated keys are allowed and kept as separate pairs.
     */
    public List<NameValuePair> buildPostRequestPair() {

        final List<NameValuePair> result = new ArrayList<NameValuePair>();

        if (mBaseRequest.needToken()) {
            if (LOG) {
                Logger.d(TAG, "buildPostRequestPair token=[hidden]");
            }
            result.add(new BasicNameValuePair("token", MainPreferences.getToken()));
        }

        if (mBaseRequest.needApiKey()) {
            result.add(new BasicNameValuePair("api_key", RalbetorApplication.getInstance().getApiKey()));
            if (LOG) {
                Logger.d(TAG, "buildPostRequestPair api_key=[hidden]");
            }
        }

        if (mBaseRequest.mParameters.size() > 0) {
            for (Map.Entry<String, Object> params : mBaseRequest.mParameters.entrySet()) {

                if (LOG) {
                    Logger.d(TAG, "buildPostRequestPair key=[" + params.getKey().toString() + "] value=[" + params.getValue().toString() + "]");
                }

                String key;
                String value;

                if (params.getValue() instanceof String[]) {

                    key = params.getKey().toString();
                    String[] paramsValue = (String[]) params.getValue();

                    for (int i = 0; i < paramsValue.length; i++) {
                        value = String.valueOf(paramsValue[i]);
                        result.add(new BasicNameValuePair(key, value));
                        if (LOG) {
                            Logger.d(TAG, "buildPostRequestPair key=[" + key + "] value=[" + paramsValue[i] + "]");
                        }
                    }

                } else if (params.getValue() instanceof int[]) {

                    key = params.getKey().toString();
                    int[] paramsValue = (int[]) params.getValue();

                    for (int i = 0; i < paramsValue.length; i++) {
                        value = String.valueOf(paramsValue[i]);
                        result.add(new BasicNameValuePair(key, value));
                        if (LOG) {
                            Logger.d(TAG, "buildPostRequestPair key=[" + key + "] value=[" + paramsValue[i] + "]");
                        }
                    }

                } else {
                    key = params.getKey().toString();
                    // Computed before the deal-option check; a null parameter value throws
                    // NullPointerException here, whereas the GET path sends "null".
                    value = params.getValue().toString();

                    // Matched by exact key text, and the value must then be a HashMap or the cast
                    // throws ClassCastException. Example: {7=2, 9=1} adds deal_option_ids[]=7
                    // twice and deal_option_ids[]=9 once; a count of zero or less adds nothing.
                    if (key.equals("deal_option_ids[]")) {
                        // deal option id -> count; each id is sent once per count
                        HashMap<Long, Integer> dealOption = (HashMap<Long, Integer>) params.getValue();

                        for (Map.Entry<Long, Integer> entry : dealOption.entrySet()) {

                            long key2 = entry.getKey();
                            int value_count = entry.getValue();

                            for (int i = 0; i < value_count; i++) {
                                if (LOG) {
                                    Logger.d(TAG, "buildPostRequestPair key=[" + key + "] value=[" + key2 + "]");
                                }

                                value = String.valueOf(key2);
                                result.add(new BasicNameValuePair(key, value));
                            }
                        }
                    } else {
                        result.add(new BasicNameValuePair(key, value));
                    }

                }

            }
        }

        return result;
    }

}
