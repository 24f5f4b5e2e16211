package com.bravalio.platform.android.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessResultView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test side: finds the views the help screens build in code, and records what the host's help
 * listener hears.
 */
public final class HelpScreens {

    private HelpScreens() {
    }

    /** The views of this type under root, in layout order. */
    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The first view of this type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The list's own adapter, without the header some games add (game 128). */
    public static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The titles of a menu or search list, as its adapter draws them (the row's view 1). */
    public static List<String> rowTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(1)).getText().toString());
        }
        return titles;
    }

    /** The list under root that shows this title, or null. */
    public static ListView listShowing(View root, String title) {
        for (ListView list : findAll(root, ListView.class)) {
            if (rowTitles(list).contains(title)) {
                return list;
            }
        }
        return null;
    }

    /** A row as the list's adapter builds it, with its click listener. */
    public static View row(ListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    public static int imageSpans(TextView text) {
        CharSequence content = text.getText();
        return content instanceof Spanned ? ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length : 0;
    }

    public static int imageWidth(TextView text) {
        return ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)[0].getDrawable().getIntrinsicWidth();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Steps on either help screen (GameHelperDocumentActivity or GameHelpCenterActivity).

    public static void back(Activity screen) {
        find(screen.getWindow().getDecorView(), GameHelperBackButton.class).performClick();
        idle();
    }

    public static void search(Activity screen, String keyword) {
        searchEdit(screen).setText(keyword);
        find(screen.getWindow().getDecorView(), GameHelperSearchButton.class).performClick();
    }

    public static GameHelperSearchEditText searchEdit(Activity screen) {
        return find(screen.getWindow().getDecorView(), GameHelperSearchEditText.class);
    }

    public static View accessResult(Activity screen) {
        return find(screen.getWindow().getDecorView(), FragmentDocumentAccessResultView.class);
    }

    /** Waits until the article's text shows this; both screens hold their pages under the same id. */
    public static TextView awaitContent(Activity screen, String text) {
        TestGame.await("article text " + text, () -> {
            FragmentDocumentContentTextView content = find(screen.findViewById(GameHelperDocumentActivity.FRAGMENT_PARENT_LAYOUT_ID), FragmentDocumentContentTextView.class);
            return content != null && content.getText().toString().contains(text);
        });
        return find(screen.findViewById(GameHelperDocumentActivity.FRAGMENT_PARENT_LAYOUT_ID), FragmentDocumentContentTextView.class);
    }

    /** Waits until the platform server has the article's event. */
    public static void awaitEvent(String name, String articleId) {
        TestGame.await(name + " event", () -> {
            for (JSONObject request : PlatformServer.start().getRequests("sdk_backend_point")) {
                String events = request.optString("event_list");
                if (events.contains("\"event_name\":\"" + name + "\"") && events.contains("\"value_1\":\"" + articleId + "\"")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Caches an article as the help screens store a downloaded one. */
    public static void writeCachedArticle(int articleId, String version, String type, String content) throws Exception {
        JSONObject article = new JSONObject().put("version", version).put("type", type).put("content", content);
        String answer = new JSONObject().put("error_code", 0)
                .put("help_system_content", new JSONArray().put(article).toString()).toString();
        XinydFileUtils.cacheDocumentContent("help_system_article_" + articleId + "_" + Constant.language, answer);
        assertTrue(new File(XinydFileUtils.getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article",
                "help_system_article_" + articleId + "_" + Constant.language + ".txt").getPath()).exists());
    }

    /** Records what reaches the host's onCloseHelperActivityListener. */
    public static class Heard implements XinydInterface.onCloseHelperActivityListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onFinished() {
            calls.add("finished");
        }

        @Override
        public void onError() {
            calls.add("error");
        }

        @Override
        public void onJumpTo(String url) {
            calls.add("jump " + url);
        }
    }
}
