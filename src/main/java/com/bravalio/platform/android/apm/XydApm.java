package com.bravalio.platform.android.apm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Choreographer;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.SystemInfoUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Measures scene loads: markSceneLoad opens a scene, markSceneFin closes it, and in between the
 * frame times (from Choreographer on the UI thread) and the player states the game adds are
 * collected. Each closed scene is sent at once as one APM message (event type 9) through
 * BigDataTrack.uploadApmData, with the device context, the player info and the game's quality
 * settings. Only one scene is open at a time.
 */
public class XydApm {

    /**
     * SharedPreferences key for the message counter, so req_id keeps rising across restarts.
     */
    private static final String APM_BACKEND_SEQ = "APM_BACKEND_SEQ";

    /** A frame longer than this counts as a big jank whatever the target frame rate. */
    private static final long BIG_JANK_NANOS = 125_000_000L;

    /**
     * These are the end_reason values sent with each scene.
     */
    static final String END_FIN = "fin";
    static final String END_TIMEOUT = "timeout";
    static final String END_PAUSE = "pause";
    static final String END_REPLACED = "replaced";

    /**
     * Volatile for the double-checked lock: without it another thread could see a non-null
     * instance before its constructor has finished.
     */
    private static volatile XydApm instance;

    /**
     * The main looper, so frame callbacks and timeouts run on the UI thread whichever thread marks
     * the scene.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JSONObject deviceContext;
    private JSONObject playerInfo = new JSONObject();
    /** The game's target frame rate; 0 or less means "not set" and 60 is used for jank. */
    private int targetFrameRate = -1;
    private int qualityLevel = -1;
    private int resolutionLevel = -1;

    private Scene scene;

    public static XydApm getInstance() {
        if (instance == null) {
            synchronized (XydApm.class) {
                if (instance == null) {
                    instance = new XydApm();
                }
            }
        }
        return instance;
    }

    private XydApm() {
    }

    /** One open scene load and what was measured during it. */
    private final class Scene implements Choreographer.FrameCallback {
        final String sceneId;
        final int maxTime;
        /**
         * Taken when the Scene is built inside markSceneLoad, so load_ms counts from the mark.
         */
        final long startTime = BigDataTrack.calibrateLocalTime();
        final JSONArray playerStates = new JSONArray();
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // The timeout closes this exact Scene, never the field, so a late timeout cannot
                // close a newer scene.
                finishScene(Scene.this, END_TIMEOUT, -1);
            }
        };
        /**
         * Guarded by the XydApm lock. Once false, doFrame and finishScene ignore this scene.
         */
        boolean open = true;
        long lastFrameNanos;
        int frames;
        long frameNanos;
        long maxFrameNanos;
        int jankCount;
        int bigJankCount;
        // One-second windows for the lowest frame rate seen.
        int windowFrames;
        long windowNanos;
        double minFps = -1;

        Scene(String sceneId, int maxTime) {
            this.sceneId = sceneId;
            this.maxTime = maxTime;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // Same lock as finishScene, whose toJson reads these counters.
            synchronized (XydApm.this) {
                if (!open) {
                    return;
                }
                // The first frame only records its time, since an interval needs two timestamps. A
                // timestamp not after the last one is skipped.
                if (lastFrameNanos > 0 && frameTimeNanos > lastFrameNanos) {
                    long interval = frameTimeNanos - lastFrameNanos;
                    frames++;
                    frameNanos += interval;
                    maxFrameNanos = Math.max(maxFrameNanos, interval);
                    // A frame that takes longer than two target frames is a jank.
                    if (interval > 2 * targetFrameNanos()) {
                        jankCount++;
                    }
                    // 125 ms, counted independently of the jank test above.
                    if (interval > BIG_JANK_NANOS) {
                        bigJankCount++;
                    }
                    windowFrames++;
                    windowNanos += interval;
                    // Example: 55 frames over 1.1e9 ns gives 50.0 fps. A partial window left when
                    // the scene closes is not counted.
                    if (windowNanos >= 1_000_000_000L) {
                        double fps = windowFrames * 1e9 / windowNanos;
                        minFps = minFps < 0 ? fps : Math.min(minFps, fps);
                        windowFrames = 0;
                        windowNanos = 0;
                    }
                }
                lastFrameNanos = frameTimeNanos;
            }
            // A Choreographer callback fires once, so it is re-posted each frame. A closed scene
            // returns above before reaching this, which ends the chain.
            Choreographer.getInstance().postFrameCallback(this);
        }

        JSONObject toJson(String endReason, int playerStateLength) throws Exception {
            long endTime = BigDataTrack.calibrateLocalTime();
            JSONObject o = new JSONObject();
            o.put("scene_id", sceneId);
            o.put("start_time", startTime);
            o.put("end_time", endTime);
            o.put("load_ms", endTime - startTime);
            o.put("max_time", maxTime);
            o.put("end_reason", endReason);
            o.put("frames", frames);
            // Frames per second over all intervals, to one decimal: 120 frames over 2.5e9 ns gives
            // 48.0. It is 0 when no interval was measured.
            o.put("avg_fps", frameNanos > 0 ? round(frames * 1e9 / frameNanos) : 0);
            // Loads shorter than one second have no full window; their average stands in.
            o.put("min_fps", minFps >= 0 ? round(minFps) : (frameNanos > 0 ? round(frames * 1e9 / frameNanos) : 0));
            // Integer division truncates: 33.9 ms is sent as 33.
            o.put("max_frame_ms", maxFrameNanos / 1_000_000L);
            o.put("jank_count", jankCount);
            o.put("big_jank_count", bigJankCount);
            o.put("target_frame_rate", targetFrameRate);
            o.put("quality_level", qualityLevel);
            o.put("resolution_level", resolutionLevel);
            // -1 when available memory can't be read.
            o.put("avail_memory_mb", availableMemoryMb());
            o.put("app_pss_kb", Debug.getPss());
            o.put("player_states", playerStates);
            o.put("player_state_length", playerStateLength);
            return o;
        }
    }

    // ---- settings from the game ----

    synchronized void setTargetFrameRate(int targetFrameRate) {
        this.targetFrameRate = targetFrameRate;
    }

    synchronized void setQualityAndResolution(int qualityLevel, int resolutionLevel) {
        this.qualityLevel = qualityLevel;
        this.resolutionLevel = resolutionLevel;
    }

    /** Keeps the game's player info (any JSON object); text that is not one keeps the earlier info. */
    synchronized void setPlayerInfo(String json) {
        try {
            playerInfo = new JSONObject(json);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Collects the device facts sent with every scene, on a background thread. Fails when the SDK
     * has no activity yet (init not called) or a fact can't be read.
     */
    void initContext(final XinydInterface.onAPMInitContextListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Constant.activity == null) {
                        throw new IllegalStateException("SDK not initialised");
                    }
                    JSONObject context = buildDeviceContext();
                    // Written under the lock because upload reads it while finishScene holds the
                    // same lock.
                    synchronized (XydApm.this) {
                        deviceContext = context;
                    }
                    XinydUtils.logD("apm context: " + context);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    if (listener != null) {
                        listener.onFailed(String.valueOf(e.getMessage()));
                    }
                }
            }
        }).start();
    }

    // ---- scenes ----

    /**
     * Opens a scene. maxTime is in seconds: a scene still open after it is sent as timed out;
     * 0 or less means no limit. A scene still open is sent first, as replaced.
     */
    public synchronized void markSceneLoad(String sceneId, int maxTime) {
        XinydUtils.logD("apm markSceneLoad: " + sceneId + ", maxTime: " + maxTime);
        // The previous scene is sent as replaced before the new one is stored, so two scenes never
        // overlap.
        if (scene != null) {
            finishScene(scene, END_REPLACED, -1);
        }
        final Scene s = new Scene(sceneId, maxTime);
        scene = s;
        // Choreographer.getInstance belongs to the calling thread and needs a Looper; posting to
        // the main thread makes this the UI thread's Choreographer.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(s);
            }
        });
        if (maxTime > 0) {
            // Seconds to milliseconds in long arithmetic: maxTime 30 gives 30,000 ms, and a large
            // maxTime cannot overflow int.
            mainHandler.postDelayed(s.timeout, maxTime * 1000L);
        }
    }

    /**
     * Closes the open scene and sends it. playerStateLength is how many states the game says it
     * added (-1 when it doesn't say), sent beside the states that arrived. Without an open scene
     * (never opened, already timed out or ended by a pause) nothing is sent.
     */
    public synchronized void markSceneFin(int playerStateLength) {
        XinydUtils.logD("apm markSceneFin, playerStateLength: " + playerStateLength);
        if (scene == null) {
            XinydUtils.logD("apm markSceneFin: no open scene");
            return;
        }
        finishScene(scene, END_FIN, playerStateLength);
    }

    /** Adds a player state to the open scene under the scene's own id. */
    public void addPlayerState(long timestamp, String state) {
        String sceneName;
        synchronized (this) {
            // With no open scene the name is "" and the next call drops the state anyway.
            sceneName = scene == null ? "" : scene.sceneId;
        }
        addPlayerState(sceneName, timestamp, state);
    }

    /**
     * Adds a player state to the open scene; a negative timestamp takes the current time. Without
     * an open scene the state is dropped.
     */
    public synchronized void addPlayerState(String sceneName, long timestamp, String state) {
        if (scene == null) {
            XinydUtils.logD("apm addPlayerState without an open scene: " + state);
            return;
        }
        try {
            scene.playerStates.put(new JSONObject()
                    .put("scene_name", sceneName)
                    .put("timestamp", timestamp < 0 ? BigDataTrack.calibrateLocalTime() : timestamp)
                    .put("state", state));
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /** The app going to the background ends the open scene: its load time no longer means anything. */
    synchronized void onPause() {
        if (scene != null) {
            finishScene(scene, END_PAUSE, -1);
        }
    }

    private synchronized void finishScene(Scene s, String endReason, int playerStateLength) {
        // Finishing happens at most once, so a timeout racing markSceneFin or a pause sends the
        // scene only once.
        if (!s.open) {
            return;
        }
        s.open = false;
        // The field is cleared only if it still holds this scene; for a replaced scene it already
        // holds the new one.
        if (scene == s) {
            scene = null;
        }
        // Removed so a closed scene's timeout never fires later.
        mainHandler.removeCallbacks(s.timeout);
        // Removal runs on the main thread, where the callback was posted; frames that arrive
        // before it runs see open == false.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().removeFrameCallback(s);
            }
        });
        try {
            // Built and sent while holding the lock, so frame callbacks wait. A failure is logged
            // and the scene is not resent.
            upload(s.toJson(endReason, playerStateLength));
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    private void upload(JSONObject sceneJson) throws Exception {
        // Fallback when initContext never succeeded: the context is built on first upload. Without
        // an activity, "device" is sent as an empty object.
        if (deviceContext == null && Constant.activity != null) {
            deviceContext = buildDeviceContext();
        }
        // The counter is saved before sending, so a failed send still uses its number. Example:
        // stored 41 gives seq 42 and req_id "42-42".
        int seq = XinydSharedPreferencesUtils.getIntValue(APM_BACKEND_SEQ) + 1;
        XinydSharedPreferencesUtils.saveIntValue(APM_BACKEND_SEQ, seq);

        JSONObject data = new JSONObject();
        data.put("event_type", 9);
        data.put("req_id", seq + "-" + seq);
        data.put("device_id", Constant.deviceID);
        data.put("platform_id", Constant.platformID);
        data.put("player_id", Constant.currentPlayerID);
        data.put("os_type", "android");
        data.put("sdk_version", Constant.XYD_SDK_VERSION);
        data.put("app_v", Constant.appVersion);
        data.put("timestamp_mills", BigDataTrack.calibrateLocalTime());
        data.put("device", deviceContext == null ? new JSONObject() : deviceContext);
        data.put("player_info", playerInfo);
        data.put("scene", sceneJson);
        XinydUtils.logD("apm upload: " + data);
        BigDataTrack.uploadApmData(data.toString(), seq);
    }

    // ---- device facts ----

    private static JSONObject buildDeviceContext() throws Exception {
        JSONObject o = new JSONObject();
        o.put("device_type", Build.BRAND + ":" + Build.MODEL);
        o.put("os_version", Build.VERSION.RELEASE);
        o.put("api_level", Build.VERSION.SDK_INT);
        o.put("total_memory_mb", SystemInfoUtils.getSystemTotalMemory());
        o.put("cpu_type", SystemInfoUtils.getCpuType());
        o.put("cpu_cores", SystemInfoUtils.getCpuCoreNumber());
        DisplayMetrics dm = Constant.activity.getResources().getDisplayMetrics();
        o.put("density", dm.density);
        o.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
        o.put("is_emulator", Constant.isEmulator ? 1 : 0);
        return o;
    }

    private long targetFrameNanos() {
        // Unset (0 or less) falls back to 60.
        int fps = targetFrameRate > 0 ? targetFrameRate : 60;
        return 1_000_000_000L / fps;
    }

    private static long availableMemoryMb() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) Constant.activity.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
            // Bytes to MiB: 3,221,225,472 becomes 3072.
            return mi.availMem >> 20;
        } catch (Exception e) {
            return -1;
        }
    }

    private static double round(double value) {
        // One decimal, rounded half up: 59.96 becomes 60.0 and 47.84 becomes 47.8.
        return Math.round(value * 10) / 10.0;
    }
}
