/*
 * Offers the rest of the SDK a fixed set of static tracking entry points. Only two of them act on
 * anything here. initTracking writes a debug log line, and savePrivacyStatus stores three consent
 * booleans through XinydSharedPreferencesUtils. Every other method returns without doing anything.
 */
package com.bravalio.platform.android;

import android.app.Application;
import android.content.Context;

import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Map;

public class XinydAFTracking {
    private static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";

    private static void updateAFDataToPlatform(Map<String, Object> data) {
    }

    public static void startTracking(final Context context) {
    }

    public static void loginTracking(XinydUser user){
    }

    public static void registerTracking(XinydUser user){
    }

    public static void initTracking(Application application){
        XinydUtils.logD("=============initTracking==============");
    }

    public static void setAFCustomerUserID(final String userId) {

    }

    /**
     * Stores each flag under a key equal to its parameter name, so code that reads these values
     * back must use exactly the same three key strings.
     */
    public static void savePrivacyStatus(boolean is_eea, boolean performanceCookieState, boolean marketingCookieState){
        XinydSharedPreferencesUtils.saveBooleanValue("is_eea", is_eea);
        XinydSharedPreferencesUtils.saveBooleanValue("performanceCookieState", performanceCookieState);
        XinydSharedPreferencesUtils.saveBooleanValue("marketingCookieState", marketingCookieState);
    }

    public static void trackEvent(String event, Map<String, Object> params){
    }

    /**
     * The value's static type decides between the two tracking overloads: a String picks this one
     * and a Map picks the one below. A literal null second argument matches both, so Java rejects
     * it as ambiguous.
     */
    public static void tracking(String event, String value) {

    }

    public static void purchaseTracking(String paymentId, String currency) {

    }

    public static void tracking(final String event, final Map<String, Object> paramsMap) {

    }

}
