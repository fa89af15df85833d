// Stand-in for the app's REST server: a small HTTP server on the JDK's com.sun.net.httpserver.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every endpoint as POST (form or multipart) on 127.0.0.1. Success: HTTP 200 and a JSON
 * object. Failure: HTTP 400 (404 for an unknown path) and {"error":"CODE","details":"..."}.
 * GET /files/... serves uploaded files.
 */
public class StandInServer implements HttpHandler {

    /** A 1x1 PNG answered for seed images under /files/seed/. */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private final Api mApi;
    private final java.util.Map<String, java.util.Map<String, List<String>>> mLastRequests = new java.util.concurrent.ConcurrentHashMap<>();

    private StandInServer(HttpServer server, Store store) {
        mServer = server;
        mStore = store;
        mApi = new Api(store);
        mExecutor = Executors.newCachedThreadPool();
        mServer.createContext("/", this);
        mServer.setExecutor(mExecutor);
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from ralbetor.server.seed or stubs/server/seed.json. */
    public static StandInServer start(int port) throws Exception {
        Store store = Store.load(new File(System.getProperty("ralbetor.server.seed", "stubs/server/seed.json")));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StandInServer server = new StandInServer(http, store);
        http.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The form fields of the last request to path (e.g. "reservation/search"), or null. */
    public java.util.Map<String, List<String>> lastRequest(String path) {
        return mLastRequests.get(path);
    }

    public Store getState() {
        return mStore;
    }

    public List<Store.Sms> getOutbox() {
        synchronized (mStore) {
            return new java.util.ArrayList<>(mStore.outbox);
        }
    }

    /** The code of the last SMS sent to phone, or null. */
    public String lastCodeFor(String phone) {
        synchronized (mStore) {
            for (int i = mStore.outbox.size() - 1; i >= 0; i--) {
                if (mStore.outbox.get(i).phone.equals(phone)) return mStore.outbox.get(i).code;
            }
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ralbetor.server.port", "8085"));
        StandInServer server = start(port);
        server.mStore.mSmsEcho = System.out;
        System.out.println("Stand-in server listening on http://127.0.0.1:" + server.getPort());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] raw = readAll(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) {
                Store.StoredFile f;
                synchronized (mStore) {
                    f = mStore.files.get(path);
                }
                if (f == null && path.startsWith("files/seed/")) f = new Store.StoredFile("image/png", PLACEHOLDER);
                if (f == null) throw new Api.Fail("RESOURCE_NOT_FOUND", "no file " + path);
                body = f.data;
                type = f.contentType;
            } else {
                Api.Req r = new Api.Req();
                r.host = ex.getRequestHeaders().getFirst("Host");
                if (r.host == null) r.host = "127.0.0.1:" + getPort();
                parseForm(ex.getRequestURI().getRawQuery(), r);
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    parseMultipart(raw, contentType, r);
                } else {
                    parseForm(new String(raw, StandardCharsets.UTF_8), r);
                }
                mLastRequests.put(path, r.params);
                synchronized (mStore) {
                    body = absolute(mApi.call(path, r), r.host).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Api.Fail f) {
            status = f.getMessage().startsWith("no endpoint") || f.getMessage().startsWith("no file") ? 404 : 400;
            body = error(f.code, f.getMessage());
        } catch (Exception e) {
            status = 400;
            body = error("INVALID_INPUT_DATA", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] error(String code, String details) {
        try {
            return new JSONObject().put("error", code).put("details", details).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes server paths in answers ("/files/...") absolute URLs of this server. */
    private static Object absolute(Object value, String host) throws Exception {
        if (value instanceof String && ((String) value).startsWith("/files/")) return "http://" + host + value;
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value, out = new JSONArray();
            for (int i = 0; i < a.length(); i++) out.put(absolute(a.get(i), host));
            return out;
        }
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value, out = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                out.put(k, absolute(o.get(k), host));
            }
            return out;
        }
        return value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Api.Req r) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.add(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts become form fields; parts with a filename become files. */
    private static void parseMultipart(byte[] raw, String contentType, Api.Req r) {
        String boundary = contentType.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the bytes.
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd);
            byte[] data = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            String partType = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (name != null && (attribute(headers, "filename") != null || (partType != null && !partType.startsWith("text/")))) {
                r.files.put(name, data);
                r.fileTypes.put(name, partType);
            } else if (name != null) {
                r.add(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
