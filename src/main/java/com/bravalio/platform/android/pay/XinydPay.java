package com.bravalio.platform.android.pay;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.google.utils.BillingHelper;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Pay set-up after a login: connects the Play Billing service for the user that just logged in,
 * ahead of the order checks and the compensation of unfinished orders that afterLogin runs next.
 * Without usable Google Play services nothing is connected (XinydGooglePay.pay reports that case
 * when a purchase is made).
 */
public class XinydPay {

    public static void initXinydPay(String userID) {
        XinydUtils.logD("init pay for user " + userID);
        if (Constant.activity == null) {
            return;
        }
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        // SERVICE_VERSION_UPDATE_REQUIRED is let through, so billing is still tried on an
        // out-of-date Play services install.
        if (result != ConnectionResult.SUCCESS && result != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            XinydUtils.logD("google play services not available: " + result);
            return;
        }
        // userID is read inside the listener, so it must stay effectively final.
        BillingHelper.getInstance(Constant.activity, false).startServiceConnection(
                new BillingHelper.onStartServiceConnectionListener() {
                    @Override
                    public void onStartConnectionFinished() {
                        XinydUtils.logD("billing connected for user " + userID);
                    }

                    @Override
                    public void onStartConnectionFailed() {
                        // Failure is only written to the log file. Nothing here retries the
                        // connection.
                        SDKLog.writeTOFile("billing connection failed after login", "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                    }
                });
    }
}
