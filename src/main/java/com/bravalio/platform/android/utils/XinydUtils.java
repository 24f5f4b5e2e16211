/*
 * Static helpers shared across the SDK. They cover debug-only logging, MD5 hex hashing, localized
 * message lookup, a single loading dialog built in code from named resources, screen-unit
 * conversion and 1920x1080-based scaling, and device, version and network probes. Most network
 * methods start a new Thread, send parameters built partly from shared Constant state
 * (platformURL, gameID, currentUser, activity) and hand the parsed reply to a listener or to
 * SdkReport on that worker thread. pay() routes a purchase by platform type, and both
 * checkSpecialOrder overloads call back into it when the server reports no pending order.
 * Constant.activity, and for most requests Constant.currentUser, must be set before these methods
 * are used.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.webPay.WebPayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xyd.platform.android.epic.XinydEpic;

public class XinydUtils {


    /**
     * Logs only when Constant.isDebugMode is set, and skips null or empty text. Text longer than
     * 4000 characters is written as consecutive 4000-character slices under tag "xydSDK". For
     * example, a 9000-character string is logged as slices 0-4000, 4000-8000 and 8000-9000.
     */
    public static void logE(String  data){

        if(Constant.isDebugMode) {
            if(!TextUtils.isEmpty(data)){
                if(data.length() > 4000){
                    for(int i=0;i<data.length();i=i+4000){
                        // A slice shorter than 4000 characters can only be the last one, so it
                        // ends at data.length() and substring never runs past the end of the
                        // string.
                        if(i+4000<data.length()){
                            Log.e("xydSDK", data.substring(i, i+4000));
                        }else{
                            Log.e("xydSDK", data.substring(i,data.length()));
                        }

                    }
                }else{
                    Log.e("xydSDK", data);
                }
            }
        }
    }

    /**
     * Same debug-mode gate and 4000-character chunking as logE(String), but written at debug level
     * under the same "xydSDK" tag.
     */
    public static void logD(String  data){

        if(Constant.isDebugMode) {
            if(!TextUtils.isEmpty(data)){
                if(data.length() > 4000){
                    for(int i=0;i<data.length();i=i+4000){
                        if(i+4000<data.length()){
                            Log.d("xydSDK", data.substring(i, i+4000));
                        }else{
                            Log.d("xydSDK", data.substring(i,data.length()));
                        }

                    }
                }else{
                    Log.d("xydSDK", data);
                }
            }
        }
    }

    public static void logE(Exception e) {
        // Turns the exception into text through XinydNetwork.getExceptionAllInfo, so the result
        // passes through the same debug gate and chunking as any other logE message.
        String errorMsg = XinydNetwork.getExceptionAllInfo(e);
        logE(errorMsg);
    }
    /**
     * 判断app是否可以debug
     */
    public static boolean isDebuggable(Context context){
        try {
            // Tests the FLAG_DEBUGGABLE bit of the application flags. Any exception, including a
            // null context, falls through to the false return.
            return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 对字符串进行Md5
     */
    public static String md5(String strObj) {
        // Starts as an empty string, so if MD5 is unavailable the method returns "" rather than
        // null.
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes as bytes in
            // that encoding. A null strObj throws NullPointerException, which this method does not
            // catch.
            md.update(strObj.getBytes());
            // The 16-byte digest becomes 32 hex characters.
            resultString = bytesToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return resultString.toLowerCase();
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps the signed byte onto 0..255, so byte -1 becomes 255 and
            // yields "ff" instead of the sign-extended "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 give a single digit; for example 10 gives "a". A leading 0 is
            // prepended to make "0a", which keeps every byte exactly two characters wide.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取message
     */
    public static String getMessage(String name) {
        // Picks the message table for Constant.language. If no table exists for that language,
        // message is null and the following get throws NullPointerException.
        HashMap<String, String> message = XinydMessages.messages.get(Constant.language);
        String msg  = message.get(name);
        // A missing or empty entry falls back to the "en_EN" table. If the key is absent there
        // too, the method returns null.
        if(TextUtils.isEmpty(msg)){
            msg  = XinydMessages.messages.get("en_EN").get(name);
        }
        return msg;
    }

    /**
     * Each showLoadingDialog call replaces this reference with a newly built dialog. Both hide
     * methods act only on the dialog it currently holds.
     */
    public static Dialog loadingDialog;
    public static void showLoadingDialog(final String content){

        // Building and showing a Dialog has to happen on the UI thread, so the work is posted
        // through Constant.activity. That lets background callers such as createRefillOrder use
        // this method.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // createLoadingDialog returns null when building fails, which is why the null
                // check follows before show().
                loadingDialog = createLoadingDialog(Constant.activity, content, "pay_loading");
                if(loadingDialog!=null && !loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }
        });
    }

    public static void showLoadingDialog(){
        // Uses the localized "loading" text from getMessage.
        showLoadingDialog(getMessage("loading"));
    }

    /**
     * 支付loading
     */
    public static void showPayLoadingDialog() {
        // Game IDs 138 and 170 get no pay loading dialog; every other game gets the standard one.
        if(Constant.gameID != 138 && Constant.gameID != 170){
            showLoadingDialog(getMessage("loading"));
        }
    }

    /**
     * Behaves exactly like hideLoadingDialog: it dismisses the shared loadingDialog on the UI
     * thread, and does nothing if no dialog was built or it is already hidden.
     */
    public static void hidePayLoadingDialog(){
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public static void hideLoadingDialog(){
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Holds the dialog produced by the most recent createLoadingDialog call. It is cleared at the
     * start of each build, so a failed build returns null instead of an older dialog.
     */
    private static Dialog dialog;
    /**
     * 创建加载状态对话框
     */
    public static Dialog createLoadingDialog(Context context,String content) {
        // Delegates with "pay_loading" as the drawable name for the spinning image.
        return createLoadingDialog(context, content, "pay_loading");
    }



    /**
     * Builds a vertical layout with an animated image above a text label and wraps it in a Dialog
     * using the "loading_dialog" style. Every resource is looked up by name in
     * Constant.resPackageName. Any exception, such as a missing resource, is logged and the method
     * returns null.
     */
    public static Dialog createLoadingDialog(Context context,String content,String logoName){

        try {
            if (dialog!= null) {
                dialog= null;
            }

            LinearLayout layout;
            ImageView imageView;
            TextView textView;

            layout = new LinearLayout(context);
            imageView = new ImageView(context);
            textView = new TextView(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(10, 10, 10, 10);

            // getIdentifier returns 0 when the name is not found. getDrawable(0) then throws
            // Resources.NotFoundException, which the catch block turns into a null result.
            int argbId = context.getResources().getIdentifier("loading_background", "drawable", Constant.resPackageName);
            Drawable d = context.getResources().getDrawable(argbId);
            layout.setBackgroundDrawable(d);
            // These minimums, like the padding and margins here, are raw pixels and are not scaled
            // by screen density.
            layout.setMinimumHeight(40);
            layout.setMinimumWidth(80);
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams imageViewParams=new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageViewParams.gravity= Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(imageViewParams);

            int imageId = context.getResources().getIdentifier(logoName, "drawable", Constant.resPackageName);
            Drawable drawable = context.getResources().getDrawable(imageId);
            imageView.setBackgroundDrawable(drawable);
            layout.addView(imageView);
            LinearLayout.LayoutParams textViewParams =new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewParams.setMargins(15, 15, 15, 0);
            textViewParams.gravity= Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(textViewParams);

            layout.addView(textView);
            int animationRes = context.getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName);
            // The rotation-style animation starts on the image before the dialog is shown, so it
            // is already running when the dialog appears.
            imageView.startAnimation(AnimationUtils.loadAnimation(context, animationRes));

            textView.setTextColor(Color.BLACK);
            textView.setText(content);

            int xydDialog = context.getResources().getIdentifier("loading_dialog", "style", Constant.resPackageName);
            Dialog newDialog = new Dialog(context,xydDialog);
            // The content view is asked to fill the dialog window; the "loading_dialog" style
            // decides the window's final look.
            newDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            dialog = newDialog;
        } catch (Exception e) {
            // The message goes through logE and each stack frame through logD, so the failure is
            // visible only in debug mode.
            logE("create dialog exception:" + e.getMessage() + ",class:" + e.getClass().getName());
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                logD(stackTraceElements[i].toString());
            }
        }
        return dialog;
    }

    public static int dip2px(Context context, float dpValue) {
        // Multiplies by density and adds 0.5 before truncating, which rounds half up. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // The inverse of dip2px with the same rounding. For example, 100px at density 3 gives
        // 33.33 + 0.5, truncated to 33dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //  根据屏幕大小判断平板or手机
    public static boolean isTablet(Activity activity) {
        // Masks out the screen-size bits of screenLayout. Both LARGE and XLARGE count as a tablet;
        // SMALL, NORMAL and undefined do not.
        int i = activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return i >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting. For example, 14sp at 3.3 gives 46.2
        // + 0.5, truncated to 46px.
        final float fontScale = context.getResources()
                .getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity activity) {
        // Returns the raw display height for the current orientation, using the deprecated Display
        // getter.
        WindowManager wm = activity.getWindowManager();
        return wm.getDefaultDisplay().getHeight();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity activity) {
        // Returns the raw display width for the current orientation, using the deprecated Display
        // getter.
        WindowManager wm = activity.getWindowManager();
        return wm.getDefaultDisplay().getWidth();
    }
    /**
     * Caches the factor used by both ui2pxMin overloads, with 0 meaning not yet computed. It is
     * set once and never reset, so later orientation or display changes do not update it.
     */
    private static float scale = 0;
    /**
     * 获取缩放后的长度：基准1920 * 1080
     */
    public static int getPXWidth(Activity activity, int pxWidth) {
        WindowManager wm = activity.getWindowManager();
        // tempTest ends up as the width in landscape and the height in portrait, which is the long
        // side in either case. It stays 1920 when the orientation is undefined.
        int tempTest = 1920;
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tempTest = wm.getDefaultDisplay().getWidth();
        }else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            tempTest = wm.getDefaultDisplay().getHeight();
        }else{
            tempTest = 1920;
        }
        // titleGet holds the opposite, short side. It defaults to 1080 when the orientation is
        // undefined.
        int titleGet = 1920;

        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleGet = wm.getDefaultDisplay().getHeight();
        }else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            titleGet = wm.getDefaultDisplay().getWidth();
        }else{
            titleGet = 1080;
        }
        int scaleTemp = 1920;
        // The factor stays at 1 only when the short side is exactly 1080 and the long side exceeds
        // 1920. Otherwise it is long side / 1920. For example, 2400x1080 maps 100 to 100, while
        // 1600x720 gives 1600/1920 ≈ 0.833, so 100 becomes 83.
        if(titleGet == 1080 && tempTest>1920){
            scaleTemp = scaleTemp;
        }else{
            scaleTemp = tempTest;
        }
        // Uses float division and then truncates toward zero.
        return (int) (pxWidth * (scaleTemp/1920.f));
    }


    /**
     * 获取缩放后的长度：基准1920 * 1080
     */
    public static int getPXHeight(Activity activity, int px) {
        // Scales by the short side over 1080. In portrait 1080x2400 the width 1080 gives factor 1.
        // In landscape 1600x720 the factor is 720/1080, so 300 becomes 200. An undefined
        // orientation keeps factor 1.
        WindowManager wm = activity.getWindowManager();
        // 获取屏幕的宽高  根据横竖屏判断 宽高
        int scale = 1080;
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scale = wm.getDefaultDisplay().getHeight();
        }else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            scale = wm.getDefaultDisplay().getWidth();
        }else{
            scale = 1080;
        }
        return (int) (px * (scale / 1080.f));
    }

    public static int ui2px(int ui){
        // Reads Constant.activity, so it must be set before this is called.
        Activity activity = Constant.activity;
        return getPXHeight(activity, ui);
    }

    public static int ui2pxMin(int ui){
        Activity activity = Constant.activity;
        // Uses Constant.activity; the shared cached scale is computed on the first call of either
        // overload.
        return ui2pxMin(activity, ui);
    }

    /**
     * Computes the factor once per process. In portrait the metrics are swapped so width is always
     * the long side. Each side is divided by the 1980x1080 base and the smaller ratio is kept so
     * content fits both ways. For example, landscape 1280x720 gives 0.646 and 0.667, so scale is
     * 0.646 and 500 maps to 323.
     */
    public static int ui2pxMin(Activity activity,int ui) {
        if(scale == 0){
            WindowManager wm = activity.getWindowManager();
            // 获取屏幕的宽高  根据横竖屏判断 宽高
            int uiWidth = 1980;
            int uiHeight = 1080;

            int width = 1980;
            int height = 1080;
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                width = dm.widthPixels;
                height = dm.heightPixels;
            }else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                width = dm.heightPixels;
                height = dm.widthPixels;
            }else{
                // With an undefined orientation the fallbacks give 1080/1980 ≈ 0.545 and 1980/1080
                // ≈ 1.83, so the cached scale becomes about 0.545.
                width = 1080;
                height = 1980;
            }
            float scaleWidth = (width/(float)uiWidth);
            float scaleHeight = (height/(float)uiHeight);
            scale = Math.min(scaleWidth, scaleHeight);
            XinydUtils.logD("scale: "+scale);
        }

        // Truncates toward zero. Because the scale is cached, every later call reuses the first
        // computed factor.
        return (int)(ui * scale);
    }

    /**
     * Looks up a MediaStore image row whose DATA column equals the file's absolute path. If one
     * exists, it returns a content URI built from that row's _ID. Otherwise it inserts a row for a
     * file that exists and returns the URI the resolver gives back, or returns null when the file
     * does not exist.
     */
    public static Uri getFileContentUri(boolean isSdCard, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = Constant.activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);

        // Only the first matching row is used, and its _ID is appended as the last path segment;
        // for example, id 42 gives the chosen base URI followed by "/42".
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            // The lookup always queries the external images table; isSdCard only chooses which
            // base the id is appended to and which table an insert targets.
            Uri baseUri = isSdCard? Uri.parse("content://media/external/images/media") : Uri.parse("content://media/internal/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return isSdCard
                        ? Constant.activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        : Constant.activity.getContentResolver().insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Reads until end of stream in 1024-byte chunks and returns all bytes read. An empty stream
     * gives a zero-length array. It closes streamIn itself, so callers must not reuse the stream.
     */
    public static byte[] readStream(InputStream streamIn) throws Exception {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            int bytesRead = streamIn.read(buf);
            // read returns -1 at end of stream. Only bytesRead bytes are copied, because the last
            // read may fill only part of the buffer.
            if (bytesRead == -1)
                break;
            baos.write(buf, 0, bytesRead);
        }
        byte [] byts = baos.toByteArray();
        baos.close();
        streamIn.close();
        return byts;
    }

    /**
     * POSTs game_id on a new thread and reshapes the reply into JSON with errorCode (from "error",
     * 0 if missing), errorMsg and data (from "result", as a string). The listener runs on that
     * worker thread. On any exception, such as a network failure or a non-JSON reply, only the
     * stack trace is printed and the listener is never called.
     */
    public static  void  getFacebookFanCount(final XinydInterface.onGetResultFromWeb listener){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps=new HashMap<>();
                    maps.put("game_id", String.valueOf(Constant.gameID));
                    String res = XinydNetwork.makePostRequest(Constant.platformURL + "apis/sdk/get_fb_fanpage_like_status", maps);
                    XinydUtils.logD("get_fb_fanpage_like_status: "+res);

                    JSONObject jsonObjectRes = new JSONObject(res);
                    JSONObject data = new JSONObject();
                    data.put("errorCode", jsonObjectRes.optInt("error"));
                    data.put("errorMsg", jsonObjectRes.optString("error_description", ""));
                    data.put("data", jsonObjectRes.optString("result"));
                    listener.onResult(data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public static void openBrowser(String url){
        // Opens the URL with ACTION_VIEW from Constant.activity. If the URL is null or no app can
        // handle the intent, the exception is printed and nothing else happens.
        try{
            Uri uri = Uri.parse(url);
            //借助Intent跳转手机浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Constant.activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sends msgID, time, sid, text, target, source and game_id to apis/sdk/translate_frontend on a
     * worker thread. The listener is called only after a successful parse, and on that worker
     * thread.
     */
    public static void getTranslateFrontend(final String msgID, final String time, final String sid, final String text, final String target, final String source, final String flag, final XinydInterface.onGetResultFromWeb listener){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps=new HashMap<>();
                    maps.put("msgID", msgID);
                    maps.put("time", time);
                    maps.put("sid", sid);
                    maps.put("text", text);
                    maps.put("target", target);
                    maps.put("source", source);
                    maps.put("game_id", String.valueOf(Constant.gameID));
                    String res = XinydNetwork.makePostRequest(Constant.platformURL + "apis/sdk/translate_frontend", maps);
                    XinydUtils.logD("get_translate_frontend: "+res);

                    JSONObject jsonObjectRes = new JSONObject(res);
                    JSONObject data = new JSONObject();
                    data.put("errorCode", jsonObjectRes.optInt("error"));
                    data.put("errorMsg", jsonObjectRes.optString("error_description", ""));
                    // optJSONObject returns null when "data" is missing or is not an object.
                    // JSONObject.put with a null value removes the key, so the listener's JSON
                    // then has no "data" field.
                    data.put("data", jsonObjectRes.optJSONObject("data"));
                    listener.onResult(data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Sends sid as an empty string to the home_api/translate_frontend path and does not log the
     * reply. Otherwise it shapes the result the same way as the eight-argument overload.
     */
    public static void getTranslateFrontend(final String msgID, final String time, final String text, final String target, final String source , final XinydInterface.onGetResultFromWeb listener){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps=new HashMap<>();
                    maps.put("msgID", msgID);
                    maps.put("time", time);
                    maps.put("sid", "");
                    maps.put("text", text);
                    maps.put("target", target);
                    maps.put("game_id", String.valueOf(Constant.gameID));
                    String res = XinydNetwork.makePostRequest(Constant.platformURL + "home_api/translate_frontend", maps);

                    JSONObject jsonObjectRes = new JSONObject(res);
                    JSONObject data = new JSONObject();
                    data.put("errorCode", jsonObjectRes.optInt("error"));
                    data.put("errorMsg", jsonObjectRes.optString("error_description", ""));
                    data.put("data", jsonObjectRes.optJSONObject("data"));
                    listener.onResult(data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Stores the channel, extra, server id and currency values in shared static fields, then
     * routes the purchase. giftbagName, defaultPrice, googleCurrency and googlePrice are only
     * logged here.
     */
    public static void pay(boolean isSubscription, String platformType, String serverId, final String giftbagId, String giftbagName, String defaultPrice, String googleCurrency, String googlePrice, boolean isDirectPay, int currencyAmount, String currencyUnit, String channelId, String extra) {
        Constant.channelID = channelId;
        Constant.purchaseExtra=extra;
        PayConstant.serverId = serverId;
        PayConstant.currencyAmount = currencyAmount;
        PayConstant.currencyUnit = currencyUnit;
        logD("is_on: " + isDirectPay);
        logD("serverId: " + serverId + ", giftbagId: " + giftbagId + ", giftbagName: " + giftbagName + ", defaultPrice: " + defaultPrice);
        logD("googleCurrency: " + googleCurrency + ", googlePrice: " + googlePrice + ", currencyAmount: " + currencyAmount
                + ", currencyUnit: " + currencyUnit + ", channelId: " + channelId + ", extra: " + extra);
        // isDirectPay takes priority over any platformType. It also means a null platformType is
        // not dereferenced on this path, though it would throw on the next branch.
        if(isDirectPay){//直充渠道处理
            getDirectPayUrl(giftbagId, Constant.currentPlayerID, extra);
        }else if(platformType.equalsIgnoreCase("google")){//Google渠道处理
            PayOrder order = new PayOrder();
            order.setGiftbagId(giftbagId);
            PayRequestUtils.googleStorePayMode(order, isSubscription);
        }else if(platformType.equalsIgnoreCase("epic")){//Epic渠道处理
            XinydEpic.getInstance().epicPay(giftbagId);
        }else if(XinydLibSupporter.checkPaymentHandler(platformType)){//特殊库处理
            XinydLibSupporter.handlePaymentEvent(platformType, serverId, giftbagId, channelId, extra);
        }else if(platformType.equalsIgnoreCase("wechat")){//微信小游戏渠道处理

            PayOrder order = new PayOrder();
            order.setGiftbagId(giftbagId);
            PayRequestUtils.googleStorePayMode(order, isSubscription);
        }
    }

    /**
     * Requests pay/get_direct_pay_url through the load-balanced API on a worker thread. A success
     * with a non-empty "url" opens WebPayActivity. A success without a url does nothing, and a
     * failure shows the server's error message as a toast.
     */
    public static void getDirectPayUrl(final String giftbagId, final String playerId, final String extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps=new HashMap<String, String>();
                    maps.put("giftbag_id", giftbagId);
                    maps.put("extra", extra);
                    maps.put("player_id", playerId);
                    // A null Constant.currentUser throws here; the exception is caught below and
                    // only printed.
                    maps.put("uid", Constant.currentUser.getUserID());
                    CommonResult result = XinydNetwork.makeApiRequestLoadBalance(maps, "pay/get_direct_pay_url", true);

                    XinydUtils.logE(result.toString());

                    if(result.isSuccess()){
                        final JSONObject data = result.getData();
                        if(data!=null){
                            final String url = data.optString("url", "");
                            if(!TextUtils.isEmpty(url)){
                                // The activity is started from the UI thread with
                                // REQUEST_CODE_WEB_PAY, so its result arrives in
                                // Constant.activity's onActivityResult.
                                Constant.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(Constant.activity, WebPayActivity.class);
                                        intent.putExtra("url", url);
                                        Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_WEB_PAY);
                                    }
                                });
                            }
                        }
                    }else{
                        XinydToastUtil.showMessage(Constant.activity, result.getErrorMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asks the server whether a pending order exists for this giftbag and platform. If order_sn is
     * non-empty, the listener gets the giftbag, order and count. Otherwise pay() is started with
     * isDirectPay false and blank price fields. The listener is optional, and exceptions are only
     * printed, so it is not told about them.
     */
    public static void checkSpecialOrder(final String platformType, final String giftbagId, final String serverId, final String channelId, final String extra, final XinydInterface.onCheckSpecialOrderListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Tracking code 1001 is logged before the request, code 1002 with the order sn
                    // when an order is found, and code 1006 when none is.
                    BigDataTrack.logOrderTracking(1001);

                    HashMap<String,String> maps = new HashMap<String, String>();
                    maps.put("package_name", Constant.packageName);
                    maps.put("uid", Constant.currentUser.getUserID());
                    maps.put("server_id", serverId);
                    maps.put("giftbag_id", giftbagId);
                    maps.put("platform_type", platformType);

                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "check_special_order");
                    XinydUtils.logD("check_special_order: "+res);


                    JSONObject jsonObjectRes = new JSONObject(res);
                    // error_code defaults to -1, so a reply without the field is treated as a
                    // failure.
                    int  error_code = jsonObjectRes.optInt("error_code", -1);
                    final String order_sn = jsonObjectRes.optString("order_sn", "");
                    String error_msg = jsonObjectRes.optString("error_msg", "");
                    int orderNums = jsonObjectRes.optInt("order_nums", 0);
                    if(error_code != 0){
                        if(listener!=null){
                            listener.onFailed(error_msg);
                        }
                    }else{
                        if(!TextUtils.isEmpty(order_sn)){//有补单
                            if(listener!=null){
                                listener.onSuccessed(giftbagId, order_sn, orderNums);
                            }
                            BigDataTrack.logOrderTracking(1002, order_sn);
                        }else{//无补单
                            BigDataTrack.logOrderTracking(1006);
                            // pay() runs on this worker thread rather than the caller's, routing
                            // by the given platformType.
                            pay(false, platformType, serverId, giftbagId, "", "", "", "", false, 0, "", channelId, extra);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fixes platform_type to "google", logs no 1001 event, and passes the price fields and isOn on
     * to pay(). That means the no-order path can still choose direct pay.
     */
    public static void checkSpecialOrder(String serverId, final String giftbagId, String giftbagName, String defaultPrice, String googleCurrency, String googlePrice, boolean isOn, int currencyAmount, String currencyUnit, String channelId, String extra, final XinydInterface.onCheckSpecialOrderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps = new HashMap<String, String>();
                    maps.put("package_name", Constant.packageName);
                    maps.put("uid", Constant.currentUser.getUserID());
                    maps.put("server_id", serverId);
                    maps.put("giftbag_id", giftbagId);
                    maps.put("platform_type", "google");

                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "check_special_order");
                    XinydUtils.logD("check_special_order: "+res);


                    JSONObject jsonObjectRes = new JSONObject(res);
                    int  error_code = jsonObjectRes.optInt("error_code", -1);
                    final String order_sn = jsonObjectRes.optString("order_sn", "");
                    String error_msg = jsonObjectRes.optString("error_msg", "");
                    int orderNums = jsonObjectRes.optInt("order_nums", 0);
                    if(error_code != 0){
                        if(listener!=null){
                            listener.onFailed(error_msg);
                        }
                    }else{
                        if(!TextUtils.isEmpty(order_sn)){//有补单
                            if(listener!=null){
                                listener.onSuccessed(giftbagId, order_sn, orderNums);
                            }
                            BigDataTrack.logOrderTracking(1002, order_sn);
                        }else{//无补单
                            BigDataTrack.logOrderTracking(1006);
                            // Routes with "google" as the platform, but isOn true sends the
                            // purchase to getDirectPayUrl instead.
                            pay(false, "google", serverId, giftbagId, giftbagName, defaultPrice, googleCurrency, googlePrice, isOn, currencyAmount, currencyUnit, channelId, extra);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reports a pending order as redeemed. It takes the giftbag id and order sn in the same form
     * checkSpecialOrder passes to onSuccessed. A success is only logged. A non-zero or missing
     * error_code is reported through SdkReport with a toast.
     */
    public static void offerSpecialOrder(final String giftbagId, final String orderSn){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps = new HashMap<String, String>();
                    maps.put("uid", Constant.currentUser.getUserID());
                    maps.put("giftbag_id", giftbagId);
                    maps.put("order_sn", orderSn);

                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "offer_special_order");
                    XinydUtils.logD("offer_special_order: "+res);
                    JSONObject jsonObjectRes = new JSONObject(res);

                    int  error_code = jsonObjectRes.optInt("error_code", -1);
                    String error_msg = jsonObjectRes.optString("error_msg", "");
                    if(error_code != 0){
                        SdkReport.reportSdkError(new ReportConfig.Builder(
                                error_msg,
                                XinydErrorCode.OFFER_SPECIAL_ORDER_PLATFORM,
                                SdkErrorType.purchase
                        ).showToast(true).showErrorInfo(true).build());
                    }
                }catch(Exception e){
                    // Exceptions are reported under a separate code from server-side errors, so
                    // the two failure sources can be told apart.
                    SdkReport.reportSdkError(new ReportConfig.Builder(
                            e.getLocalizedMessage(),
                            XinydErrorCode.OFFER_SPECIAL_ORDER_EXCEPTION,
                            SdkErrorType.purchase
                    ).showToast(true).showErrorInfo(true).build());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 查询角色补充包
     */
    public static void queryRefillGiftbags(final String playerId, final XinydInterface.onQueryRefillGiftbagsListener listener){

        // Fetches refill giftbags for a player on a worker thread with platform_type "google". On
        // error_code 0 it passes the "data" object as a string to onSuccess. If "data" is missing,
        // getJSONObject throws, and the catch only prints, so the listener is never called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps = new HashMap<String, String>();
                    maps.put("uid", Constant.currentUser.getUserID());
                    maps.put("player_id", playerId);
                    maps.put("platform_type", "google");
                    XinydUtils.logD("query_refill_giftbags: "+maps);

                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "query_refill_giftbags");
                    XinydUtils.logD("query_refill_giftbags: "+res);
                    JSONObject jsonObjectRes = new JSONObject(res);
                    int  error_code = jsonObjectRes.optInt("error_code", -1);
                    String error_msg = jsonObjectRes.optString("error_msg", "");
                    if(error_code != 0){
                        if(listener!=null){
                            listener.onFailed(error_msg);
                        }
                    }else{
                        JSONObject data = jsonObjectRes.getJSONObject("data");
                        if(listener!=null){
                            listener.onSuccess(data.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 创建补充包订单
     */
    public static void createRefillOrder(final String serverId, final String playerId, final String giftbagId, final XinydInterface.onMonitorRefillOrderListener mOnMonitorRefillOrderListener){
        // Keeps the listener and player id in Constant statics, overwriting those of any earlier
        // call.
        Constant.mOnMonitorRefillOrderListener=mOnMonitorRefillOrderListener;
        Constant.refillOrderPlayerId=playerId;
        // The dialog is shown on the calling side before the thread starts, and it is hidden once
        // the server reply arrives, before the reply is parsed.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final HashMap<String,String> maps = new HashMap<String, String>();
                    maps.put("server_id", serverId);
                    maps.put("giftbag_id", giftbagId);
                    maps.put("pay_user_id", Constant.currentUser.getUserID());
                    maps.put("player_id", playerId);
                    maps.put("platform_type", "google");
                    XinydUtils.logD("create_refill_order: "+maps);
                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "create_refill_order");
                    XinydUtils.logD("create_refill_order: "+res);
                    hideLoadingDialog();
                    JSONObject jsonObjectRes = new JSONObject(res);
                    int  error_code = jsonObjectRes.optInt("error_code", -1);
                    String error_msg = jsonObjectRes.optString("error_msg", "");

                    if(error_code == 0){//创建订单成功
                        // getJSONObject throws when "data" is missing. That lands in the catch
                        // block and is reported under CREATE_REFILL_ORDER_EXCEPTION.
                        JSONObject data = jsonObjectRes.getJSONObject("data");
                        String third_product_id = data.optString("third_product_id", ""); //第三方商品id
                        String order_sn = data.optString("order_sn", ""); //订单号
                        // Missing product id or order sn fields reach XinydGooglePay.pay as empty
                        // strings.
                        XinydGooglePay.pay(Constant.activity, third_product_id, order_sn, false, true, true);
                    }else{

                        SdkReport.reportSdkError(new ReportConfig.Builder(
                                error_msg,
                                XinydErrorCode.CREATE_REFILL_ORDER_PLATFORM,
                                SdkErrorType.purchase
                        ).showToast(true).showErrorInfo(true).build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkReport.reportSdkError(new ReportConfig.Builder(
                            e.getLocalizedMessage(),
                            XinydErrorCode.CREATE_REFILL_ORDER_EXCEPTION,
                            SdkErrorType.purchase
                    ).showToast(true).showErrorInfo(true).build());
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget: the reply is only logged, and failures are only printed.
     */
    public static void recordSDKEvent(final String eventName, final String eventValue){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps = new HashMap<String, String>();
                    maps.put("event_name", eventName);
                    maps.put("event_value", eventValue);

                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "record_sdk_event");
                    XinydUtils.logD("record_sdk_event result: "+res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Packs the order sn, code and message into one JSON string sent as the "payment_fail" event.
     * A null order_sn or msg removes that key, because put with null deletes the mapping.
     */
    public static void logPayFailEvent(String order_sn, int code, String msg){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_sn", order_sn);
            jsonObject.put("unpaid_code", code);
            jsonObject.put("unpaid_msg", msg);

            recordSDKEvent("payment_fail", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget upload of one log string under the "log" key.
     */
    public static void recordFrontLog(final String log){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> maps = new HashMap<String, String>();
                    maps.put("log", log);

                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "record_front_log");
                    XinydUtils.logD("record_front_log result: "+res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void recordFrontLog(final HashMap<String, String> maps1){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller's map is sent as is rather than copied, so it should not be
                    // changed after this call.
                    HashMap<String,String> maps = maps1;

                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "record_front_log");
                    XinydUtils.logD("record_front_log result: "+res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取google安装referrer
     */
    public static void checkInstallReferrer(){
        // Returns immediately unless Constant.isFirstInstall is set, so the referrer is reported
        // only on the first-install path.
        if(!Constant.isFirstInstall) return;

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(Constant.activity).build();
        // startConnection is asynchronous, and the result arrives in one of the two listener
        // callbacks.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    // On OK it forwards the server-side and device-side click and install-begin
                    // timestamps, all in seconds. An exception while reading them is sent as
                    // "ERROR_5:" plus its message, with zero times.
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // 连接设置完成
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampServerSeconds();
                            long appInstallTime = response.getInstallBeginTimestampServerSeconds();
                            long referrerClickTime1 = response.getReferrerClickTimestampSeconds();
                            long appInstallTime1 = response.getInstallBeginTimestampSeconds();
                            updateGoogleInstallInfo(referrerUrl, referrerClickTime, appInstallTime, referrerClickTime1, appInstallTime1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            updateGoogleInstallInfo("ERROR_5:"+e.getLocalizedMessage(), 0, 0, 0, 0);
                        }
                        break;
                    // These cases have no body and fall through into default. So every non-OK code
                    // produces "ERROR_" plus its numeric value and a colon, followed by the
                    // constant name; for example, DEVELOPER_ERROR yields "ERROR_" plus its value
                    // plus ":DEVELOPER_ERROR".
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // Play Store中的功能不是API 版本支持的功能
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // 无法连接到应用商店
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:

                    case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:


                    default:
                        String ERROR_CODE = "ERROR_"+responseCode+":";
                        // Codes not listed in this inner switch keep only the "ERROR_<code>:"
                        // prefix.
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                                ERROR_CODE+="SERVICE_DISCONNECTED";
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                ERROR_CODE+="FEATURE_NOT_SUPPORTED";
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                ERROR_CODE+="SERVICE_UNAVAILABLE";
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                                ERROR_CODE+="DEVELOPER_ERROR";
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
                                ERROR_CODE+="PERMISSION_ERROR";
                                break;
                        }
                        updateGoogleInstallInfo(ERROR_CODE, 0, 0, 0, 0);
                        break;
                }
                // The connection is closed after any response code, so the client is used for a
                // single read.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A service drop is reported with the "ERROR_6" tag and zero timestamps, then the
                // client is closed.
                updateGoogleInstallInfo("ERROR_6:onInstallReferrerServiceDisconnected", 0, 0, 0, 0);
                referrerClient.endConnection();
            }
        });
    }

    /**
     * Sends the referrer data as one JSON string under google_install_info to update_device_info
     * on a worker thread. It also adds app_install_time, computed as firstInstallTime minus
     * Constant.calibrateTime.
     */
    private static void updateGoogleInstallInfo(final String referrer_url,
                                                final long referrer_click_time, final long click_download_time,
                                                final long local_referrer_click_time, final long local_click_download_time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // firstInstallTime is in milliseconds since the epoch, while the referrer
                    // timestamps passed in are in seconds.
                    long u = Constant.activity.getApplicationContext().getPackageManager()
                            .getPackageInfo(Constant.activity.getPackageName(), 0).firstInstallTime
                            -Constant.calibrateTime;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("referrer_url", referrer_url);
                    jsonObject.put("referrer_click_time", referrer_click_time);
                    jsonObject.put("click_download_time", click_download_time);
                    jsonObject.put("local_referrer_click_time", local_referrer_click_time);
                    jsonObject.put("local_click_download_time", local_click_download_time);
                    jsonObject.put("app_install_time", u);
                    HashMap<String,String> maps = new HashMap<String, String>();
                    maps.put("google_install_info", jsonObject.toString());

                    String res = XinydNetwork.makeRequest(Constant.platformURL, maps, "update_device_info");
                    XinydUtils.logD("update_device_info result: "+res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取当前版本号
     */
    public static String getVersionName(Context context) {
        // A non-empty Constant.appVersion overrides the package's versionName.
        if (!TextUtils.isEmpty(Constant.appVersion)) return Constant.appVersion;

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        String version = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns "" when the package lookup fails. versionName can still be null if the
            // manifest declares none.
            version = "";
        }
        return version;
    }

    /**
     * 获取当前版本id
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        // Stays -1 when the package is not found; otherwise it reads the deprecated int
        // versionCode field.
        int version = -1;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public static boolean isGooglePlayGamesOnPC(){
        // True only when the package manager reports this system feature string.
        return Constant.activity.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    public static boolean isHollywood(){
        int gameId = Constant.gameID;
        // True only for game ID 138.
        return (gameId  == 138);
    }

    public static boolean isRtl(){
        // Uses the deprecated primary Configuration.locale and compares its layout direction with
        // right-to-left.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Constant.activity.getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLandscapeGame(){
        int gameId = Constant.gameID;
        // A fixed set of six game IDs; any other ID counts as not landscape.
        return (gameId == 137) ||
                (gameId == 139) ||
                gameId == 138 ||
                gameId == 143 ||
                gameId == 144 ||
                gameId == 168;
    }

    /**
     * 获取最新版本
     */
    public static void getLatestVersion(final XinydInterface.onGetAppVersionListener onGetAppVersionListener){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String> maps=new HashMap<>();
                    // The request runs on this worker thread, and the listener is called on it
                    // too.
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(maps, "get_game_app_version");
                    logD(result.toString());
                    if(result.isSuccess()){
                        // A success without an "app_version" field reports an empty string. A null
                        // getData() throws and is reported as onFailed(-1, message).
                        String app_version = result.getData().optString("app_version");
                        onGetAppVersionListener.onSuccessed(app_version);
                    }else{
                        onGetAppVersionListener.onFailed(result.getErrorCode(), result.getErrorMsg());
                    }
                }catch (Exception e){
                    // Exceptions map to error code -1 with the exception's message and are also
                    // written through SDKLog.
                    onGetAppVersionListener.onFailed(-1, e.getLocalizedMessage());
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * 获取VPN信息
     */
    public static String getVPNInfo(){
        // Returns "1_" or "0_" followed by every up interface name with "_" after it; for example,
        // "1_wlan0_tun0_".
        int result = 0;
        String networkInterfaceNames = getNetworkInterfaceName();
        // Uses substring matches on the joined names, so any interface name containing "tun",
        // "ppp" or "pptp" marks a VPN.
        if(networkInterfaceNames.contains("tun") || networkInterfaceNames.contains("ppp") || networkInterfaceNames.contains("pptp")){
            result = 1;
        }
        // The ConnectivityManager check runs only when no interface name matched.
        if(result == 0 && isVpnActive()){
            result = 1;
        }
        return (result == 1 ? "1_" : "0_") + networkInterfaceNames;
    }

    private static String getNetworkInterfaceName(){
        String interfaceNames = "";
        try {
            // If enumeration throws partway, the names gathered so far are returned. If it throws
            // at once, the result is an empty string.
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces(); networkInterfaceEnumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                // Only interfaces that are up are listed, so inactive tunnels do not count.
                if(networkInterface.isUp()){
                    interfaceNames+=networkInterface.getName()+"_";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return interfaceNames;
    }

    public static boolean isVpnActive() {
        ConnectivityManager cm = (ConnectivityManager)Constant.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network activeNetwork = null;
        // getActiveNetwork needs API 23. On older versions activeNetwork stays null and the method
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            activeNetwork = cm.getActiveNetwork();
        }
        if (activeNetwork == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
        // Only the active network's transports are checked; a VPN on any other network is not seen
        // here.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
