/*
 * Turns a BaseRequest into one HTTP call over HttpURLConnection. execToString builds either a GET
 * URL or a URL-encoded POST body through RequestBuilder and passes it to send, which checks
 * connectivity, writes the body, reads the answer and runs checkResponse before storing it. The
 * stored response, status code and success flag are the only state, and FileUploader shares them
 * through the package-private send. Since execToString sends only while mResponse is null, a call
 * that threw can be retried, while a successful one is never repeated.
 */
package com.ralbetor.api;

import com.ralbetor.api.exception.BaseRalbetorException;
import com.ralbetor.api.exception.CardholderIDRequiredException;
import com.ralbetor.api.exception.CardholderIdStatusException;
import com.ralbetor.api.exception.EmailConfirmationRequiredException;
import com.ralbetor.api.exception.ErrorException;
import com.ralbetor.api.exception.ErrorRepeatActionException;
import com.ralbetor.api.exception.InvalidCodeException;
import com.ralbetor.api.exception.InvalidInputDataException;
import com.ralbetor.api.exception.InvalidTokenException;
import com.ralbetor.api.exception.InvalidUserNameOrPassException;
import com.ralbetor.api.exception.IsTokenUsedException;
import com.ralbetor.api.exception.MissingParameterException;
import com.ralbetor.api.exception.NoInternetConnectionException;
import com.ralbetor.api.exception.ReservationIsCancelledException;
import com.ralbetor.api.exception.ReservationNotFoundException;
import com.ralbetor.api.exception.ResourcesNoFoundException;
import com.ralbetor.api.exception.SmsSendFailedException;
import com.ralbetor.api.exception.UnAuthorizedException;
import com.ralbetor.api.exception.UserNotFoundException;
import com.ralbetor.config.Settings;
import com.ralbetor.utils.Logger;
import com.ralbetor.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request, built by RequestBuilder, and blocks until the answer is read. The answer is
 * kept, so later exec calls return it without sending again. An error answer throws the
 * exception of its code, and no network throws NoInternetConnectionException.
 */
public class HttpExecutor {

    private static final boolean LOG = Settings.LOG;
    private static final String TAG = HttpExecutor.class.getSimpleName();

    private static final String CHARSET = "UTF-8";
    /**
     * Both values are in milliseconds; hitting either before the status is read is reported as
     * NoInternetConnectionException.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final BaseRequest mRequest;
    private String mResponse;
    /**
     * Holds the last status read, even when that answer then fails the checks.
     */
    private int mResponseCode;
    /**
     * Set only after checkResponse passes, so it stays false whenever send throws.
     */
    private boolean mSuccess;

    public HttpExecutor(BaseRequest request) {
        mRequest = request;
    }

    public String execToString() throws Exception {
        // Only the first call that succeeds reaches the server; later calls return the stored
        // text.
        if (mResponse == null) {
            final RequestBuilder builder = new RequestBuilder(mRequest);
            // A GET carries everything in the URL and passes no body, so send keeps the
            // connection's default method.
            if (mRequest.getRequestType() == RequestType.GET) {
                send(builder.buildGetRequest(), null, null);
            } else {
                // The POST body is the pairs as name=value joined by '&', URL-encoded in UTF-8.
                send(builder.buildUrl(), "application/x-www-form-urlencoded; charset=" + CHARSET,
                        encodePairs(builder.buildPostRequestPair()).getBytes(CHARSET));
            }
        }
        return mResponse;
    }

    public JSONObject execToJsonObject() throws Exception {
        // Throws JSONException when the text is not a JSON object, e.g. an empty body from a
        // success answer.
        return new JSONObject(execToString());
    }

    /**
     * True once an answer without an error has been read.
     */
    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * The HTTP status of the answer, or 0 before one is read.
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Sends the body (a POST when it is not null) and reads the answer. Also used by FileUploader.
     */
    String send(String url, String contentType, byte[] body) throws Exception {
        if (LOG) {
            Logger.d(TAG, "send " + mRequest.getClass().getSimpleName() + " url=" + url);
        }
        // Checked before any connection is opened, so nothing is sent while offline.
        if (!NetworkUtils.isHasConnection()) {
            throw new NoInternetConnectionException();
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        final String response;
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            try {
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    // Fixed-length streaming sets Content-Length to body.length and streams the
                    // bytes without buffering them again.
                    connection.setFixedLengthStreamingMode(body.length);
                    final OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                // Reading the status completes the exchange; any IOException up to here, such as a
                // timeout or a refused connection, becomes NoInternetConnectionException.
                mResponseCode = connection.getResponseCode();
            } catch (IOException e) {
                // The server could not be reached or did not answer.
                if (LOG) {
                    Logger.e(TAG, "send no connection: " + e);
                }
                throw new NoInternetConnectionException();
            }
            // For statuses of 400 and above getInputStream throws, so the body comes from
            // getErrorStream, which can be null when the server sent none.
            final InputStream in = mResponseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // A failure while reading the body is not caught above and propagates as the
            // IOException itself.
            response = in == null ? "" : readString(in);
        } finally {
            // Runs on every path, after the body is read or when an exception leaves the block.
            connection.disconnect();
        }
        if (LOG) {
            Logger.d(TAG, "send code=" + mResponseCode);
        }
        // Checked before mResponse is set, so an error answer is never stored and a later exec
        // call sends again.
        checkResponse(mResponseCode, response);
        mResponse = response;
        mSuccess = true;
        return mResponse;
    }

    /**
     * An answer with an "error" code throws the exception of that code, whatever its status. Any
     * other answer outside 2xx throws ErrorException with the body.
     */
    private static void checkResponse(int responseCode, String response) throws BaseRalbetorException {
        // A substring test for ResponseErrors.ERROR comes first; a body without it skips JSON
        // parsing.
        if (response.contains(ResponseErrors.ERROR)) {
            String code = null;
            try {
                final JSONObject json = new JSONObject(response);
                // A missing or JSON-null "error" leaves code null, and an empty code is skipped
                // below, so neither counts as an error code.
                if (!json.isNull("error")) {
                    code = json.optString("error");
                }
            } catch (JSONException e) {
                // Not a JSON object, so not an error answer.
            }
            if (code != null && code.length() > 0) {
                throw createException(code, response);
            }
        }
        // E.g. a 500 with a plain-text body throws ErrorException carrying that text, while a 200
        // whose JSON has a known error code has already thrown its mapped exception.
        if (responseCode < 200 || responseCode >= 300) {
            throw new ErrorException(response);
        }
    }

    private static BaseRalbetorException createException(String code, String response) {
        // A switch on strings compares with equals, so a code must match its constant exactly,
        // case included.
        switch (code) {
            case ResponseErrors.INVALID_CODE:
                return new InvalidCodeException();
            case ResponseErrors.INVALID_USER_OR_PASS:
                return new InvalidUserNameOrPassException();
            case ResponseErrors.EMAIL_CONFIRMATION_REQUIRED:
                return new EmailConfirmationRequiredException();
            case ResponseErrors.ERROR_REPEAT_ACTION:
                return new ErrorRepeatActionException();
            case ResponseErrors.MISSING_PARAMETER:
                return new MissingParameterException();
            case ResponseErrors.CARDHOLDER_ID_REQUIRED:
                return new CardholderIDRequiredException();
            case ResponseErrors.CARDHOLDER_ID_STATUS:
                return new CardholderIdStatusException();
            case ResponseErrors.INVALID_TOKEN:
                return new InvalidTokenException();
            case ResponseErrors.IS_TOKEN_USED:
                return new IsTokenUsedException();
            case ResponseErrors.RESOURCE_NOT_FOUND:
                return new ResourcesNoFoundException();
            case ResponseErrors.USER_NOT_FOUND:
                return new UserNotFoundException();
            case ResponseErrors.RESERVATION_NOT_FOUND:
                return new ReservationNotFoundException();
            case ResponseErrors.RESERVATION_IS_CANCELLED:
                return new ReservationIsCancelledException();
            case ResponseErrors.UNAUTHORIZED:
                return new UnAuthorizedException();
            case ResponseErrors.INVALID_INPUT_DATA:
                return new InvalidInputDataException();
            case ResponseErrors.SMS_SEND_FAILED:
                return new SmsSendFailedException();
            default:
                // INVALID_PARAMETER and unknown codes have no exception of their own.
                return new ErrorException(response);
        }
    }

    private static String encodePairs(List<NameValuePair> pairs) throws UnsupportedEncodingException {
        final StringBuilder result = new StringBuilder();
        for (NameValuePair pair : pairs) {
            // E.g. pairs ("a b", "1&2") and ("c", null) give "a+b=1%262&c="; URLEncoder turns
            // spaces into '+'.
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
            // A null value, such as a missing token, is sent empty.
            if (pair.getValue() != null) {
                result.append(URLEncoder.encode(pair.getValue(), CHARSET));
            }
        }
        return result.toString();
    }

    /**
     * Reads to the end and decodes the bytes as UTF-8; the stream is closed even when reading
     * fails.
     */
    private static String readString(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
