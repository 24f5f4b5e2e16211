/*
 * Checks that a new install whose device id the test platform server has flagged sends one
 * anti-cheat report while it fetches its package info, and that the platform's answer shows as an
 * alert the player can close. The report is read back from the server's recorded requests. The
 * alert's title, message and button are found by their visible text through findText.
 */
package com.bravalio.platform.android.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The anti-cheat report a new install sends after init (anticheat/data_push), and the alert the
 * platform can answer it with.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydAntiSpamTest {

    private final PlatformServer server = PlatformServer.start();

    /**
     * Depth-first search from view for a TextView whose text equals text exactly; it returns the
     * first match in child order, or null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFlaggedNewInstallReportsAndShowsThePlatformsAlert() throws Exception {
        TestGame.launch();
        // A fresh id for each run, so the flag set on the server applies only to this test's
        // device.
        Constant.deviceID = "flagged-" + System.nanoTime();
        server.flagDeviceForAntiCheat(Constant.deviceID);
        // Counted before the call, so the check for one new report still holds when the server
        // already holds reports from other tests.
        int before = server.getRequests("anticheat/data_push").size();

        // Both callbacks are left empty: the test waits on the alert, not on this listener.
        Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
            }

            @Override
            public void onFailed() {
            }
        });

        // The report and the alert arrive asynchronously; the report is only checked once the
        // alert titled Security warning is showing.
        TestGame.await("the alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Security warning") != null);
        List<JSONObject> reports = server.getRequests("anticheat/data_push");
        assertEquals(before + 1, reports.size());
        JSONObject report = reports.get(reports.size() - 1);
        assertEquals("1", report.optString("v"));
        // The android block is a JSON string nested inside the report, hence the second parse.
        JSONObject android = new JSONObject(report.getString("android"));
        assertEquals(Constant.activity.getPackageName(), android.getString("package_name"));
        assertTrue(android.has("cpu_info"));
        assertEquals("false", android.getString("is_exist_magisk"));

        Dialog alert = ShadowDialog.getLatestDialog();
        View decor = alert.getWindow().getDecorView();
        assertNotNull(findText(decor, "This device looks modified. Some features may not work."));
        // Clicking OK must dismiss the same dialog that was found above.
        findText(decor, "OK").performClick();
        assertFalse(alert.isShowing());
    }
}
