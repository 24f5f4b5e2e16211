/*
 * Stand-in for the platform server (the SDK's own backend, which can't be had here): the help
 * system. The tree and articles are the JSON files in <data dir>/help/ (tree.json,
 * article_<article_id>.json). help_system_list and help_system_content are JSON *strings*, as the
 * SDK parses them (helper/Menu, helper/Document, helpcenter/). Titles follow the request's lang
 * through all_langs_title. Article images ([image]{url}) are PNGs this server draws itself. Test
 * side: PlatformServer.failHelpTree makes the tree unavailable, answerNextHelpSearchAs makes a
 * search answer echo another keyword.
 */
package com.bravalio.platform.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

final class HelpApis {

    private final PlatformServer s;
    private JSONObject tree;
    private final Map<Integer, JSONObject> articles = new LinkedHashMap<>();   // by article_id
    int treeError;                  // test side: non-zero makes the tree calls answer this error_code
    String nextSearchEcho;          // test side: the keyword the next search answer echoes

    HelpApis(PlatformServer server) {
        s = server;
        s.api("get_list_of_help_system", this::tree);
        s.api("get_help_system_dir", this::tree);
        s.api("get_content_of_help_system", this::content);
        s.api("search_content_by_keyword", this::search);
        s.api("sdk_backend_point", this::backendPoint);
        s.page("help/img/", true, c -> c.bytes("image/png", png(c.path)));
    }

    private void load() throws Exception {
        if (tree != null) {
            return;
        }
        File dir = new File(s.dataDir, "help");
        File[] files = dir.listFiles((d, n) -> n.startsWith("article_") && n.endsWith(".json"));
        if (files == null || !new File(dir, "tree.json").isFile()) {
            throw PlatformServer.fail(3000, "help data missing in " + dir);
        }
        for (File f : files) {
            JSONObject a = read(f);
            articles.put(a.getInt("article_id"), a);
        }
        tree = read(new File(dir, "tree.json"));
    }

    private static JSONObject read(File f) throws Exception {
        JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        o.remove("_comment");
        return o;
    }

    private String title(JSONObject article, String lang) {
        JSONObject t = article.optJSONObject("all_langs_title");
        String base = lang.split("[_-]")[0].toLowerCase(Locale.ROOT);
        return t != null && t.has(base) ? t.optString(base) : article.optString("title");
    }

    /** Copies a tree node, filling article entries with id, title, version from their article. */
    private JSONObject node(JSONObject in, String lang) throws Exception {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("list")) {
                out.put(k, in.get(k));
            }
        }
        JSONArray list = in.optJSONArray("list");
        if (list != null) {
            JSONArray children = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                children.put(node(list.getJSONObject(i), lang));
            }
            out.put("list", children);
        } else {
            JSONObject a = articles.get(in.optInt("article_id", -1));
            if (a != null) {
                out.put("id", a.getInt("id")).put("title", title(a, lang)).put("version", a.optString("version"));
            }
        }
        return out;
    }

    private JSONObject tree(Call c) throws Exception {
        if (treeError != 0) {
            throw PlatformServer.fail(treeError, "help system unavailable");
        }
        load();
        return new JSONObject().put("help_system_list", node(tree, c.str("lang")).toString());
    }

    /** get_content_of_help_system {ids: JSON array of tree ids, article_ids} -> help_system_content (a string). */
    private JSONObject content(Call c) throws Exception {
        load();
        JSONArray ids = c.array("ids");
        JSONArray out = new JSONArray();
        for (JSONObject a : articles.values()) {
            boolean wanted = String.valueOf(a.getInt("article_id")).equals(c.str("article_ids"));
            for (int i = 0; ids != null && i < ids.length(); i++) {
                wanted |= ids.optString(i).equals(String.valueOf(a.getInt("id")));
            }
            if (wanted) {
                out.put(new JSONObject().put("id", a.getInt("id")).put("article_id", a.getInt("article_id"))
                        .put("version", a.optString("version")).put("type", a.optString("type"))
                        .put("title", title(a, c.str("lang"))).put("all_langs_title", a.optJSONObject("all_langs_title"))
                        .put("content", a.optString("content").replace("${base}", s.baseUrl("mhome"))));
            }
        }
        if (out.length() == 0) {
            throw PlatformServer.fail(3001, "article not found");
        }
        return new JSONObject().put("help_system_content", out.toString());
    }

    /** search_content_by_keyword -> the keyword echoed and the article_ids whose title or text contain it. */
    private JSONObject search(Call c) throws Exception {
        load();
        String kw = c.str("keyword");
        if (kw.trim().isEmpty()) {
            throw PlatformServer.fail(3002, "keyword required");
        }
        String needle = kw.trim().toLowerCase(Locale.ROOT);
        JSONArray ids = new JSONArray();
        for (JSONObject a : articles.values()) {
            String text = (a.optString("title") + " " + a.optString("all_langs_title") + " "
                    + a.optString("content").replaceAll("\\[image]\\{[^}]*}", "")).toLowerCase(Locale.ROOT);
            if (text.contains(needle)) {
                ids.put(a.getInt("article_id"));
            }
        }
        String echo = nextSearchEcho != null ? nextSearchEcho : kw;
        nextSearchEcho = null;
        return new JSONObject().put("keyword", echo).put("article_ids", ids);
    }

    /** sdk_backend_point {event_list, uid}: help events (desc_show, desc_like, ...) are kept in the request log. */
    private JSONObject backendPoint(Call c) throws Exception {
        JSONArray events = c.array("event_list");
        if (events == null || events.length() == 0) {
            throw PlatformServer.fail(3003, "event_list required");
        }
        return InitApis.data(new JSONObject().put("accepted", events.length()));
    }

    /** A 240x120 PNG whose colours come from the image path. */
    static byte[] png(String name) {
        try {
            int w = 240;
            int h = 120;
            String hash = Html.md5(name);
            int r = Integer.parseInt(hash.substring(0, 2), 16);
            int g = Integer.parseInt(hash.substring(2, 4), 16);
            int b = Integer.parseInt(hash.substring(4, 6), 16);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    boolean stripe = ((x + y) / 20) % 2 == 0;
                    raw.write(stripe ? r : 255 - r);
                    raw.write(stripe ? g : 255 - g);
                    raw.write(stripe ? b : 255 - b);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
