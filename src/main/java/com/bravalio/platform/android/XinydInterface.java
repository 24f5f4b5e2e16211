/*
 * Declares the callback interfaces through which the platform's asynchronous operations return
 * results to the game: login and account binding, sharing, payments and prices, media, network
 * probes, privacy and Facebook data. Most pair a success method with one or more failure methods,
 * and some add a cancel path or a special outcome such as a send limit, a missing file or an
 * unbound account. onVideoShareListener and onPhotoShareListener extend onThirdPartyShareListener,
 * and Callback<T> is a generic success-or-failure form. The class holds only these nested types
 * and no state.
 */
package com.bravalio.platform.android;

import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.facebook.FacebookFriend;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.privacy.PrivacyInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydInterface {

    public interface onGetInviterInfoListener{
        void onSuccessed(String info);
    }

    /**
     * Reports touch actions from a video player view; onSlideProgress carries the progress value
     * the user dragged to.
     */
    public interface onVideoControlListener {
        void onTouchPlay();
        void onTouchCenterPlay();
        void onSlideProgress(int targetProgress);
        void onTouchBack();
    }

    public interface onVKShareListener{
        void onSuccess();
        void onCancel();
        void onFailure();
    }

    public interface onTwitterShareListener{
        void onSuccess();
        void onCancel();
        void onFailure();
    }

    /**
     * Like onCloseMafiaForumActivityListener, it tells a plain close apart from onJumpTo, which
     * passes a URL instead of only closing.
     */
    public interface onCloseWebPayActivityListener{
        void onClosed();

        void onJumpTo(String url);
    }

    public interface onCloseMafiaForumActivityListener{
        void onClosed();

        void onJumpTo(String url);
    }

    /**
     * Adds onError to the finish and jump outcomes that the other web activity listeners have.
     */
    public interface onCloseHelperActivityListener{
        void onFinished();

        void onError();

        void onJumpTo(String url);
    }

    /**
     * onFailed receives an int count rather than an error message.
     */
    public interface onRequestPermissionListener{
        void onFailed(int count);
        void onSuccessed();
    }

    /**
     * Has a separate onNoSDCard outcome besides a plain failure, and onComplete passes the icon
     * name.
     */
    public interface onGetHeadIconListener {
        void onComplete(String iconName);
        void onFailed();
        void onNoSDCard();
    }

    public interface onLineShareListener {
        void onSuccess();
    }

    public interface onInstagramShareListener {
        void onSuccess();
    }

    /**
     * onSuccessed gives the payment info as a JSON string, the order id and an int isConsumed
     * value; onFailed receives only the order id.
     */
    public interface onCheckSpecialOrderListener {
        void onSuccessed(String payInfoJsonString, String orderID, int isConsumed);
        void onFailed(String orderID);
    }

    public interface onCloseGmChatListener{
        void onClosed();
    }

    public interface onGetPubsubInfoListener {
        void onFailed(String error);

        void onSuccessed();
    }

    public interface onQueryRefillGiftbagsListener {
        void onFailed(String error);

        void onSuccess(String giftbagProducts);
    }

    public interface onCloseListener{
        void onClosed();
    }

    /**
     * onFailed reports a numeric error code; onSuccess returns the width and height and two URLs
     * for the uploaded video.
     */
    public interface onUploadVideoListener{
        void onFailed(int errorCode);
        void onSuccess(int width, int height, String cdnUrl, String ossUrl);
    }

    public interface onReportPingResultListener{
        void onComplete(JSONArray result);
    }

    public interface onUploadGameLogFileListener{
        void onFailed(String error);

        void onSuccess();
    }

    public interface onMonitorRefillOrderListener {
        void onFailed(String error);
        void onSuccess(String payInfoJsonData);
    }

    /**
     * Price results come as a list of SkuPriceDetails with one currency code for the whole list.
     */
    public interface onQueryGooglePriceListener {
        void onSuccessed(ArrayList<SkuPriceDetails> result, String currencyCode);
        void onFailed();
    }

    public interface onQueryGooglePriceCurrencyCodeListener {
        void onSuccessed(String currencyCode);
        void onFailed();
    }

    public interface onGetGoogleDNSListener {
        void onSuccessed(String ip);
    }

    /**
     * onSuccess carries the orientation, the target width and the path of the prepared file.
     */
    public interface onSelectChatImageListener {
        void onSuccess(int orientation, int targetWidth, String targetFilePath);
        void onFailed();
    }

    public interface OnGetBitmapFromAlbumListener {
        void onSuccess(Bitmap bitmap);
        void onFailed();
    }

    public interface onSaveImageToAlbumListener{
        void onSuccess();
        void onFailed();
    }

    /**
     * Has four outcomes and no plain failure: permission held, refused once, never requested, or
     * onNoTips.
     */
    public interface onCheckPermissionListener{
        void onNoTips();
        void onHasPermission();
        void onRefusedOnce();
        void onNotRequest();
    }

    public interface onGetResultFromWeb{
        void onResult(String json);
    }

    /**
     * Adds onFileNotExist to the three share outcomes, so a missing file is reported apart from a
     * share failure; onPhotoShareListener does the same for photos.
     */
    public interface onVideoShareListener extends onThirdPartyShareListener{
        void onFileNotExist();
    }

    public interface onPhotoShareListener extends onThirdPartyShareListener{
        void onFileNotExist();
    }

    public interface onThirdPartyShareListener {
        void onSuccessed();
        void onCanceled();
        void onFailed();
    }

    /**
     * Keeps onNotPrivacyLocation apart from onFailed, so callers can tell the two cases apart.
     */
    public interface onGetPrivacyInfoListener{
        void onSuccess(PrivacyInfo privacyInfo);
        void onNotPrivacyLocation();
        void onFailed();
    }
    /**
     * Success returns the player id, the email and two JSON objects; failure gives an int error
     * code and a message, the pattern most account listeners below also use.
     */
    public interface onCheckGpgListener {
        void onSuccessed(String playerID, String email, JSONObject privateChannelInfo, JSONObject orderriskinfo);
        void onFailed(int errorCode, String errorMsg);
    }
    /**
     * onFailed also returns the third-party user id, and onCanceled is kept apart from failure.
     */
    public interface onGetTpUserGameInfoListener {
        void onSuccessed(String result);
        void onFailed(int errorCode, String errorMsg, String tpUserId);
        void onCanceled();
    }

    public interface onUpdateTpDataListener {
        void onSuccessed();
        void onFailed(int errorCode, String errorMsg);
    }
    public interface onThirdPartyLoginListener {
        void onSuccessed(HashMap<String, String> map);
        void onFailed(int errorCode, String errorMsg);
        void onCanceled();
    }

    /**
     * onTriggerLimit reports a resend time as text and the last send time as a long, separate from
     * onFailed; onBindEmailListener uses the same pair.
     */
    public interface onQueryEmailListener {
        void onBound(String email, int signType);
        void onTriggerLimit(String resendTime, long lastSendTime);
        void onFailed(int errorCode, String errorMsg);
    }

    public interface onBindEmailListener {
        void onSuccessed(String resendTime);
        void onTriggerLimit(String resendTime, long lastSendTime);
        void onFailed(int errorCode, String errorMsg);
    }

    public interface onUnbindEmailListener {
        void onSuccessed(String tpName);
        void onFailed(int errorCode, String errorMsg);
    }

    /**
     * onFailed also names the third-party account type through tpName.
     */
    public interface onTpBindListener {
        void onSuccessed(String resendTime);
        void onFailed(int errorCode, String errorMsg, String tpName);
        void onCanceled();
    }

    /**
     * Generic form for results of type T; onFailed carries no detail.
     */
    public interface Callback<T> {
        void onSuccess(T result);
        void onFailed();
    }

    public interface onTestCDNSpeedListener {
        void onResult(JSONArray result);
        void onFailed(String message);
    }

    public interface onAPMInitContextListener {
        void onSuccess();
        void onFailed(String message);
    }

    public interface onGetGamePackageInfoListener{
        void onSuccessed();
        void onFailed();
    }
    public interface OnPostDataListener {
        void onBeforeSend();
        void onSuccess();
        void onFailed();
    }
    public interface onGetAppVersionListener {
        void onSuccessed(String version);
        void onFailed(int errorCode, String errorMsg);
    }

    public interface onXinydLoginListener {
        void onSuccessed(XinydUser user);
        void onFailed(int errorCode, String errorMsg);
        void onCanceled();
    }

    /**
     * Besides success and cancel, keeps onNoUser apart from onFailed, which receives a database
     * name.
     */
    public interface onLoginByDatabaseListener {
        void onSuccessed(XinydUser user);
        void onFailed(String dbName);
        void onNoUser();
        void onCanceled();
    }

    /**
     * Both outcomes carry a CommonResult, so a failure gets the same result object as a success.
     */
    public interface NetworkCallback {
        void onSuccess(CommonResult commonResult);

        void onFailed(CommonResult commonResult);
    }

    public interface onGetCurrentUserBindInfoListener {
        void onSuccessed(String info);
        void onFailed(int errorCode, String errorMsg);
    }

    public interface onGetExperimentGroupListener {
        void onSuccessed(JSONArray groupList, String version);
        void onFailed(int errorCode, String errorMsg);
    }

    public interface onAutoBindGpgListener {
        void onComplete();
    }

    public interface onTpUnBindListener {
        void onSuccessed();
        void onFailed(int errorCode, String errorMsg);
    }

    /**
     * onFailed takes the message before the error code, the reverse of the order the other
     * listeners use.
     */
    public interface onBindRealNameListener{
        void onSuccessed(int status);
        void onFailed(String msg, int errorCode);
    }

    public interface onGetUidByTpUserIdListener {
        void onSuccess(JSONObject result);
        void onFailed(String msg);
    }
    public interface onGetIpListener {
        void onSuccessed(String ip);
        void onFailed();
    }

    public interface onGetFacebookTokenListener {
        void onSuccess(AccessToken accessToken);
        void onFailed();
    }

    public interface onGetFacebookPictureListener {
        void onSuccess(String str);
        void onFailed();
    }

    /**
     * Has four outcomes: the friend list, a token failure, a general failure with a message, and
     * onNoBind.
     */
    public interface onGetFacebookFriendsListener {
        void onSuccess(ArrayList<FacebookFriend> friendsList);
        void onTokenFailure();
        void onFailed(String msg);
        void onNoBind();
    }

    /**
     * onSuccess returns a risk score as a double together with a JSON array of token results.
     */
    public interface onRecaptchaListener {
        void onSuccess(double riskScore, JSONArray tokenResult);
        void onFailed(String msg);
    }

    public interface onRecommendedCDNListener {
        void onSuccessed(String ipAddress);
        void onFailed(String msg);
    }

    public interface onDownLoadFileListener {
        void onFinished();
    }

    /**
     * A single method reports both an int type and an int result.
     */
    public interface onPrivacyCloseListener {
        void onClosed(int type, int result);
    }
}
