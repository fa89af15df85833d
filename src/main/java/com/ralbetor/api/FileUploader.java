/*
 * Builds a whole multipart/form-data body in memory and hands it to an HttpExecutor, so the answer
 * is checked the same way as ordinary requests. Callers add file fields with addFileParams, then
 * call send, then read getResponse. The body holds the RequestBuilder POST pairs first, then one
 * part per added file in the order added, then the closing boundary.
 */
package com.ralbetor.api;

import com.ralbetor.RalbetorApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts a request as multipart/form-data: the RequestBuilder pairs as text parts, then each added
 * file. A path under file:///android_asset/ is read from the app's assets. Error answers throw
 * like HttpExecutor.
 */
public class FileUploader {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    /**
     * Multipart framing uses CRLF line ends between headers and parts.
     */
    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "UTF-8";

    private final BaseRequest mRequest;
    private final HttpExecutor mExecutor;
    /**
     * Each entry is {field name, file path}; duplicates are kept and each becomes its own part.
     */
    private final List<String[]> mFileParams = new ArrayList<String[]>();
    /**
     * Stays null until a send completes without throwing.
     */
    private String mResponse;

    public FileUploader(BaseRequest request) {
        mRequest = request;
        mExecutor = new HttpExecutor(request);
    }

    public void addFileParams(String name, String filePath) {
        mFileParams.add(new String[]{name, filePath});
    }

    /**
     * Blocks until the answer is read; true when it carries no error.
     */
    public boolean send() throws Exception {
        final RequestBuilder builder = new RequestBuilder(mRequest);
        // The boundary must not occur inside any part; the time stamp makes a clash unlikely but
        // nothing checks for it.
        final String boundary = "RalbetorBoundary" + System.currentTimeMillis();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();

        for (NameValuePair pair : builder.buildPostRequestPair()) {
            write(body, "--" + boundary + LINE_END);
            write(body, "Content-Disposition: form-data; name=\"" + pair.getName() + "\"" + LINE_END + LINE_END);
            // A null value is written as an empty part, as HttpExecutor does for URL-encoded
            // bodies.
            write(body, (pair.getValue() == null ? "" : pair.getValue()) + LINE_END);
        }

        for (String[] fileParam : mFileParams) {
            final String path = fileParam[1];
            // The name is the text after the last '/', e.g. "/sdcard/a/photo.jpg" gives
            // "photo.jpg"; a path without '/' is used whole, since lastIndexOf returns -1.
            final String fileName = path.substring(path.lastIndexOf('/') + 1);
            // The type is guessed from the extension only; when none is known the part falls back
            // to application/octet-stream.
            final String type = URLConnection.guessContentTypeFromName(fileName);
            write(body, "--" + boundary + LINE_END);
            write(body, "Content-Disposition: form-data; name=\"" + fileParam[0] + "\"; filename=\"" + fileName + "\"" + LINE_END);
            write(body, "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END);
            // Each file is read fully into memory, so the body grows with every file added.
            copy(openFile(path), body);
            write(body, LINE_END);
        }
        // The closing boundary ends with two extra dashes, which ends the multipart body.
        write(body, "--" + boundary + "--" + LINE_END);

        // The executor throws on no network or an error answer, so mResponse is set only when the
        // answer passes its checks.
        mResponse = mExecutor.send(builder.buildUrl(), "multipart/form-data; boundary=" + boundary, body.toByteArray());
        return mExecutor.isSuccess();
    }

    public String getResponse() {
        return mResponse;
    }

    private static InputStream openFile(String path) throws IOException {
        if (path.startsWith(ASSET_PREFIX)) {
            return RalbetorApplication.getContext().getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        return new FileInputStream(path);
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(CHARSET));
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        try {
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }
}
