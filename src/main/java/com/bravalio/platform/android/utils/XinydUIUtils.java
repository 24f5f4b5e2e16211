package com.bravalio.platform.android.utils;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Window helpers for the overlays the SDK adds on top of a full-screen game.
 */
public class XinydUIUtils {

    /**
     * Hides the system bars for this view, as the game itself does, so the overlay doesn't bring
     * them back.
     */
    public static void immersiveMode(View view) {
        // Sticky immersion brings swiped-in bars back out by itself. The layout flags keep the
        // content from resizing while the bars show.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Lets the window draw into the display cutout (API 28 and up).
     */
    public static void setShowInCutOut(WindowManager.LayoutParams params) {
        // Below API 28 the params are left unchanged.
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
