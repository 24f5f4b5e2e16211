/*
 * Checks that Debounce keeps only the latest action of a burst and runs it 500 ms after that last
 * attempt.
 */
package com.bravalio.platform.android.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebounceTest {

    @Test
    public void onlyTheLastOfABurstRunsOnceTheDelayHasPassed() {
        Debounce debounce = new Debounce(500);
        List<String> ran = new ArrayList<>();
        debounce.attempt(() -> ran.add("a"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        debounce.attempt(() -> ran.add("ab"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // At 600 ms the first action would have been due; nothing ran, so the second attempt
        // replaced it and restarted the delay.
        assertEquals(0, ran.size());

        // This puts the clock 500 ms after the second attempt, so only ab runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("ab"), ran);
    }
}
