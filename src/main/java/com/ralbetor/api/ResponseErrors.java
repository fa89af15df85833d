/*
 * Holds the error code strings expected from the server, as plain constants with no logic; each
 * value must match the server's upper snake case spelling exactly.
 */
package com.ralbetor.api;

public class ResponseErrors {

    /**
     * Includes the surrounding double quotes, so it equals the key as it appears in raw JSON text,
     * not the bare field name held by ItemsParams.ERROR.
     */
    public static final String ERROR = "\"error\"";

    public static final String INVALID_PARAMETER = "INVALID_PARAMETER";
    public static final String INVALID_CODE = "INVALID_CODE";

    public static final String INVALID_USER_OR_PASS = "INVALID_USER_OR_PASS";
    public static final String EMAIL_CONFIRMATION_REQUIRED = "EMAIL_CONFIRMATION_REQUIRED";
    public static final String ERROR_REPEAT_ACTION = "ERROR_REPEAT_ACTION";
    public static final String MISSING_PARAMETER = "MISSING_PARAMETER";
    public static final String CARDHOLDER_ID_REQUIRED = "CARDHOLDER_ID_REQUIRED";
    public static final String CARDHOLDER_ID_STATUS = "CARDHOLDER_ID_STATUS";

    public static final String INVALID_TOKEN = "INVALID_TOKEN";
    public static final String IS_TOKEN_USED = "IS_TOKEN_USED";
    public static final String RESOURCE_NOT_FOUND = "RESOURCE_NOT_FOUND";
    public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
    public static final String RESERVATION_NOT_FOUND = "RESERVATION_NOT_FOUND";
    public static final String RESERVATION_IS_CANCELLED = "RESERVATION_IS_CANCELLED";
    public static final String UNAUTHORIZED = "UNAUTHORIZED";
    public static final String INVALID_INPUT_DATA = "INVALID_INPUT_DATA";
    public static final String SMS_SEND_FAILED = "SMS_SEND_FAILED";

}
