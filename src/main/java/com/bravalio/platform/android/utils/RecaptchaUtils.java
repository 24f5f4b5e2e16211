/*
 * Gets reCAPTCHA tokens on the device and has the platform assess them. The state shared under
 * initLock is the site key, one cached client task and the init action's progress and result. init
 * stores the key and action and may start execute for the init action. execute reuses or fetches
 * the client, runs the action, then assess posts the token on a new thread. finishInit stores the
 * outcome and releases the listeners that getInitScore queued, while startGoogleRecaptcha runs any
 * other action through the same client.
 */
package com.bravalio.platform.android.utils;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * reCAPTCHA for the game: the device asks the reCAPTCHA client (for the site key of package_info)
 * for a token of an action, and the platform assesses the token (recaptcha_assessment), answering
 * the risk score and the raw token result {score, token_result[]}.
 *
 * When package_info enables it, init already runs the expected init action once; getInitScore
 * hands out that result, waiting for it while it is still running.
 */
public class RecaptchaUtils {

    private static final String ASSESSMENT_API = "recaptcha_assessment";
    private static final String DEFAULT_INIT_ACTION = "sdk_init";

    /**
     * "" means no key, and startGoogleRecaptcha then fails at once.
     */
    private static String siteKey = "";
    private static String expectedAction = "";
    /**
     * Shared by every action run for the current key; it is dropped when the key changes and
     * fetched again after a failure.
     */
    private static Task<RecaptchaTasksClient> clientTask;

    /**
     * Guards clientTask, the init flags and result, and initListeners.
     */
    private static final Object initLock = new Object();
    /**
     * True from the start of the init action until finishInit; while it is set, getInitScore
     * queues its listener.
     */
    private static boolean initRunning = false;
    private static boolean initDone = false;
    private static double initScore;
    private static JSONArray initTokenResult;
    /**
     * Null means the stored init result is a success.
     */
    private static String initError;
    /**
     * Listeners that asked while the init action was running; finishInit empties it.
     */
    private static final List<XinydInterface.onRecaptchaListener> initListeners = new ArrayList<>();

    /**
     * Called with each init answer. A new site key drops the client made for the old one; the
     * init action runs only when enableInitRecaptcha is set and a site key is given.
     */
    public static void init(String siteKey, boolean enableInitRecaptcha, String expectedAction) {
        synchronized (initLock) {
            if (!TextUtils.equals(RecaptchaUtils.siteKey, siteKey)) {
                clientTask = null;
            }
            RecaptchaUtils.siteKey = siteKey == null ? "" : siteKey;
            RecaptchaUtils.expectedAction = TextUtils.isEmpty(expectedAction) ? DEFAULT_INIT_ACTION : expectedAction;
            // Any stored result is dropped. An action that is already running is not started
            // twice, and whatever it finishes with becomes the init result.
            initDone = false;
            initError = null;
            if (!enableInitRecaptcha || TextUtils.isEmpty(RecaptchaUtils.siteKey) || initRunning) {
                return;
            }
            // The flag is set inside the lock, but execute runs outside it so the lock is not held
            // while the client and token tasks run.
            initRunning = true;
        }
        execute(RecaptchaUtils.expectedAction, new XinydInterface.onRecaptchaListener() {
            @Override
            public void onSuccess(double riskScore, JSONArray tokenResult) {
                finishInit(riskScore, tokenResult, null);
            }

            @Override
            public void onFailed(String msg) {
                // Success and failure both end in finishInit, so the waiting listeners are always
                // released; a failure stores score 0 with its message.
                finishInit(0, null, msg);
            }
        });
    }

    /**
     * The init action's result; fails at once when init did not run it.
     */
    public static void getInitScore(XinydInterface.onRecaptchaListener listener) {
        synchronized (initLock) {
            // A queued listener is called later from finishInit, on whichever thread finishes the
            // action.
            if (initRunning) {
                initListeners.add(listener);
                return;
            }
            // Neither running nor done: init was not called, was disabled, had no site key, or
            // reset an earlier result.
            if (!initDone) {
                listener.onFailed("init recaptcha is not enabled");
                return;
            }
        }
        // The listener is called outside the lock, so a slow listener does not hold up the other
        // callers.
        deliver(listener, initScore, initTokenResult, initError);
    }

    public static void startGoogleRecaptcha(String action, XinydInterface.onRecaptchaListener listener) {
        if (TextUtils.isEmpty(siteKey)) {
            listener.onFailed("recaptcha has no site key");
            return;
        }
        execute(action, listener);
    }

    private static void finishInit(double score, JSONArray tokenResult, String error) {
        List<XinydInterface.onRecaptchaListener> waiting;
        synchronized (initLock) {
            initRunning = false;
            initDone = true;
            initScore = score;
            initTokenResult = tokenResult;
            initError = error;
            // Copied and cleared under the lock, then called outside it; a later getInitScore
            // finds initDone set and gets the stored result directly.
            waiting = new ArrayList<>(initListeners);
            initListeners.clear();
        }
        for (XinydInterface.onRecaptchaListener listener : waiting) {
            deliver(listener, score, tokenResult, error);
        }
    }

    private static void deliver(XinydInterface.onRecaptchaListener listener, double score, JSONArray tokenResult, String error) {
        // A non-null error always selects onFailed, whatever the score.
        if (error != null) {
            listener.onFailed(error);
        } else {
            listener.onSuccess(score, tokenResult);
        }
    }

    /**
     * Client and token come back on the main thread; the assessment request runs on a new thread,
     * which also calls the listener.
     */
    private static void execute(final String action, final XinydInterface.onRecaptchaListener listener) {
        final RecaptchaAction recaptchaAction;
        try {
            // An action name that RecaptchaAction.custom rejects fails at once, on the caller's
            // thread.
            recaptchaAction = RecaptchaAction.custom(action);
        } catch (Exception e) {
            listener.onFailed("invalid recaptcha action: " + action);
            return;
        }
        // Captured so the assessment names the key that the client was fetched for, even if init
        // changes it meanwhile.
        final String key = siteKey;
        Task<RecaptchaTasksClient> task;
        synchronized (initLock) {
            // A pending or successful client is reused; only a fetch that has already failed is
            // started again. This needs Constant.activity to be set.
            if (clientTask == null || (clientTask.isComplete() && !clientTask.isSuccessful())) {
                clientTask = Recaptcha.fetchTaskClient(Constant.activity.getApplication(), key);
            }
            task = clientTask;
        }
        // Handles failures of both the client fetch and the token task; an exception without a
        // message reaches the listener as the text "null".
        final OnFailureListener onFailure = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                XinydUtils.logE("recaptcha failed: " + e);
                listener.onFailed(String.valueOf(e.getMessage()));
            }
        };
        task.addOnSuccessListener(new OnSuccessListener<RecaptchaTasksClient>() {
            @Override
            public void onSuccess(RecaptchaTasksClient client) {
                client.executeTask(recaptchaAction).addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(final String token) {
                        // makeApiRequestCurrThread runs on the calling thread, so the assessment
                        // gets its own thread instead of the main thread these callbacks come back
                        // on.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                assess(key, action, token, listener);
                            }
                        }).start();
                    }
                }).addOnFailureListener(onFailure);
            }
        }).addOnFailureListener(onFailure);
    }

    private static void assess(String key, String action, String token, XinydInterface.onRecaptchaListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("action", action);
        params.put("site_key", key);
        // expected_action is always the init's expected action, while action is the one that was
        // actually run.
        params.put("expected_action", expectedAction);
        CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, ASSESSMENT_API);
        XinydUtils.logD("recaptcha assessment: " + result);
        JSONObject data = result.getData();
        // An empty error message from the platform is replaced by a generic one.
        if (!result.isSuccess() || data == null) {
            listener.onFailed(TextUtils.isEmpty(result.getErrorMsg()) ? "recaptcha assessment failed" : result.getErrorMsg());
            return;
        }
        JSONArray tokenResult = data.optJSONArray("token_result");
        // A missing score becomes 0 and a missing token_result an empty array, so onSuccess never
        // receives a null array.
        listener.onSuccess(data.optDouble("score", 0), tokenResult == null ? new JSONArray() : tokenResult);
    }
}
