package com.bravalio.platform.android;

import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.Predicate;

/** Finds what the SDK draws in the activity's windows, its overlay windows included. */
public final class CoreGame {

    private CoreGame() {
    }

    /** The first view in the activity's windows that matches; null when there is none. */
    public static View findView(Predicate<View> match) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(Constant.activity.getWindowManager());
        // getViews lists every window added through the window manager, so overlay windows are
        // searched as well as the activity's own.
        for (View root : windowManager.getViews()) {
            View found = find(root, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth first: a parent is tested before its children, and children in index order, so the
     * first match in that order wins.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
