/*
 * Signs a user in with Google, first through the Credential Manager sign-in-with-Google flow and
 * otherwise through a browser page whose result comes back through onNewIntent. All state is
 * static. initGoogleSignIn must run first to store the context and build the request and
 * cancellation signal; login then stores the listener that later callbacks report to. A Credential
 * Manager result is exchanged with the platform server for a third-party user id on a background
 * thread, while the browser path reads the id, name, token and email straight from the returned
 * URI. Both paths give the listener a map built by XinydThirdPartyUtils.getParams.
 */
package com.bravalio.platform.android.google.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;

public class GoogleLoginHelperNew {

    /**
     * Set to true just before the browser is opened and cleared when onNewIntent receives the
     * redirect, so other code can tell that a browser login is in progress.
     */
    public static boolean isBrowerLogin = false;
    private static CredentialManager credentialManager;
    private static GetSignInWithGoogleOption signInWithGoogleOption;
    /**
     * Set by initGoogleSignIn and used by login, checkGoogleService and the credential call, so
     * init must run before any of them.
     */
    private static Context mContext;
    private static GetCredentialRequest credentialRequest;
    /**
     * Created once per init and reused by every login call; its cancel listener reports to
     * whichever listener is current when the cancel happens.
     */
    private static CancellationSignal cancellationSignal;
    /**
     * Replaced on each login call, so a later login takes over the callbacks of any earlier one
     * still pending.
     */
    private static XinydInterface.onThirdPartyLoginListener mListener;

    public static void initGoogleSignIn(Context context) {
        mContext = context;
        try {
            // This lookup throws when the googleid library is absent, and the catch then leaves
            // signInWithGoogleOption null, which login reports as "google SDK init failed".
            Class.forName("com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption");
            // getIdentifier returns 0 when no string with this name exists in the package, and the
            // early return then also leaves the option null.
            int webClientId = context.getResources().getIdentifier("sign_in_with_google_web_client_id", "string", Constant.packageName);
            if (webClientId == 0) {
                return;
            }
            String serverClientId = mContext.getString(webClientId);
            signInWithGoogleOption = new GetSignInWithGoogleOption.Builder(serverClientId).build();
            credentialRequest = new GetCredentialRequest.Builder().addCredentialOption(signInWithGoogleOption).build();
            cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (mListener != null) {
                        mListener.onCanceled();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        mListener = listener;
        // Credential Manager is used only when Play services report success and useGGWeb is 0;
        // every other case falls through to the browser login.
        if (checkGoogleService() && Constant.useGGWeb == 0) {
            if (signInWithGoogleOption == null) {
                listener.onFailed(-1, "google SDK init failed");
                return;
            }
            // A new CredentialManager is created on each call, and its callback runs on a fresh
            // single-thread executor, so listener calls from here happen off the caller's thread.
            credentialManager = CredentialManager.Companion.create(mContext);
            credentialManager.getCredentialAsync(mContext, credentialRequest, cancellationSignal, Executors.newSingleThreadExecutor(), new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                @Override
                public void onResult(GetCredentialResponse getCredentialResponse) {
                    Credential credential = getCredentialResponse.getCredential();
                    // A response that carries no credential is treated as a user cancel.
                    if (credential == null) {
                        mListener.onCanceled();
                        return;
                    }
                    handleCredential(credential);
                }

                @Override
                public void onError(GetCredentialException e) {
                    String msg = e.getMessage();
                    // The decision rests on the exception message text; any other error, including
                    // one with a null message, goes to onFailed.
                    if (msg != null && msg.contains("activity is cancelled by the user")) {
                        //第三方选择页取消，跳到浏览器登录
                        loginByWeb();
                    } else {
                        mListener.onFailed(-1, e.getLocalizedMessage());
                    }
                }
            });
            return;
        }

        loginByWeb();
    }

    private static void loginByWeb() {
        isBrowerLogin = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = Constant.platformURL + "login/goo?game_id=" + Constant.gameID + "&device_id=" + Constant.deviceID + "&return_url=" + Constant.packageName + "://";
        XinydUtils.logE("google login url: " + url);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // The browser is started from the stored activity rather than from mContext.
        Constant.activity.startActivity(intent);
    }


    private static void handleCredential(Credential credential) {
        // Only Google ID token credentials are handled; any other type returns without calling the
        // listener.
        if (credential.getType().equalsIgnoreCase("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
            String id = googleIdTokenCredential.getId();
            String displayName = googleIdTokenCredential.getDisplayName();
            String token = googleIdTokenCredential.getIdToken();
            // The server request runs on its own thread, so the listener callbacks below are made
            // from that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("token", token);
                        params.put("tp_code", "google");
                        CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "get_tp_user_id_by_token");
                        XinydUtils.logE(result.toString());
                        if (result.isSuccess()) {
                            // A missing or empty tp_user_id counts as a failure even when the
                            // request itself succeeded.
                            String tpUserId = result.getData().optString("tp_user_id", "");
                            if (TextUtils.isEmpty(tpUserId)) {
                                mListener.onFailed(-1, "tp user id is empty");
                            } else {
                                // The Google id goes in the fourth argument, the slot where the
                                // browser path passes the email.
                                HashMap<String, String> map = XinydThirdPartyUtils.getParams(tpUserId, displayName, token, id);
                                mListener.onSuccessed(map);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailed(result.getErrorCode(), result.getErrorMsg());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }


    public static void onNewIntent(Intent intent) {
        XinydUtils.logE("google login new get google login information from browser");
        Uri data = intent.getData();
        // The flag is cleared before the data check, so a redirect without data also ends the
        // browser login.
        isBrowerLogin = false;
        if (data == null) {
            mListener.onCanceled();
            return;
        }
        String id = data.getQueryParameter("id");
        String name = data.getQueryParameter("name");
        String token = data.getQueryParameter("access_token");
        String email = data.getQueryParameter("email");
        // Both id and name must be present. A token or email that is absent reaches getParams as
        // null, because getQueryParameter returns null for a missing key.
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

    public static boolean checkGoogleService() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        // 0 means Play services are available; any other result code returns false, and login then
        // takes the browser path.
        if (resultCode == 0) {
            return true;
        }
        return false;
    }
}
