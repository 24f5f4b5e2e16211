/*
 * Wraps the Facebook SDK for login, sharing, friend lookup and install-referrer reporting, and
 * keeps all of its state in static fields. initFacebookSDK creates the shared CallbackManager,
 * which both the login callback and the lazily built ShareDialog register on, and onActivityResult
 * must forward activity results to it for either to fire. A login passes through handleLoginResult
 * to either the friends path or a Graph /me profile request, then reports the token to the
 * platform server. Friend lookup finds or fetches a token, refreshes it, reads the Graph friend
 * list and maps friend ids to platform uids on a worker thread. Install measurement is split into
 * a reader thread and a sender that joins it before reading the shared results.
 */
package com.bravalio.platform.android.facebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.XinydShareUtils;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.SystemInfoUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {
	/**
	 * Shared by the login callback and the share dialog; it is null until initFacebookSDK
	 * succeeds.
	 */
	private static CallbackManager mCallbackManager;
	private static ShareDialog mShareDialog;
	/**
	 * Holds the last non-empty playerId given to the app-link share.
	 */
	private static String mPlayerId = "";
	/**
	 * Each new login replaces this, so only the most recent caller receives login callbacks.
	 */
	private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
	/**
	 * Set by getFbFriendsList and cleared to null after every terminal callback, so each friends
	 * request reports once; while it is set, a fresh login feeds the friends path instead of the
	 * profile path.
	 */
	private static XinydInterface.onGetFacebookFriendsListener mOnGetFacebookFriendsListener;
	/**
	 * Replaced by every share call; the single ShareDialog callback reports to whichever listener
	 * was set last.
	 */
	private static XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener;
	/**
	 * Type and sub-type recorded with a successful share and reset to empty afterwards; share
	 * calls that receive an empty type leave the previous value in place.
	 */
	private static String mType = "";
	private static String mSubType = "";

	/**
	 * Preferences key whose stored value 1 means the install measurement was already accepted by
	 * the server, which stops both reading and sending.
	 */
	private static final String LAST_SEND_FB_INSTALL_STATUS = "LAST_SEND_FB_INSTALL_STATUS";
	/**
	 * Copy of the stored flag, loaded on the reader thread and set to 1 after a successful send.
	 */
	private static int lastSendFbInstallReferrerStatus;
	/**
	 * Outcome of the referrer read: -1 undetermined or ended by an exception, 0 row read, 1 no
	 * provider, 2 null cursor, 3 empty cursor; sent as mir_log unless it is -1.
	 */
	private static int fbInstallStatus;
	/**
	 * Row read from the provider; it stays null unless a row was found, and the sender posts it
	 * only when it is non-null.
	 */
	private static JSONObject fbInstallMeasurementJson;
	/**
	 * Reader thread; the sender joins it so the status and JSON are final before they are read.
	 */
	private static Thread getfbInstallThread;

	public static void initFacebookSDK() {

		// Guards against creating a second CallbackManager and registering the login callback
		// twice.
		if(mCallbackManager == null) {

			try {

				// An exception from sdkInitialize leaves mCallbackManager null, so a later call
				// tries again.
				FacebookSdk.sdkInitialize(Constant.activity);
				mCallbackManager = CallbackManager.Factory.create();
				// Sets the "LDU" data-processing option with 0 for country and state before the
				// login callback is registered.
				FacebookSdk.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);

				// LoginManager results come back through mCallbackManager, so they only arrive
				// when onActivityResult forwards them.
				LoginManager.getInstance().registerCallback(mCallbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult result) {
								XinydUtils.logE("fb login success result: " + result.toString());
								handleLoginResult(result);
							}

							@Override
							public void onCancel() {
								if (mOnThirdPartyLoginListener != null) {
									mOnThirdPartyLoginListener.onCanceled();
								}
							}

							@Override
							public void onError(FacebookException exception) {

							    // Errors are reported to the platform before the caller's listener
							    // is told, and every SDK error reaches the listener with code -1.
							    XinydNetwork.reportTPLoginError(exception.getLocalizedMessage(), "login_fb");

								if (mOnThirdPartyLoginListener != null) {
									mOnThirdPartyLoginListener.onFailed(-1, exception.getMessage());
								}
							}
						});
			} catch (Exception e) {
				SDKLog.writeTOFileLog(e, "SDK_LOGIN_LOG");
			}
		}
	}
	
	/**
	 * Internal callback for getProfileFromAccessToken; fields that the Graph response lacked
	 * arrive as empty strings.
	 */
	private interface onGetFacebookProfileListener {
		public void onSuccessed(String userid, String name, String email, String tokenForBusiness);
		public void onFailed(String errorMsg);
	}

	/**
	 * Builds the ShareDialog once and returns true while it exists; it registers on
	 * mCallbackManager, so initFacebookSDK should run first. Any failure, including
	 * IllegalAccessError, returns false, and a failure in the constructor leaves mShareDialog null
	 * so a later call retries.
	 */
	@SuppressWarnings("deprecation")
	private static boolean initShareDialog(){
		if(mShareDialog != null){
			return true;
		}

		try {
			mShareDialog = new ShareDialog(Constant.activity);
			mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {
                    // A success records the share under the stored type and sub-type, then clears
                    // them so the next share starts empty unless it is given new ones.
                    XinydShareUtils.recordShareData("fb", mType, mSubType);
                    mType = "";
                    mSubType = "";
                    if (mOnThirdPartyShareListener != null) {
                        mOnThirdPartyShareListener.onSuccessed();
                    }
                }

                @Override
                public void onCancel() {
                    XinydUtils.logE("fb share cancel");
                    if (mOnThirdPartyShareListener != null) {
                        mOnThirdPartyShareListener.onCanceled();
                    }
                }


                @Override
                public void onError(FacebookException error) {
                    XinydUtils.logE("fb share FacebookException: " + error.getMessage());
                    if (mOnThirdPartyShareListener != null) {
                        mOnThirdPartyShareListener.onFailed();
                    }
                }
            });

			return true;
		}
		catch (IllegalAccessError|Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears the current SDK session only when a token exists.
	 */
	private static void logout() {
		AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
			LoginManager.getInstance().logOut();
        }
	}
	
    /**
     * Logs out first, then replaces the login listener and starts the login dialog with read
     * permissions; the result returns through the callback registered in initFacebookSDK.
     */
    public static void login(final XinydInterface.onThirdPartyLoginListener listener) {
    	
    	logout();

    	mOnThirdPartyLoginListener = listener;
        
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	if(accessToken == null) {
			// gameID 138 also asks for the friend and gaming scopes; every other game asks only
			// for profile and email.
			if (Constant.gameID == 138) {
				// gaming
				LoginManager.getInstance().logInWithReadPermissions(
						Constant.activity,
						Arrays.asList("public_profile", "email", "user_friends", "gaming_profile", "gaming_user_picture"));
			}
			else {
				LoginManager.getInstance().logInWithReadPermissions(
						Constant.activity,
						Arrays.asList("public_profile", "email"));
			}
    	}
    	else {
    		handleProfile(accessToken);
    	}
    }
    
    /**
     * The new token becomes the SDK's current token before either branch runs; when a friends
     * request is waiting, the login feeds the friend list instead of producing a profile.
     */
    private static void handleLoginResult(LoginResult loginResult) {
		XinydUtils.logE("===handleLoginResult=====");
		final AccessToken accessToken = loginResult.getAccessToken();
		AccessToken.setCurrentAccessToken(accessToken);
		AccessToken.refreshCurrentAccessTokenAsync();
		if (mOnGetFacebookFriendsListener != null) {
			getFbFriendsListByToken(accessToken);
		} else {
			handleProfile(accessToken);
		}
	}

	/**
	 * Fetches the profile, builds the platform parameter map with email and token_for_business,
	 * and posts the token to the server before notifying the login listener.
	 */
	private static void handleProfile(final AccessToken accessToken) {
		XinydUtils.logE("===handleProfile=====");
		getProfileFromAccessToken(accessToken,
				new onGetFacebookProfileListener() {
					@Override
					public void onSuccessed(String userid, String name,
											String email, String tokenForBusiness) {
						HashMap<String, String> map = XinydThirdPartyUtils.getParams(userid,
								name, AccessToken.getCurrentAccessToken().getToken(), email);
						// token_for_business may be an empty string when Graph did not return it.
						map.put("token_for_business", tokenForBusiness);
						// Runs on its own thread and does not delay the listener.
						updateFacebookToken(userid, accessToken.getToken());
						if (mOnThirdPartyLoginListener != null) {
							mOnThirdPartyLoginListener.onSuccessed(map);
						}
					}

					@Override
					public void onFailed(String errorMsg) {
						if (mOnThirdPartyLoginListener != null) {
							mOnThirdPartyLoginListener.onFailed(-1, errorMsg);
						}
					}
				});
	}
    
    private static void getProfileFromAccessToken(final AccessToken accessToken, final onGetFacebookProfileListener listener){
		XinydUtils.logE("===getProfileFromAccessToken=====");
		// The Graph callback receives null JSON when the request failed; that case is reported to
		// the platform and mapped to unknown_error.
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback(){
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				XinydUtils.logE("===getProfileFromAccessToken json ===== " + object);
				XinydUtils.logE("===getProfileFromAccessToken===== response " + response.toString());
				XinydUtils.logE("===getProfileFromAccessToken===== request " + response.getRequest().toString());
				if (object == null) {

                    XinydNetwork.reportTPLoginError("newMeRequest json is null and " + response.toString(), "login_fb");

					if (listener != null) {
						listener.onFailed(XinydUtils.getMessage("unknown_error"));
					}
					return;
				}
				try {
					// optString keeps a missing field from throwing: for example {"id":"42"}
					// yields an empty name and email and still succeeds, while a response with no
					// id fails with fb_user_id_is_null.
					String id = object.optString("id", "");
					String name = object.optString("name", "");
					String email = object.optString("email", "");
					String tokenForBusiness = object.optString("token_for_business", "");
					if (!TextUtils.isEmpty(id)) {
						// Only the id and full name are known, so the first, middle and last names
						// are empty and the link is null.
						Profile newProfile = new Profile(id, "", "", "", name, null);
						Profile.setCurrentProfile(newProfile);
						if (listener != null) {
							listener.onSuccessed(id, name, email, tokenForBusiness);
						}
					} else if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("fb_user_id_is_null"));
					}
				} catch (Exception e) {
                    e.printStackTrace();

					XinydUtils.logE("getProfile failed response: " + response.toString());

                    XinydNetwork.reportTPLoginError(response.toString(), "login_fb");

					XinydUtils.logE("getProfileFromAccessToken: " + e.getMessage());
					XinydUtils.logE("getProfile failed json: " + object.toString());
					if (listener != null) {
						listener.onFailed(XinydUtils.getMessage("unknown_error"));
					}
				}
			}
		});
		Bundle parameters = new Bundle();
		// Graph returns only the fields listed here, so email and token_for_business must be named
		// explicitly.
		parameters.putString("fields","id,name,email,token_for_business");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Shares a local video file through the dialog. The listener and type are stored first so that
	 * the dialog callback reports to this caller; then a missing dialog or a missing file fails
	 * early.
	 */
	public static void shareVideo(String type, String path, String hashTag, XinydInterface.onVideoShareListener listener) {

		mOnThirdPartyShareListener = listener;
		if (!TextUtils.isEmpty(type)) {
			mType = type;
		}

		if(!initShareDialog()){
			listener.onFailed();
			return;
		}

		// A missing file is reported through onFileNotExist rather than onFailed, and no dialog is
		// shown.
		File file = new File(path);
		if (!file.exists()) {
			listener.onFileNotExist();
			return;
		}

		try {
			ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(file)).build();
			ShareVideoContent.Builder content = new ShareVideoContent.Builder().setVideo(shareVideo);
			// An empty hashtag is left unset rather than sent.
			if (!TextUtils.isEmpty(hashTag)) {
				content.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
			}
			ShareVideoContent shareVideoContent = content.build();
			mShareDialog.show(shareVideoContent);
		} catch (Exception e) {
			if (listener != null) {
				listener.onFailed();
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same flow as shareVideo for a single local image, and each early exit is also
	 * written to the other-log.
	 */
	public static void sharePhoto(String type, String imgLocalUrl, String hashTag, XinydInterface.onPhotoShareListener listener) {

		mOnThirdPartyShareListener = listener;
		XinydUtils.logD("fb share photo, type: " + type + ", imgLocalUrl: " + imgLocalUrl + ", hashTag: " + hashTag);
		if (!TextUtils.isEmpty(type)) {
			mType = type;
		}

		if(!initShareDialog()){
			SDKLog.writeOtherLog("sharePhoto initShareDialog failed");
			listener.onFailed();
			return;
		}

		File file = new File(imgLocalUrl);
		if (!file.exists()) {
			SDKLog.writeOtherLog("sharePhoto initShareDialog photoFile don't exists");
			listener.onFileNotExist();
			return;
		}

		try {
			SharePhoto.Builder photoBuilder = new SharePhoto.Builder().setImageUrl(Uri.fromFile(file));
			SharePhoto photo = photoBuilder.build();
			SharePhotoContent.Builder content = new SharePhotoContent.Builder().addPhoto(photo);
			if (!TextUtils.isEmpty(hashTag)) {
				content.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
			}
			SharePhotoContent shareContent = content.build();
			mShareDialog.show(shareContent);
		} catch (Exception e) {
			SDKLog.writeTOFileLog(e, "SDK_OTHER_LOG");
			if (listener != null) {
				listener.onFailed();
			}
		}
	}

	/**
	 * Plain link share; unlike the other share methods, it overwrites mType and mSubType even when
	 * they are empty.
	 */
	public static void share(String type,String sub_type,String url,XinydInterface.onThirdPartyShareListener listener){

		mOnThirdPartyShareListener = listener;
		mType = type;
		mSubType = sub_type;

		if(!initShareDialog()){
			listener.onFailed();
			return;
		}

		// canShow is checked after the dialog exists; false reports a failure without showing
		// anything.
		if (!ShareDialog.canShow(ShareLinkContent.class)) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		try {
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
			builder.setContentUrl(Uri.parse(url));

			ShareLinkContent shareLinkContent = builder.build();
			mShareDialog.show(shareLinkContent);
		} catch (Exception e) {
			if (listener != null) {
				listener.onFailed();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Link share with an optional hashtag and quote; the URL goes through Uri.parse unchanged.
	 */
	public static void share(String contentURL, String type, String hashTag, String quote, XinydInterface.onThirdPartyShareListener listener){

		mOnThirdPartyShareListener = listener;
		if (!TextUtils.isEmpty(type))
			mType = type;

		if(!initShareDialog()){
			listener.onFailed();
			return;
		}

		if (!ShareDialog.canShow(ShareLinkContent.class)) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		try {

			ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
			builder.setContentUrl(Uri.parse(contentURL));
			if (!TextUtils.isEmpty(hashTag)) {
				builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
			}
			if (!TextUtils.isEmpty(quote)) {
				builder.setQuote(quote);
			}
			ShareLinkContent shareLinkContent = builder.build();

			mShareDialog.show(shareLinkContent);
		} catch (Exception e) {
			if (listener != null) {
				listener.onFailed();
			}
			e.printStackTrace();
		}
	}


	/**
	 * Shares a link to the platform's fb_share.php page instead of contentURL itself; the page
	 * receives the title, description, image, app id and final redirect URL as query parameters.
	 */
	public static void share(boolean useNewAppLink, String appLinkDomain, String title, String contentURL, String description, String imageURL,
			String hashTag, String quote, String playerId, String type, XinydInterface.onThirdPartyShareListener listener) {

		mOnThirdPartyShareListener = listener;

		if(!TextUtils.isEmpty(playerId)){
			mPlayerId = playerId;
		}
		if(!TextUtils.isEmpty(type)){
			mType = type;
		}
		if(!initShareDialog()){
			listener.onFailed();
			return;
		}

		if (!ShareDialog.canShow(ShareLinkContent.class)) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}

		try {

			ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
			// appLinkDomain is joined directly, so it must end with a slash: "x/" with
			// useNewAppLink true and title "Hi there" gives
			// "x/fb_share.php?use_app_link=1&title=Hi+there&...". A null title, description,
			// imageURL, app id or contentURL makes URLEncoder throw, which reports onFailed.
			String url = appLinkDomain + "fb_share.php?use_app_link=" + (useNewAppLink ? "1" : "0") +
					"&title=" + URLEncoder.encode(title, "utf-8") + "&description=" + URLEncoder.encode(description, "utf-8") +
					"&image=" + URLEncoder.encode(imageURL, "utf-8") + "&app_id=" + URLEncoder.encode(Constant.fbAppID, "utf-8") +
					"&redirect_url=" + URLEncoder.encode(contentURL, "utf-8");
			XinydUtils.logE("contentUrl: " + url);
			builder.setContentUrl(Uri.parse(url));
			if(!TextUtils.isEmpty(hashTag)){
				builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
			}
			if(!TextUtils.isEmpty(quote)){
				builder.setQuote(quote);
			}
			ShareLinkContent shareLinkContent = builder.build();
            mShareDialog.show(shareLinkContent);

		} catch (Exception e) {
			if (listener != null) {
				listener.onFailed();
			}
			e.printStackTrace();
		}

	}

	/**
	 * Collects device details on a new thread and posts them as one JSON string under fb_data to
	 * update_device_info; any exception, including a missing resource, is logged and nothing is
	 * sent.
	 */
	public static void postFbS2SEvent() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					HashMap<String, String> param = new HashMap<>();
					JSONObject jsonObject = new JSONObject();
					Context context = Constant.activity;

					jsonObject.put("installer_package", getInstallerPackageName(context));

					// The scheme list holds http, https, the package name and the app's
					// fb_login_protocol_scheme string resource.
					JSONArray urlSchems = new JSONArray();
					urlSchems.put("http");
					urlSchems.put("https");
					urlSchems.put(Constant.packageName);

					// getIdentifier returns 0 when the resource is absent, and getString(0) then
					// throws, which ends the thread in the catch block.
					int resourceId2 = context.getResources().getIdentifier("fb_login_protocol_scheme", "string", Constant.packageName);
					urlSchems.put(context.getString(resourceId2));

					jsonObject.put("url_schemes", urlSchems);
					jsonObject.put("anon_id", AppEventsLogger.getAnonymousAppDeviceGUID(context));
					jsonObject.put("package_name", Constant.packageName);
					jsonObject.put("screen_density", String.valueOf(SystemInfoUtils.getDisplayMetrics()));
					jsonObject.put("cpu_core", String.valueOf(SystemInfoUtils.getCpuCoreNumber()));
					// The pattern #.00 keeps two decimals and drops a leading zero, so 1536
					// becomes "1.50" and 512 becomes ".50".
					DecimalFormat decimalFormat = new DecimalFormat("#.00");
					String totalSize = decimalFormat.format(SystemInfoUtils.getTotalStorageSize() / 1024.0);
					String freeSize = decimalFormat.format(SystemInfoUtils.getAvailableStorageSize() / 1024.0);
					jsonObject.put("external_storage_size", totalSize);
					jsonObject.put("free_external_storage_size", freeSize);
					jsonObject.put("device_time_zone", TimeZone.getDefault().getID());

					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					CharSequence carrierId = null;
					// getSimCarrierIdName exists from API 28; below that, carrierId stays null,
					// and org.json's put with a null value removes the key, so carrier is omitted.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						carrierId = telephonyManager.getSimCarrierIdName();
						XinydUtils.logD("sim carrier: " + carrierId);
					}
					jsonObject.put("carrier", carrierId);

					param.put("fb_data", jsonObject.toString());
					XinydUtils.logD("postFbS2SEvent payload: " + param);
					String str = XinydNetwork.makeRequest(Constant.platformURL, param, "update_device_info");
					XinydUtils.logD("update_device_info result: " + str);
				}
				catch (Exception e) {
					SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
				}
			}
		}).start();
	}

	/**
	 * Maps a null installer to an empty string so that the JSON field always holds a string.
	 */
	private static String getInstallerPackageName(Context context) {
		String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installerPackageName == null ? "" : installerPackageName;
	}


	/**
	 * Reads the install-referrer row on a background thread and leaves the result in
	 * fbInstallStatus and fbInstallMeasurementJson for sendFacebookInstallMeasurementData; the
	 * read is skipped when an earlier send was already accepted.
	 */
	@SuppressLint("Range")
	public static void getFacebookInstallMeasurementData() {

		getfbInstallThread = new Thread(new Runnable() {
			@Override
			public void run() {

				Cursor cursor = null;

				XinydUtils.logD("start getFacebookInstallMeasurementData");

				// Loaded here so that sendFacebookInstallMeasurementData checks the same flag; the
				// stored value decides whether a read happens.
				lastSendFbInstallReferrerStatus = XinydSharedPreferencesUtils.getIntValue(LAST_SEND_FB_INSTALL_STATUS);

				if (lastSendFbInstallReferrerStatus != 1) {
					try {

						// -1: not determined yet
						fbInstallStatus = -1;

						// The facebook_app_id string resource forms the last path segment of the
						// provider URI.
						String fbAppId = Constant.activity.getString(Constant.activity.getResources().getIdentifier("facebook_app_id", "string", Constant.packageName));

						final String columnInstallReferrer = "install_referrer";
						final String columnActualTimeStamp = "actual_timestamp";
						final String columnIsCT = "is_ct";

						String[] projection = {columnInstallReferrer, columnIsCT, columnActualTimeStamp};
						Uri uri = null;

						// The first provider authority is tried before the second, and the first
						// one that resolves supplies the URI.
						if (Constant.activity.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
							uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + fbAppId);
						} else if (Constant.activity.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
							uri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" + fbAppId);
						} else {
							// neither Facebook nor Instagram provider available
							fbInstallStatus = 1;
							return;
						}

						// Only the first row is read, using the three projected columns.
						cursor = Constant.activity.getContentResolver().query(uri,
								projection, null, null, null);
						if (cursor == null) {
							fbInstallStatus = 2;
							return;
						}

						if (cursor.moveToFirst()) {
							// @SuppressLint("Range") on the method covers these lookups, which
							// lint flags because getColumnIndex can return -1.
							int referrerColumnIndex = cursor.getColumnIndex(columnInstallReferrer);
							int tmColumnIndex = cursor.getColumnIndex(columnActualTimeStamp);
							int ctColumnIndex = cursor.getColumnIndex(columnIsCT);
							String installReferrer = cursor.getString(referrerColumnIndex);
							long actualTimestamp = cursor.getLong(tmColumnIndex);
							int isCT = cursor.getInt(ctColumnIndex);

							fbInstallMeasurementJson = new JSONObject();
							fbInstallMeasurementJson.put(columnInstallReferrer, installReferrer);
							fbInstallMeasurementJson.put(columnActualTimeStamp, actualTimestamp);
							fbInstallMeasurementJson.put(columnIsCT, isCT);

							// Status 0 is set only after the JSON is complete.
							fbInstallStatus = 0;
							XinydUtils.logE("installReferrer -> " + installReferrer + ", actualTimestamp -> " + actualTimestamp + ", isCT -> " + isCT);

						} else {
							fbInstallStatus = 3;
						}

					} catch (Exception e) {
                        SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}

				} else {
					XinydUtils.logD("The last attempt was already successful. return");
					return;
				}

			}
		});

		getfbInstallThread.start();
	}


	/**
	 * Sends the measurement when the feature flag is on and no send has succeeded yet; the work
	 * runs on a new thread that first waits for the reader.
	 */
	public static void sendFacebookInstallMeasurementData() {

		if (Constant.openFacebookInstallMeasurement == 0) {
			XinydUtils.logD("openFacebookInstallMeasurement is 0, return");
			return;
		}

		if (lastSendFbInstallReferrerStatus == 1) {
			XinydUtils.logD("lastSendFbInstallReferrerStatus is 1, return");
			return;
		}

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (getfbInstallThread != null) {
						// join blocks this worker until the reader finishes, so the reader's
						// writes to the static fields are visible here.
						getfbInstallThread.join();
					}

					if (fbInstallMeasurementJson != null) {
						HashMap<String, String> param = new HashMap<>();
						param.put("fb_install_measurement", fbInstallMeasurementJson.toString());
						CommonResult result = XinydNetwork.makeApiRequestCurrThread(param, "update_device_info");
						// Only a successful response sets and persists the flag to 1, which stops
						// reading and sending on later runs; a failure leaves it unset for another
						// attempt.
						if (result.isSuccess()) {
							lastSendFbInstallReferrerStatus = 1;
							XinydSharedPreferencesUtils.saveIntValue(LAST_SEND_FB_INSTALL_STATUS, lastSendFbInstallReferrerStatus);
						}
					}

					// The status code is posted even when no row was sent; for example, status 1
					// posts mir_log "1".
					if (fbInstallStatus != -1) {
						HashMap param = new HashMap();
						param.put("mir_log", String.valueOf(fbInstallStatus));
						String resultRecordInstallLog = XinydNetwork.makeRequest(Constant.platformURL, param, "record_front_log");
						XinydUtils.logD("record_front_log result: " + resultRecordInstallLog);
					}

				}
				catch (Exception e) {
					SDKLog.writeExceptionLog(e);
				}
			}
		});
		t.start();
	}


	// 以下接口用于处理用户的好友信息
	public static void getFbMePicture(final XinydInterface.onGetFacebookPictureListener listener) {
		// Uses the SDK's current token when one exists; otherwise it first asks the platform
		// server for a stored token.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null) {
			getFacebookTokenFromPlatform(new XinydInterface.onGetFacebookTokenListener() {
				@Override public void onSuccess(AccessToken token) {
					getFbMePictureByToken(token, listener);
				}

				@Override public void onFailed() {
					listener.onFailed();
				}
			});
		} else {
			getFbMePictureByToken(accessToken, listener);
		}
	}

	private static void getFbMePictureByToken(final AccessToken accessToken, final XinydInterface.onGetFacebookPictureListener listener) {
		GraphRequest request =
				GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
						try {
							XinydUtils.logE("getFbMePictureByToken jsonObject: " + jsonObject);
							// getJSONObject throws on a missing picture or data object, and a null
							// jsonObject throws as well; both report onFailed.
							JSONObject dataObj = jsonObject.getJSONObject("picture").getJSONObject("data");
							String pictureURL = dataObj.getString("url");
							if (!TextUtils.isEmpty(pictureURL)) {
								listener.onSuccess(pictureURL);
							}
						} catch (Exception e) {
							listener.onFailed();
						}
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields","id,name,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Stores the listener in mOnGetFacebookFriendsListener, then gets a token from the SDK or the
	 * platform and refreshes it before reading friends.
	 */
	public static void getFbFriendsList(final XinydInterface.onGetFacebookFriendsListener listener) {
		mOnGetFacebookFriendsListener = listener;

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null) {
			getFacebookTokenFromPlatform(new XinydInterface.onGetFacebookTokenListener() {
				@Override public void onSuccess(AccessToken token) {
					refreshFBToken(token);
				}

				// A failed platform lookup is reported as onNoBind and ends the request.
				@Override public void onFailed() {
					if (mOnGetFacebookFriendsListener != null) {
						mOnGetFacebookFriendsListener.onNoBind();
					}
					mOnGetFacebookFriendsListener = null;
				}
			});
		} else {
			refreshFBToken(accessToken);
		}
	}

	/**
	 * Rejects tokens without user_friends. A usable token is made current and refreshed, and only
	 * a refreshed token that has not expired goes on to the friends request.
	 */
	private static void refreshFBToken(final AccessToken accessToken) {
		if (null == accessToken) { // 不能更新，也不能回去friends
			if (mOnGetFacebookFriendsListener != null) {
				mOnGetFacebookFriendsListener.onTokenFailure();
			}
			XinydUtils.logD("currentToken is null");
			mOnGetFacebookFriendsListener = null;
		} else if (!accessToken.getPermissions().contains("user_friends")) { // 不能更新，也不能回去friends
			if (mOnGetFacebookFriendsListener != null) {
				mOnGetFacebookFriendsListener.onTokenFailure();
			}
			XinydUtils.logD("currentToken is not contains user_friends");
			mOnGetFacebookFriendsListener = null;
		} else { // 可以更新
			AccessToken.setCurrentAccessToken(accessToken);
			AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
				@Override
				public void OnTokenRefreshed(AccessToken newToken) {
					if (newToken.isExpired()) { // 过期就算了
						if (mOnGetFacebookFriendsListener != null) {
							mOnGetFacebookFriendsListener.onTokenFailure();
						}
						mOnGetFacebookFriendsListener = null;
					} else {
						getFbFriendsListByToken(newToken);
						// The refreshed token is also sent back to the platform server.
						updateFacebookToken(newToken.getUserId(), newToken.getToken());
					}
				}

				@Override
				public void OnTokenRefreshFailed(FacebookException exception) {
					SDKLog.writeTOFileLog(exception.getMessage(), "SDK_EXCEPTION_LOG");
					if (mOnGetFacebookFriendsListener != null) {
						mOnGetFacebookFriendsListener.onTokenFailure();
					}
					mOnGetFacebookFriendsListener = null;
				}
			});
		}
	}

	/**
	 * Reads the friend list through Graph, keyed by Facebook id, then asks the server which ids
	 * have platform uids; only matched friends are returned.
	 */
	private static void getFbFriendsListByToken(final AccessToken accessToken) {
		GraphRequest request =
				GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
					@Override
					public void onCompleted(final JSONArray jsonArray, GraphResponse graphResponse) {
						try {
							if (null == jsonArray) {
								SDKLog.writeTOFileLog(graphResponse.toString(), "SDK_OTHER_LOG");
								// Graph error code 190 goes to onTokenFailure, and any other error
								// goes to onFailed with its message.
								if (graphResponse.getError().getErrorCode() == 190) {
									if (mOnGetFacebookFriendsListener != null) {
										mOnGetFacebookFriendsListener.onTokenFailure();
									}
								} else {
									if (mOnGetFacebookFriendsListener != null) {
										mOnGetFacebookFriendsListener.onFailed(graphResponse.getError().getErrorMessage());
									}
								}
								mOnGetFacebookFriendsListener = null;
							} else {
								final HashMap<String, FacebookFriend> facebookFriendsMap = new HashMap<String, FacebookFriend>();
								JSONArray tpUserIdArray = new JSONArray();

								// Entries with an empty id still go into tpUserIdArray but not
								// into the map: [{"id":"a"},{"name":"b"}] sends ["a",""] and can
								// return at most friend a.
								for (int i = 0; i < jsonArray.length(); i++) {
									 JSONObject jsonObject = jsonArray.getJSONObject(i);
									 if (jsonObject != null) {
										 String id = jsonObject.optString("id", "");
										 tpUserIdArray.put(id);

										 if (!TextUtils.isEmpty(id)) {
											 String name = jsonObject.optString("name", "");
											 FacebookFriend facebookFriend = new FacebookFriend();
											 facebookFriend.setName(name);
											 JSONObject pictureObject = jsonObject.optJSONObject("picture");
											 if (pictureObject != null) {
												 JSONObject dataObject = pictureObject.optJSONObject("data");
												 if (dataObject != null) {
													 String pictureURL = dataObject.optString("url", "");
													 facebookFriend.setPicture(pictureURL);
												 }
											 }
											 facebookFriendsMap.put(id, facebookFriend);
										 }
									 }
								}
								// With no entries at all, the listener gets an empty list without
								// a server call.
								if (tpUserIdArray.length() == 0) {
									if (mOnGetFacebookFriendsListener != null) {
										mOnGetFacebookFriendsListener.onSuccess(new ArrayList<FacebookFriend>());
									}
									mOnGetFacebookFriendsListener = null;
								} else {
									getUidByTpUserId(tpUserIdArray, new XinydInterface.onGetUidByTpUserIdListener() {
										@Override public void onSuccess(JSONObject uidJsonObj) {
											try {
												Iterator<String> uidIterator = uidJsonObj.keys();
												ArrayList<FacebookFriend> friends = new ArrayList<FacebookFriend>();
												// The server result maps each Facebook id to a uid;
												// returned ids that are not in the map are skipped,
												// and the list follows the key order of that object.
												while (uidIterator.hasNext()) {
													String fbId = uidIterator.next();
													FacebookFriend friend = facebookFriendsMap.get(fbId);
													if (friend != null) {
														friend.setUid(uidJsonObj.getString(fbId));
														friends.add(friend);
													}
												}
												if (mOnGetFacebookFriendsListener != null) {
													mOnGetFacebookFriendsListener.onSuccess(friends);
												}
												mOnGetFacebookFriendsListener = null;
											} catch (Exception e) {
												if (mOnGetFacebookFriendsListener != null) {
													mOnGetFacebookFriendsListener.onFailed(e.getMessage());
												}
												mOnGetFacebookFriendsListener = null;
											}
										}

										@Override public void onFailed(String msg) {
											if (mOnGetFacebookFriendsListener != null) {
												mOnGetFacebookFriendsListener.onFailed(msg);
											}
											mOnGetFacebookFriendsListener = null;
                                        }
                                    });
								}
							}
						} catch(Exception e) {
							if (mOnGetFacebookFriendsListener != null) {
								mOnGetFacebookFriendsListener.onFailed(e.getMessage());
							}
							mOnGetFacebookFriendsListener = null;
						}
					}
				});
        Bundle parameters = new Bundle();
        parameters.putString("fields","id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
	}

	/**
	 * Posts the id array to get_uid_by_tp_user_id on a new thread; the listener is called on that
	 * thread, not on the caller's.
	 */
	private static void getUidByTpUserId(final JSONArray jsonArray, final XinydInterface.onGetUidByTpUserIdListener listener) {
		new Thread(new Runnable() {
			@Override public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("tp_code", "fb");
					param.put("tp_user_id_array", jsonArray.toString());
					CommonResult commonResult = XinydNetwork.makeApiRequestCurrThread(param, "get_uid_by_tp_user_id");
					XinydUtils.logE(commonResult.toString());

					if (commonResult.isSuccess()) {
						listener.onSuccess(commonResult.getData());
					} else {
						listener.onFailed(commonResult.getErrorMsg());
					}
				} catch (Exception e) {
					listener.onFailed(e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Fetches a stored token for the current user on a new thread, wraps it in an AccessToken with
	 * a far-future expiry, fixed public_profile, email and user_friends permissions and the
	 * current time as last refresh, then makes it current.
	 */
	private static void getFacebookTokenFromPlatform(final XinydInterface.onGetFacebookTokenListener listener) {
		new Thread(new Runnable() {
			@Override public void run() {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("uid", Constant.currentUser.getUserID());
				param.put("tp_app_id", Constant.fbAppID);
				param.put("tp_code", "fb");
				String response = XinydNetwork.makeRequest(Constant.platformURL, param, "get_third_token");
                // the response carries the access token, so it is not logged
                XinydUtils.logE("get_third_token request finished");

				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing error_code counts as -1 and so as a failure; only 0 with a
					// non-empty access_token succeeds.
					int error_code = jsonObject.optInt("error_code", -1);
					if (error_code == 0) {
						String access_token = jsonObject.optString("access_token", "");
						String tp_user_id = jsonObject.optString("tp_user_id", "1");
						if (TextUtils.isEmpty(access_token)) {
							if (listener != null){
								listener.onFailed();
							}
						} else {
							HashSet<String> permissions = new HashSet<String>(Arrays.asList("public_profile", "email", "user_friends"));
							AccessToken t = new AccessToken(access_token, Constant.fbAppID, tp_user_id, permissions, new HashSet<String>(), new HashSet<String>(), null, new Date(Long.MAX_VALUE), new Date(), null);
							AccessToken.setCurrentAccessToken(t);
							if (listener != null){
								listener.onSuccess(t);
							}
						}
					} else {
						if (listener != null){
							listener.onFailed();
						}
					}
				} catch (Exception e) {
					if (listener != null){
						listener.onFailed();
					}
				}
			}
		}).start();
	}

	/**
	 * Sends the user's token to update_third_token on a new thread; exceptions are caught and
	 * dropped without any callback.
	 */
	private static void updateFacebookToken(final String tp_user_id, final String access_token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("tp_user_id", tp_user_id);
					param.put("access_token", access_token);
					param.put("uid", Constant.currentUser.getUserID());
					param.put("tp_code", "fb");
					param.put("tp_app_id", Constant.fbAppID);
					String str = XinydNetwork.makeRequest(Constant.platformURL, param, "update_third_token");
					XinydUtils.logE("update_third_token: " + str);
				}
				catch (Exception e) {}
			}
		}).start();
	}


	/**
	 * Must be called from the host activity's onActivityResult, because this is how login and
	 * share dialog results reach the callbacks above; it does nothing before initFacebookSDK.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
