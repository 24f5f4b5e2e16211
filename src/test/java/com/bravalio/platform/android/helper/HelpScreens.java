package com.bravalio.platform.android.helper;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.XinydInterface;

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

    /** A row as the list's adapter builds it, with its click listener. */
    public static View row(ListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    public static int imageSpans(TextView text) {
        CharSequence content = text.getText();
        return content instanceof Spanned ? ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length : 0;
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
