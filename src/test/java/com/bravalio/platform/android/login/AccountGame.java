package com.bravalio.platform.android.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.model.XinydUser;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the example game for the account jobs (a new device, the game's package info fetched),
 * and finds what the SDK draws in its overlay windows and what it opens in the browser.
 */
public final class AccountGame {

    private AccountGame() {
    }

    public static ActivityController<GameActivity> start(int gameId, String mode) {
        ActivityController<GameActivity> game = TestGame.launch(gameId, mode);
        // Runs only after launch has reset the device, so the fetch goes out from the new install.
        fetchPackageInfo();
        return game;
    }

    /** The game's init: fetches its package info from the platform and waits for the answer. */
    public static void fetchPackageInfo() {
        // Both flags are static and keep the previous test's values. Clearing them starts the
        // fetch as on a first start.
        XinydConfig.isGetGamePackageInfoFinished = false;
        XinydConfig.isGetGamePackageInfoing = false;
        // Set from the SDK's callback and read by the await lambda.
        AtomicBoolean ready = new AtomicBoolean();
        Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                ready.set(true);
            }

            // Ignored, so a failed fetch shows up as await's 20 s timeout.
            @Override
            public void onFailed() {
            }
        });
        TestGame.await("game package info", ready::get);
    }

    public static ActivityController<GameActivity> start() {
        return start(127, "abroad_always_show");
    }

    /** Every view of the SDK's overlay windows showing this text, top window last. */
    public static List<TextView> findTexts(String text) {
        List<TextView> found = new ArrayList<>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(Constant.activity.getWindowManager());
        // Windows in the order they were added, so matches from the top window come last.
        for (View root : windowManager.getViews()) {
            collect(root, text, found);
        }
        return found;
    }

    /** The one shown view with this text; null when there is none. */
    public static TextView findShown(String text) {
        for (TextView view : findTexts(text)) {
            // Input fields are skipped because collect also adds them when their hint equals the
            // text.
            if (view.isShown() && !(view instanceof EditText)) {
                return view;
            }
        }
        return null;
    }

    /** Waits for the shown view described by this word (an image button), and taps it. */
    public static void clickDescribed(String description) {
        View[] view = new View[1];
        // Rescanned on every pass. With several matches, the last window's match wins.
        TestGame.await("'" + description + "' shown", () -> {
            ShadowWindowManagerImpl windowManager = Shadow.extract(Constant.activity.getWindowManager());
            for (View root : windowManager.getViews()) {
                View found = described(root, description);
                if (found != null) {
                    view[0] = found;
                }
            }
            return view[0] != null;
        });
        view[0].performClick();
    }

    private static View described(View view, String description) {
        // String.valueOf turns a missing description into "null" instead of throwing.
        if (view.isShown() && description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Depth first; the first match in child order is returned.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = described(group.getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the view with this text to be shown, and taps it. */
    public static void click(String text) {
        TextView[] view = new TextView[1];
        // Assigning inside the lambda keeps the found view for the tap.
        TestGame.await("'" + text + "' shown", () -> (view[0] = findShown(text)) != null);
        view[0].performClick();
    }

    /** Waits for the input field with this hint to be shown, and fills it. */
    public static void type(String hint, String value) {
        TextView[] view = new TextView[1];
        TestGame.await("input '" + hint + "' shown", () -> (view[0] = findInput(hint)) != null);
        view[0].setText(value);
    }

    /** The shown input field with this hint; null when there is none. */
    public static TextView findInput(String hint) {
        List<TextView> found = new ArrayList<>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(Constant.activity.getWindowManager());
        for (View root : windowManager.getViews()) {
            collect(root, hint, found);
        }
        for (TextView view : found) {
            if (view instanceof EditText && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void collect(View view, String text, List<TextView> found) {
        // A TextView matches by its text. An EditText also matches by its hint, so an empty input
        // can be found.
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || (view instanceof EditText && text.contentEquals(((TextView) view).getHint())))) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }

    /** Waits for the game to open a browser page (a view intent) and returns its address. */
    public static Uri awaitBrowser(GameActivity game) {
        Intent[] started = new Intent[1];
        TestGame.await("browser", () -> {
            // Each call consumes one started intent, so intents that are not browser pages are
            // dropped as they are seen.
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction()) && next.getData() != null
                    && next.getData().getScheme().startsWith("http")) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0].getData();
    }

    /** What the platform's page links back to the game with (its X-Deep-Link). */
    public static String deepLinkOf(Uri page) {
        try {
            // A real request to the platform's page. Redirects are followed by default, so the
            // header comes from the final response.
            HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
            if (connection.getResponseCode() != 200) {
                throw new AssertionError(page + " answered " + connection.getResponseCode());
            }
            // Null when the page sends no X-Deep-Link.
            return connection.getHeaderField("X-Deep-Link");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The browser hands the deep link back to the game, as Android does to a singleTask activity. */
    public static void returnToGame(String deepLink) {
        // Passed to the SDK the way the game's onNewIntent hands it on.
        Xinyd.xinydOnNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
    }

    /** A login listener that keeps what it heard. */
    public static final class Login implements XinydInterface.onXinydLoginListener {
        /**
         * Volatile: written by the SDK's callbacks, read by the await lambda on the test thread.
         */
        public volatile XinydUser user;
        public volatile String failure;
        public volatile boolean canceled;

        @Override
        public void onSuccessed(XinydUser user) {
            this.user = user;
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            failure = errorCode + " " + errorMsg;
        }

        @Override
        public void onCanceled() {
            canceled = true;
        }

        public XinydUser await() {
            // Any outcome ends the wait; only a user counts as success.
            TestGame.await("login", () -> user != null || failure != null || canceled);
            if (user == null) {
                throw new AssertionError("login did not succeed: " + (canceled ? "canceled" : failure));
            }
            return user;
        }
    }
}
