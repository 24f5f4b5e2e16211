/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): share links
 * and share pages. share/get_short_link stores the share and answers a short link
 * (https://mhome.platform.test:<port>/s/<code>) whose page leads to the app's deep link
 * <package_name>://share?deep_link_value=..&t=<share_type>&campaign=<sub_type>[&link_params...]
 * (also in pre#location and X-Deep-Link). home/twitter_share, home/vk_share and home/line_share
 * are the pages the social sites unfurl: Open Graph tags from the query, then redirect_url.
 */
package com.bravalio.platform.server;

import java.util.Iterator;

import org.json.JSONObject;

final class ShareApis {

    private final PlatformServer s;
    private final State st;

    ShareApis(PlatformServer server) {
        s = server;
        st = server.state;
        s.api("share/get_short_link", this::shortLink);
        s.api("record_share_data", this::record);
        s.page("s/", true, this::shortLinkPage);
        for (String site : new String[]{"twitter", "vk", "line"}) {
            s.page("home/" + site + "_share", false, c -> sharePage(c, site));
        }
    }

    private JSONObject shortLink(Call c) throws Exception {
        if (c.str("share_type").isEmpty()) {
            throw PlatformServer.fail(6001, "share_type required");
        }
        String code = Html.md5(c.params.toString() + ":" + (++st.seq)).substring(0, 8);
        JSONObject share = new JSONObject();
        for (String k : new String[]{"share_type", "sub_type", "img_src", "title", "desc", "deep_link_value", "link_params",
                "package_name", "player_id", "device_id"}) {
            share.put(k, c.str(k));
        }
        share.put("create_time", State.now());
        st.shortLinks.put(code, share);
        return InitApis.data(new JSONObject().put("url", s.baseUrl("mhome") + "s/" + code).put("code", code));
    }

    /** record_share_data {event_name, value_1..value_7, uid, player_id, timestamp}: kept in the request log. */
    private JSONObject record(Call c) throws Exception {
        if (c.str("event_name").isEmpty()) {
            throw PlatformServer.fail(6002, "event_name required");
        }
        return InitApis.data(new JSONObject().put("event_name", c.str("event_name")).put("id", ++st.seq));
    }

    private void shortLinkPage(Call c) throws Exception {
        JSONObject share = st.shortLinks.get(c.path.substring(2));
        if (share == null) {
            c.html(404, Html.page("Link not found", "<p>This link does not exist.</p>"));
            return;
        }
        StringBuilder deep = new StringBuilder(share.optString("package_name")).append("://share?deep_link_value=")
                .append(Html.enc(share.optString("deep_link_value"))).append("&t=").append(Html.enc(share.optString("share_type")))
                .append("&campaign=").append(Html.enc(share.optString("sub_type")));
        try {
            JSONObject extra = new JSONObject(share.optString("link_params"));
            for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String k = it.next();
                deep.append('&').append(Html.enc(k)).append('=').append(Html.enc(extra.optString(k)));
            }
        } catch (Exception ignored) {
            // link_params that are not a JSON object add nothing
        }
        Html.deepLinkPage(c, share.optString("title"), share.optString("desc"), deep.toString(), null);
    }

    private void sharePage(Call c, String site) {
        String title = c.q("title");
        String desc = c.q("description");
        String image = c.q("image");
        String target = c.q("redirect_url");
        String head = "<meta property=\"og:title\" content=\"" + Html.esc(title) + "\">\n"
                + "<meta property=\"og:description\" content=\"" + Html.esc(desc) + "\">\n"
                + "<meta property=\"og:image\" content=\"" + Html.esc(image) + "\">\n"
                + "<meta property=\"og:site_name\" content=\"" + site + "\">\n"
                + (target.isEmpty() ? "" : "<meta http-equiv=\"refresh\" content=\"0; url=" + Html.esc(target) + "\">\n");
        String body = "<p>" + Html.esc(desc) + "</p>\n"
                + (image.isEmpty() ? "" : "<img id=\"image\" src=\"" + Html.esc(image) + "\" alt=\"\">\n")
                + (target.isEmpty() ? "" : "<p><a id=\"redirect\" href=\"" + Html.esc(target) + "\">Open</a></p>\n"
                + "<pre id=\"location\">Location: " + Html.esc(target) + "</pre>");
        c.html(200, Html.page(title.isEmpty() ? site + " share" : title, body).replace("</title></head>", "</title>\n" + head + "</head>"));
    }
}
