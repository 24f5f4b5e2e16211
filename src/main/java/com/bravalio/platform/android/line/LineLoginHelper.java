/*
 * Runs LINE login through the LINE SDK's login activity and turns its result into the SDK's
 * third-party login callback. login stores the caller's listener in a static field and starts the
 * activity with a fixed request code. The host activity must forward its onActivityResult here.
 * The listener then receives either a cancel or a parameter map built from the LINE user id,
 * display name and access token.
 */
package com.bravalio.platform.android.line;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;

import java.util.HashMap;

/**
 * Line登录帮助类
 */
public class LineLoginHelper {

    /**
     * Holds the listener from the most recent login call. A new call replaces it, so only the
     * latest caller hears the result.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;

    public static void login(XinydInterface.onThirdPartyLoginListener listener){
        mOnThirdPartyLoginListener = listener;
        Intent loginIntent = LineLoginApi.getLoginIntent(Constant.activity, Constant.lineChannelID);
        Constant.activity.startActivityForResult(loginIntent, XinydRequestCode.REQUEST_CODE_LINE_LOGIN);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any result code other than RESULT_OK is reported to the listener as a cancel.
        if(requestCode == XinydRequestCode.REQUEST_CODE_LINE_LOGIN && resultCode != Activity.RESULT_OK){
            if(mOnThirdPartyLoginListener != null){
                mOnThirdPartyLoginListener.onCanceled();
            }
            return;
        }
        // A result that carries any other request code matches neither branch and is ignored.
        if(requestCode == XinydRequestCode.REQUEST_CODE_LINE_LOGIN && resultCode == Activity.RESULT_OK){
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // A missing result or a missing profile is reported as a cancel rather than as an
            // error.
            if(result == null){
                if(mOnThirdPartyLoginListener != null){
                    mOnThirdPartyLoginListener.onCanceled();
                }
                return;
            }
            if(result.getLineProfile() == null){
                if(mOnThirdPartyLoginListener != null){
                    mOnThirdPartyLoginListener.onCanceled();
                }
                return;
            }
            //success
            String userId = result.getLineProfile().getUserId();
            String userName = result.getLineProfile().getDisplayName();
            String token = result.getLineCredential().getAccessToken().getAccessToken();
            final HashMap<String, String> params = XinydThirdPartyUtils.getParams(userId, userName, token, "");
            if(mOnThirdPartyLoginListener != null){
                mOnThirdPartyLoginListener.onSuccessed(params);
            }
        }
    }
}
