/*
 * Starts sharing to third-party apps and reports share events to the platform server. The public
 * shareLink asks the server for a short link on a worker thread, then hands it to the private
 * overload on the UI thread. sdkShare and share wrap text or platform pages into a share URL and
 * open it under the share request code; onActivityResult then completes the listener kept in the
 * static mListener. recordShareData posts a "share:send" event, and recordShareOpenData posts a
 * "deep_link:open" event when the app is opened from a link. Because mListener is a single static
 * slot, a new share call replaces any listener still waiting.
 */
package com.bravalio.platform.android.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XinydShareUtils {
    /**
     * Listener of the pending share; set by every public share entry point and cleared after
     * success is reported or when the platform code is unknown.
     */
    private static XinydInterface.onThirdPartyShareListener mListener;

    /**
     * Every failure path (request not successful, empty url, exception while reading data) calls
     * onFailed on this worker thread, not on the UI thread.
     */
    public static void shareLink(String tpCode, String type, String subType, String deeplinkVaule, String imgSrc, String title, String desc, String linkParams, XinydInterface.onThirdPartyShareListener onThirdPartyShareListener) {
        mListener = onThirdPartyShareListener;

        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> params = new HashMap<>();
                params.put("share_type", type);
                params.put("sub_type", subType);
                params.put("img_src", imgSrc);
                params.put("title", title);
                params.put("desc", desc);
                params.put("deep_link_value", deeplinkVaule);
                params.put("link_params", linkParams);
                
                // Blocking network call, which is why the whole body runs on a new thread.
                CommonResult newAPI_result = XinydNetwork.makeNewApiRequestLoadBalance(params, "share/get_short_link");
                
                XinydUtils.logE("get_short_link result -> " + newAPI_result.toString());

                if (newAPI_result.isSuccess()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = newAPI_result.getData();
                        // A missing "url" key yields the default "", which takes the onFailed
                        // branch below.
                        String url = jsonObject.optString("url", "");
                        if (!TextUtils.isEmpty(url)) {
                            // Passes the short link as the url argument of the private overload,
                            // which moves the work to the UI thread.
                            XinydShareUtils.shareLink(tpCode, type, subType, url, onThirdPartyShareListener);
                        } else {
                            onThirdPartyShareListener.onFailed();
                        }
                    } catch (Exception e) {
                        onThirdPartyShareListener.onFailed();
                    }
                } else {
                    onThirdPartyShareListener.onFailed();
                }

            }
        }).start();

    }

    /**
     * Runs on the UI thread because both branches start activities or UI through
     * Constant.activity. Only "fb" and "mobile" act; any other code does nothing and the listener
     * is never called.
     */
    private static void shareLink(String tpCode, String type, String subType, String url, XinydInterface.onThirdPartyShareListener onThirdPartyShareListener) {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (tpCode.equals("fb")) {
                    FacebookHelper.share(type, subType, url, onThirdPartyShareListener);
                }
                // For "mobile", success is reported as soon as the chooser is launched, without
                // waiting for a result, and the share is recorded with its subType.
                if (tpCode.equals("mobile")) {
                    shareTextToOtherApp(url);
                    XinydShareUtils.recordShareData(tpCode, type, subType);

                    onThirdPartyShareListener.onSuccessed();
                    mListener = null;
                }
            }
        });
    }

    /**
     * Empty text skips sharing but still reaches the record call at the end.
     */
    public static void sdkShare(String tpCode, String text, String type, XinydInterface.onThirdPartyShareListener onThirdPartyShareListener) {
        mListener = onThirdPartyShareListener;

        if (!TextUtils.isEmpty(text)) {
            if (tpCode.equals("mobile")) {
                shareTextToOtherApp(text);
            } else {
                try {
                    String url = "";
                    String text_e = text;
                    switch (tpCode) {
                        case "twitter":
                            // URLEncoder uses form encoding, so "a b" becomes "a+b", while the
                            // line case uses Uri.encode, which gives "a%20b".
                            url = "https://twitter.com/intent/tweet?url=" + URLEncoder.encode(text_e, "UTF-8");
                            break;
                        case "vk":
                            url = "https://vk.com/share.php?url=" + URLEncoder.encode(text_e, "UTF-8");
                            break;
                        case "line":
                            url = "https://social-plugins.line.me/lineit/share?url=" + Uri.encode(text);
                            break;
                        case "mobile":
                            shareTextToOtherApp(text_e);
                            break;
                        default:
                            // unknown platform: nothing is shared or recorded
                            mListener = null;
                            return;
                    }

                    XinydUtils.logE(tpCode + " share url:" + url);

                    if (!TextUtils.isEmpty(url)) {
                        Uri shareUri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, shareUri);
                        // Started for a result so that onActivityResult sees this request code
                        // when the user returns and completes the listener.
                        Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_THIRD_PARTY_SHARE);
                    }

                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only printed; the share is still recorded below.
                    e.printStackTrace();
                }
            }
        }

        // Recorded right after the intent is started, whether or not the user finishes sharing;
        // unknown codes returned earlier and are not recorded.
        XinydShareUtils.recordShareData(tpCode, type);
    }

    /**
     * Instagram shares a local image file from the image path; the other codes build a platform
     * page URL wrapped inside the target site's share URL.
     */
    public static void share(String tpCode, String type, String title, String description, String image, String redirectUrl, String hashtags, XinydInterface.onThirdPartyShareListener onThirdPartyShareListener) {
        mListener = onThirdPartyShareListener;


        if (tpCode.equals("instagram")) {
            instagramShare(image);
        } else {
            try {
                String url = "";

                switch (tpCode) {
                    case "twitter":
                        // Removes every '#', so "#a,#b" becomes "a,b"; a null or empty value is
                        // kept as is, so replaceAll is never called on null.
                        hashtags = TextUtils.isEmpty(hashtags)?hashtags:hashtags.replaceAll("#","");
                        // hashtags go into the query without encoding, but the inner platform
                        // URL is encoded twice: its own parameters once, and then the whole URL
                        // again.
                        url = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(description, "UTF-8") + "&hashtags=" + hashtags
                                + "&url=" + URLEncoder.encode(Constant.platformURL + "home/twitter_share?&title=" + URLEncoder.encode(title, "UTF-8")
                                + "&image=" + URLEncoder.encode(image, "UTF-8") + "&redirect_url=" + URLEncoder.encode(redirectUrl, "UTF-8"), "UTF-8");
                        break;
                    case "vk":
                        // Same double encoding as twitter: the inner page parameters once, then
                        // the whole inner URL as vk's url parameter.
                        url = "https://vk.com/share.php?url=" + URLEncoder.encode(Constant.platformURL + "home/vk_share?&image=" + URLEncoder.encode(image, "UTF-8")
                                        + "&redirect_url=" + URLEncoder.encode(redirectUrl, "UTF-8") + "&title=" + URLEncoder.encode(title, "UTF-8"), "UTF-8");
                        break;
                    case "line":
                        String text_e = Constant.platformURL + "home/line_share?" + Constant.platformURL + "&title=" + URLEncoder.encode(title, "UTF-8")
                                + "&description=" + URLEncoder.encode(description, "UTF-8") + "&image=" + URLEncoder.encode(image, "UTF-8")
                                + "&redirect_url=" + URLEncoder.encode(redirectUrl, "UTF-8");
                        // Uri.encode also escapes the '%' and '+' left by URLEncoder, so a title
                        // "a b" becomes "a+b" and then "a%2Bb" in the final URL.
                        url = "https://social-plugins.line.me/lineit/share?url=" + Uri.encode(text_e);
                        break;
                    case "mobile":
                        // url stays empty here, so no ACTION_VIEW intent is started below.
                        shareTextToOtherApp(description);
                        break;
                    default:
                        // unknown platform: nothing is shared or recorded
                        mListener = null;
                        return;

                }

                XinydUtils.logD(tpCode + " share url:" + url);

                if (!TextUtils.isEmpty(url)) {
                    Uri shareUri = Uri.parse(url);

                    XinydUtils.logE("share parse: " + shareUri.toString());

                    Intent intent = new Intent(Intent.ACTION_VIEW, shareUri);
                    Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_THIRD_PARTY_SHARE);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Reached for instagram and every known code, even after an encoding failure.
        XinydShareUtils.recordShareData(tpCode, type);
    }

    public static void recordShareData(String tpCode, String type) {
        recordShareData(tpCode, type, "");
    }

    /**
     * An empty type skips recording entirely; the two-argument overload passes "" as subType. The
     * request runs on its own thread and failures are only printed.
     */
    public static void recordShareData(String tpCode, String type, String subType) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> param = new HashMap<>();
                param.put("timestamp", String.valueOf(System.currentTimeMillis()));
                param.put("event_name", "share:send");
                param.put("device_id", Constant.deviceID);
                param.put("uid", Constant.currentUser.getUserID());
                param.put("player_id", Constant.currentPlayerID);
                param.put("value_1", type);
                param.put("value_2", "android");
                param.put("value_3", tpCode);
                param.put("value_4", subType);

                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, param, "record_share_data");
                    XinydUtils.logD("record_share_data result: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Reads each tracking value from the "adj_" parameter first, then the plain one, then "", so
     * "?t=abc&campaign=x" sends value_1 "abc" and value_3 "x". Any exception drops the event
     * silently.
     */
    public static void recordShareOpenData(Uri route, int source) {
        if (route == null) {
            return;
        }
        try {
            String t = route.getQueryParameter("adj_t");
            if (TextUtils.isEmpty(t)) {
                t = route.getQueryParameter("t");
            }
            if (TextUtils.isEmpty(t)) {
                t = "";
            }

            String campaign = route.getQueryParameter("adj_campaign");
            if (TextUtils.isEmpty(campaign)) {
                campaign = route.getQueryParameter("campaign");
            }

            if (TextUtils.isEmpty(campaign)) {
                campaign = "";
            }

            String deep_link_value = route.getQueryParameter("deep_link_value");
            String value7_tmp = String.valueOf(source);
            String share_player_id = "";
            String sub_type = "";
            if (!TextUtils.isEmpty(deep_link_value)) {
                // A value that is not JSON is still sent as value_6, but sub_type and the sharer's
                // player id stay "".
                if (XinydNetwork.isJson(deep_link_value)) {
                    try {
                        JSONObject jsonObject = new JSONObject(deep_link_value);
                        sub_type = jsonObject.optString("sub_type", "");
                        share_player_id = jsonObject.optString("player_id", "");
                    } catch (JSONException ignored) {
                    }
                }
            } else {
                value7_tmp = value7_tmp + "_" + route.toString();
                deep_link_value = "";
            }

            // Player id falls back from the current value to the saved file, then to "-1".
            String player_id = Constant.currentPlayerID;
            if (TextUtils.isEmpty(player_id)) {
                player_id = XinydFileUtils.getPlayerIDFromFile();
                if (TextUtils.isEmpty(player_id)) {
                    player_id = "-1";
                }
            }

            String uid = Constant.currentUser.getUserID();
            if (TextUtils.isEmpty(uid)) {

                // Side effect: when no user id is known, the first stored user becomes
                // Constant.currentUser for the rest of the app; with no stored users uid ends up
                // "-1".
                ArrayList<XinydUser> users = UserDBManager.getAllUser(Constant.activity);
                if (users.size() != 0) {
                    Constant.currentUser = users.get(0);
                }

                uid = Constant.currentUser.getUserID();

                if (TextUtils.isEmpty(uid)) {
                    uid = "-1";
                }
            }

            // Parameters are collected on the calling thread; only the request runs on the worker
            // thread.
            final HashMap<String, String> params = new HashMap<>();
            params.put("player_id", player_id);
            params.put("uid", uid);
            params.put("value_1", t);
            params.put("value_2", "android");
            params.put("value_3", campaign);
            params.put("value_4", sub_type);
            params.put("value_5", share_player_id);
            params.put("value_6", deep_link_value);
            params.put("value_7", value7_tmp);
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("event_name", "deep_link:open");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_share_data");
                    XinydUtils.logD("record_share_data result: " + result);
                }
            }).start();
        } catch (Exception ignored) {

        }
    }

    /**
     * Uses startActivity, not startActivityForResult, so this chooser never triggers
     * onActivityResult.
     */
    public static void shareTextToOtherApp(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        Constant.activity.startActivity(Intent.createChooser(intent, ""));
    }

    private static void instagramShare(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        File file = new File(path);

        Uri photoURI = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(Constant.activity, Constant.packageName + ".fileprovider", file);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoURI = Uri.fromFile(file);
        }

        share.putExtra(Intent.EXTRA_STREAM, photoURI);

        Intent chooser = Intent.createChooser(share, "Share to");
        Constant.activity.startActivityForResult(chooser, XinydRequestCode.REQUEST_CODE_THIRD_PARTY_SHARE);
    }

    /**
     * Same URI handling as instagramShare, but errors go to the SDK log and mListener is left
     * untouched, so a result completes whichever listener is pending.
     */
    public static void shareImageToOtherApp(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            File file = new File(path);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // for sdk => android 7.0 (Nougat) and above

                Uri contentUri = FileProvider.getUriForFile(Constant.activity, Constant.packageName + ".fileprovider", file);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }

            Intent chooser = Intent.createChooser(intent, "Share to");
            Constant.activity.startActivityForResult(chooser, XinydRequestCode.REQUEST_CODE_THIRD_PARTY_SHARE);

        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * The host activity must forward its results here; other request codes are ignored, and
     * clearing the listener keeps a second result from calling it again.
     */
    public static void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == XinydRequestCode.REQUEST_CODE_THIRD_PARTY_SHARE) {
            if (mListener != null) {
                // any result of the share screen counts as success
                mListener.onSuccessed();
                mListener = null;
            }
        }
    }

}
