package com.bravalio.platform.android.log;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs only the last of a burst of tasks: a task runs on the main thread once the given delay has
 * passed without another attempt.
 */
public class Debounce {

    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public Debounce(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Replaces any task still waiting: with a delay of 300, attempts at 0 and 200 ms run only the
     * second, at 500 ms.
     */
    public void attempt(Runnable task) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = task;
        handler.postDelayed(task, delayMillis);
    }
}
