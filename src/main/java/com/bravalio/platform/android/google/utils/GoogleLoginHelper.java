/*
 * Takes the result of a browser-based Google login, which arrives as an Intent whose data URI
 * carries id, name and email query parameters, and reports it to mListener. onNewIntent resets
 * isBrowerLogin on every call. checkGoogleService tells whether Google Play services can be used.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class GoogleLoginHelper {

    private static XinydInterface.onThirdPartyLoginListener mListener;

    public static void initGoogleSignIn(Activity context) {

    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {

    }

    public static void googleSignInOnStart(Activity context) {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        XinydUtils.logE("google sign in requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    public static void onNewIntent(Intent intent) {
        XinydUtils.logE("get google login information from browser");
        Uri data = intent.getData();
        isBrowerLogin = false;
        // A missing URI counts as a cancel, not a failure.
        if (data == null) {
            if (mListener != null) {
                mListener.onCanceled();
            }
            return;
        }
        String id = data.getQueryParameter("id");
        String name = data.getQueryParameter("name");
        // No token comes back in the URI, so an empty token is passed on; email is null when that
        // parameter is absent.
        String token = "";
        String email = data.getQueryParameter("email");
        // Both id and name must be non-empty for success; for example a URI with an id but no name
        // is reported as canceled.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            HashMap<String, String> params = XinydThirdPartyUtils.getParams(id, name, token, email);
            if (mListener != null) {
                mListener.onSuccessed(params);
            }
        } else {
            if (mListener != null) {
                mListener.onCanceled();
            }
        }
    }

    public static boolean isBrowerLogin = false;

    public static boolean checkGoogleService() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        if (status == 0) {// 可以使用
            return true;
        } else if (status == 2) {// 已安装，但需要更新
            return true;
        } else {
            return false;
        }
    }
}
