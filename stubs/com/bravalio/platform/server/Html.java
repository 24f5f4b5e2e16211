/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): small
 * helpers for its plain browser pages, hashing and URL encoding.
 */
package com.bravalio.platform.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class Html {

    private Html() {
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n"
                + body + "\n</body></html>\n";
    }

    /**
     * A page whose link leads to a deep link back into the app. Since tests have no browser, the
     * link is also given as plain text ("Location: ...") in pre#location and in the X-Deep-Link
     * header.
     */
    static void deepLinkPage(Call c, String title, String text, String deepLink, String cancelLink) {
        c.header("X-Deep-Link", deepLink);
        String body = "<p>" + esc(text) + "</p>\n"
                + "<p><a id=\"deep_link\" href=\"" + esc(deepLink) + "\">Continue</a></p>\n"
                + (cancelLink == null ? "" : "<p><a id=\"cancel_link\" href=\"" + esc(cancelLink) + "\">Cancel</a></p>\n")
                + "<pre id=\"location\">Location: " + esc(deepLink) + "</pre>";
        c.html(200, page(title, body));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** URL-encodes a query value, spaces as %20. */
    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0..99 from the first 8 hex digits of md5(key), as the SDK's XinydExperiment.devideGroup buckets. */
    static int bucket(String key) {
        return (int) (Long.parseLong(md5(key).substring(0, 8), 16) % 100);
    }
}
