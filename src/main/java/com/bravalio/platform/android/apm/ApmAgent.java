package com.bravalio.platform.android.apm;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The game's side of APM (Xinyd and UnityInterface): scene marks, settings and the pause from the
 * activity's lifecycle, all handed to the XydApm instance that measures and sends the scenes.
 */
public class ApmAgent {

    /** Collects the device context ahead of the first scene; the result is only logged. */
    public static void initContext() {
        initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {
                XinydUtils.logD("apm initContext success");
            }

            @Override
            public void onFailed(String message) {
                XinydUtils.logE("apm initContext failed: " + message);
            }
        });
    }

    /** Collects the device context ahead of the first scene and tells the listener (on a background thread). */
    public static void initContext(XinydInterface.onAPMInitContextListener listener) {
        XydApm.getInstance().initContext(listener);
    }

    /** Opens a scene with no time limit. */
    public static void markSceneLoad(String sceneId) {
        // The same as calling markSceneLoad(sceneId, 0): no timeout is posted.
        XydApm.getInstance().markSceneLoad(sceneId, 0);
    }

    /** Opens a scene that is sent as timed out if still open after maxTime seconds (0: no limit). */
    public static void markSceneLoad(String sceneId, int maxTime) {
        XydApm.getInstance().markSceneLoad(sceneId, maxTime);
    }

    /** Closes and sends the open scene without a player state count. */
    public static void markSceneFin() {
        // -1 means the game gave no count; it is sent as player_state_length -1.
        XydApm.getInstance().markSceneFin(-1);
    }

    /**
     * A value of 0 or less leaves jank measured against 60 fps. The value is sent as given with
     * every scene.
     */
    public static void setTargetFrameRate(int targetFrameRate) {
        XydApm.getInstance().setTargetFrameRate(targetFrameRate);
    }

    /** json: the player's info as a JSON object, sent with every scene. */
    public static void setAPMPlayerInfo(String json) {
        // Text that is not a JSON object keeps the earlier player info.
        XydApm.getInstance().setPlayerInfo(json);
    }

    /** l: the game's quality level, r: its resolution level, both sent with every scene. */
    public static void setQualityLAndResolution(int l, int r) {
        XydApm.getInstance().setQualityAndResolution(l, r);
    }

    /** From Xinyd.xinydOnPause: a scene still loading when the app leaves is sent as paused. */
    public static void onPause() {
        XydApm.getInstance().onPause();
    }
}
