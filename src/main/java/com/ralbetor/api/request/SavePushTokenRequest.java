/*
 * Registers a push token and device details by POST to user/savePushToken, needing both the API
 * key and the user token.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class SavePushTokenRequest extends BaseRequest {

    /**
     * Keys differ from argument names: the push token goes under value and the int appVersion
     * under os; nothing is checked or left out.
     */
    public SavePushTokenRequest(String pushToken, String mobDeviceId, int appVersion, String osVersion) {
        mParameters.put("value",           pushToken);
        mParameters.put("mob_device_id",           mobDeviceId);
        mParameters.put("os",           appVersion);
        mParameters.put("os_version",           osVersion);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "user/savePushToken";
    }

    @Override
    public boolean needApiKey() {
        return true;
    }

    @Override
    public boolean needToken() {
        return true;
    }

}
