package com.bravalio.platform.android.forum;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window, adjustResize does not shrink the content when the soft keyboard opens
 * (Android issue 5497), so a web page's input field can end up under the keyboard. This resizes
 * the activity's content view to the visible part of the window whenever that changes.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * Call after setContentView.
     */
    public static void assistActivity(Activity activity) {
        // The registered listener holds this instance for as long as the view tree lives, so no
        // reference needs to be kept here.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // The cast and getChildAt(0) need the content view to be filled already, which is why this
        // must run after setContentView.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The layout is changed only when the height changes, so the requestLayout below does not
        // keep retriggering onGlobalLayout.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // A difference of more than a quarter of the window is taken to be the keyboard.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // For example, a 1920 px window with r.bottom at 1000 gives a difference of 920,
                // which is above 480, so the child gets 1000 px.
                params.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // A small difference, such as a system bar, keeps the full height.
                params.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /** In full screen the visible frame starts at the top of the window, so its bottom is the height. */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
