/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): one HTTP
 * exchange. It parses what the SDK sends (a JSON body, a multipart/form-data upload as
 * XinydFileUtils.uploadFile writes it, or a form; query parameters fill in missing keys), the
 * QQW* cookies, and collects the answer (JSON, HTML, a redirect or raw bytes) and Set-Cookie
 * headers.
 */
package com.bravalio.platform.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Call {

    /** One file part of a multipart upload. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final PlatformServer server;
    final HttpExchange ex;
    final String path;                       // request path without the leading "/"
    final String api;                        // api name for apis/sdk[_new]/ and home_api/ calls, else null
    final JSONObject params = new JSONObject();
    final Map<String, String> query = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();

    private int status = 200;
    private String contentType = "application/json; charset=utf-8";
    private byte[] body = new byte[0];

    Call(PlatformServer server, HttpExchange ex, String path, String api) throws Exception {
        this.server = server;
        this.ex = ex;
        this.path = path;
        this.api = api;
        parseQuery(ex.getRequestURI().getRawQuery());
        String cookieHeader = ex.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String kv : cookieHeader.split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    cookies.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
                }
            }
        }
        byte[] raw = readAll(ex.getRequestBody());
        String contentType = header("Content-Type");
        String type = contentType.toLowerCase();
        if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = contentType.substring(type.indexOf("boundary=") + 9).split(";")[0];
            parseMultipart(raw, boundary.replace("\"", "").trim());
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(raw, StandardCharsets.UTF_8), null);
        } else if (raw.length > 0) {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, json.get(k));
                }
            }
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!params.has(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }

    // ---- reading the request ----

    /** A parameter as a string ("" when absent). */
    String str(String key) {
        Object v = params.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    /** A parameter holding a JSON object (or its text); an empty object when absent or bad. */
    JSONObject obj(String key) {
        Object v = params.opt(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        try {
            return new JSONObject(str(key));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A parameter holding a JSON array (or its text); null when absent or bad. */
    JSONArray array(String key) {
        Object v = params.opt(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        try {
            return new JSONArray(str(key));
        } catch (Exception e) {
            return null;
        }
    }

    String q(String key) {
        String v = query.get(key);
        return v == null ? "" : v;
    }

    String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    String deviceId() {
        String d = str("device_id");
        return d.isEmpty() ? header("xyd-device-id") : d;
    }

    String ip() {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    // ---- writing the answer ----

    void setCookie(String name, String value) {
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    void json(JSONObject o) {
        text(200, "application/json; charset=utf-8", o.toString());
    }

    void html(int status, String html) {
        text(status, "text/html; charset=utf-8", html);
    }

    void redirect(String location, String html) {
        ex.getResponseHeaders().set("Location", location);
        html(302, html);
    }

    void bytes(String type, byte[] data) {
        status = 200;
        contentType = type;
        body = data;
    }

    void header(String name, String value) {
        ex.getResponseHeaders().set(name, value);
    }

    private void text(int status, String type, String text) {
        this.status = status;
        this.contentType = type;
        this.body = text.getBytes(StandardCharsets.UTF_8);
    }

    void send() throws Exception {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- parsing ----

    private void parseQuery(String raw) {
        if (raw != null) {
            parseForm(raw, query);
        }
    }

    /** Parses a=b&c=d into query (when target is given) or params; pairs without "=" are skipped. */
    private void parseForm(String raw, Map<String, String> target) {
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) {
                continue;
            }
            String k = decode(kv.substring(0, i));
            String v = decode(kv.substring(i + 1));
            if (target != null) {
                target.putIfAbsent(k, v);
            } else {
                try {
                    params.put(k, v);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] raw, String boundary) throws Exception {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;                                   // closing delimiter
            }
            start += 2;                                  // CRLF after the delimiter
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2;                      // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(raw, dataStart, data, 0, data.length);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            String type = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (headers.contains("filename=")) {
                files.put(name, new Part(name, filename, type, data));
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String marker = key + "=\"";
        int i = headers.indexOf("; " + marker);
        if (i < 0) {
            return "";
        }
        i += marker.length() + 2;
        int j = headers.indexOf('"', i);
        return j < 0 ? "" : headers.substring(i, j);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
