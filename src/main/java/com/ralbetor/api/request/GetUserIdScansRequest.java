/*
 * Fetches the user's latest scans of one type by POST to user/lastUserScans; the int type is
 * stored unchecked and auth flags are inherited.
 */
package com.ralbetor.api.request;

import com.ralbetor.api.BaseRequest;
import com.ralbetor.api.RequestType;

public class GetUserIdScansRequest extends BaseRequest {

    public GetUserIdScansRequest(int type) {
        mParameters.put("type",            type);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getMethodName() {
        return "user/lastUserScans";
    }

}
