/*
 * Shows the privacy consent popups and records the choices made in them. The config methods parse
 * server JSON into the static needShowEEA and needShowUSA flags and the privacyInfo and
 * singleLayerPrivacyInfo models. checkAndShowPolicy then opens each pending popup as its own
 * full-screen panel window, added through the activity's WindowManager, and clears each flag when
 * its popup closes. The EEA popup can stack a settings page over its first page in the same frame,
 * and the in-game entry point fetches info and opens that settings page alone. Close handlers here
 * save the policy version to shared preferences and report the states onward, and the config
 * methods must run before checkAndShowPolicy because both flags start false.
 */
package com.bravalio.platform.android.privacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydAdjust;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUIUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class PrivacyPolicyDialog {

    /**
     * Channel tags passed to PrivacyNetworkUtils with each show or update report, naming the popup
     * or in-game settings page that produced the consent.
     */
    public static final String OPT_CHANNEL_EEA_POPUP = "eea_popup";
    public static final String OPT_CHANNEL_SINGLE_POPUP = "single_popup";
    public static final String OPT_CHANNEL_INGAME = "ingame";
    /**
     * Set by configPrivacyInfo from need_show and cleared when the EEA popup closes; false until
     * configured.
     */
    private static boolean needShowEEA = false;
    /**
     * Shared by the EEA popup, the settings page and updatePrivacyState; stays null until an EEA
     * config with need_show true is parsed.
     */
    public static PrivacyInfo privacyInfo;
    public static SingleLayerPrivacyInfo singleLayerPrivacyInfo;
    /**
     * Set by configSingleLayerPrivacyInfo and cleared when the single-layer popup closes.
     */
    private static boolean needShowUSA = false;
    /**
     * Shared-preferences key under which the accepted policy version is stored.
     */
    private static String PRIVACY_VERSION = "privacy_version";


    /**
     * Builds the popup on the UI thread, so it may be called from any thread, and reads
     * Constant.activity when called. The settings link stacks a new settings page over the first
     * page inside the same frame, and each click builds a fresh one. Its back button removes only
     * that page. Closing it, or pressing continue, removes the whole window and passes the two
     * states to listener.
     */
    public static void showEEADialog(final XinydInterface.onPrivacyCloseListener listener) {
        final Activity mActivity = Constant.activity;
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivacyDialogViewFirstPage firstPage = new PrivacyDialogViewFirstPage(mActivity);
                FrameLayout mainLayout = createMainLayout(mActivity);
                mainLayout.addView(firstPage);
                showView(mActivity, mainLayout);
                firstPage.setOnSettingClickListener((view) -> {
                    PrivacyDialogViewSecondPage thirdPage = new PrivacyDialogViewSecondPage(mActivity);
                    thirdPage.setPrivacyInfo(privacyInfo);
                    thirdPage.setOnBackClickListener((view1) -> mainLayout.removeView(thirdPage));
                    thirdPage.setOnPrivacyCloseListener(new XinydInterface.onPrivacyCloseListener() {
                        @Override
                        public void onClosed(int performanceState, int marketingState) {
                            removeWindow(mActivity, mainLayout);
                            listener.onClosed(performanceState, marketingState);
                        }
                    });
                    mainLayout.addView(thirdPage);
                });
                firstPage.setOnContinueClickListener(new XinydInterface.onPrivacyCloseListener() {
                    @Override
                    public void onClosed(int performanceState, int marketingState) {
                        removeWindow(mActivity, mainLayout);
                        BigDataTrack.logGameLoginEvent("click continue button", 9998, "");
                        listener.onClosed(performanceState, marketingState);
                    }
                });
                firstPage.setPrivacyInfo(privacyInfo);
            }
        });
    }

    /**
     * Null JSON returns early and leaves the flag and privacyInfo as they were. Parse errors are
     * logged, not thrown. A missing need_show reads as false, so privacyInfo is only replaced when
     * the popup is wanted.
     */
    public static void configPrivacyInfo(boolean isUsaStrictLocation, JSONObject eeaPrivacyJson) {
        try {
            if (eeaPrivacyJson == null) {
                XinydUtils.logD("privacyTipsJson is null");
                return;
            }
            needShowEEA = eeaPrivacyJson.optBoolean("need_show", false);
            if (needShowEEA) {
                privacyInfo = PrivacyInfo.parseJson(eeaPrivacyJson);
                // A strict location that is not a strict US one counts as EEA, as in
                // PrivacyNetworkUtils.
                privacyInfo.isEeaLocation = !isUsaStrictLocation;
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Shows whichever popups are pending. Both can be shown at once because each is its own
     * window. When both are pending, listener.onClosed is called once, after the last popup
     * closes. If nothing is
     * pending, the listener fires right away.
     */
    public static void checkAndShowPolicy(final XinydInterface.onCloseListener listener) {
        if (!needShowEEA && !needShowUSA) {
            listener.onClosed();
            return;
        }
        try {
            BigDataTrack.logGameLoginEvent("show privacy policy", 9999, "");
            // The two ifs are independent, so both windows open when both flags are set. Example:
            // the EEA popup closes first and needShowEEA becomes false, but needShowUSA is still
            // true, so nothing fires. When the single-layer popup closes, its flag clears;
            // needShowEEA is already false, so listener.onClosed runs once.
            if (needShowEEA) {
                PrivacyNetworkUtils.recordStrictPrivacyShowEvent(OPT_CHANNEL_EEA_POPUP);
                showEEADialog(new XinydInterface.onPrivacyCloseListener() {
                    @Override
                    public void onClosed(int performanceState, int marketingState) {
                        XinydUtils.logD("performanceState: " + performanceState + ", marketingState: " + marketingState);
                        updatePrivacyState(performanceState, marketingState, OPT_CHANNEL_EEA_POPUP);
                        needShowEEA = false;
                        if (!needShowUSA) {
                            listener.onClosed();
                        }
                    }
                });
            }
            if (needShowUSA) {
                PrivacyNetworkUtils.recordStrictPrivacyShowEvent(OPT_CHANNEL_SINGLE_POPUP);
                showUsaDialog(new XinydInterface.onCloseListener() {
                    @Override
                    public void onClosed() {
                        // Closing the single-layer popup, by accept or by a tap on the backdrop,
                        // always records 1 for both states with the server's new_privacy_version.
                        int privacyVersion = singleLayerPrivacyInfo.new_privacy_version;
                        savePrivacyVersion(privacyVersion);
                        PrivacyNetworkUtils.updatePrivacyInfo(1, 1, privacyVersion, OPT_CHANNEL_SINGLE_POPUP);
                        needShowUSA = false;
                        if (!needShowEEA) {
                            listener.onClosed();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while setting up the popups is logged, and the listener is still
            // called so the caller does not wait for a close that will not come.
            SDKLog.writeExceptionLog(e);
            listener.onClosed();
        }
    }

    /**
     * Builds on the UI thread. The frame itself is clickable, so a tap that reaches it closes the
     * popup just as the accept button does. Both paths remove the window before calling
     * closeListener.
     */
    public static void showUsaDialog(final XinydInterface.onCloseListener closeListener) {
        Activity mActivity = Constant.activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout mainLayout = createMainLayout(mActivity);
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeWindow(mActivity, mainLayout);
                        closeListener.onClosed();
                    }
                });
                ConfirmDialogViewNewTwo confirmDialogView = new ConfirmDialogViewNewTwo(mActivity);
                confirmDialogView.setSingleLayerPrivacyInfo(singleLayerPrivacyInfo);
                confirmDialogView.setOnAcceptClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeWindow(mActivity, mainLayout);
                        closeListener.onClosed();
                    }
                });
                mainLayout.addView(confirmDialogView);
                showView(mActivity, mainLayout);
            }
        });
    }

    /**
     * Adds the frame as a full-size translucent application panel through the activity's own
     * WindowManager, anchored to the bottom and keeping the screen on. Must run on the UI thread;
     * callers here reach it through runOnUiThread.
     */
    private static void showView(Activity activity, View floatView) {
        int layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        int layoutParamsFlag =
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN // 使窗口占满整个屏幕，包括状态栏。
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                layoutParamsType, layoutParamsFlag,
                PixelFormat.TRANSLUCENT);

        int gravity = Gravity.BOTTOM;
        params.gravity = gravity;
        // getIdentifier returns 0 when no style named window_show_style exists in
        // Constant.resPackageName, which leaves the window with no custom animation.
        params.windowAnimations = activity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
        // Only for these game IDs is the frame made immersive and, from API 28, the window allowed
        // into short-edge display cutouts.
        if (Constant.gameID == 136 || Constant.gameID == 138 || Constant.gameID == 139 || Constant.gameID == 142 || Constant.gameID == 143) {
            XinydUIUtils.immersiveMode(floatView);
            if (Build.VERSION.SDK_INT >= 28) {
            	params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        activity.getWindowManager().addView(floatView, params);
    }

    /**
     * Root frame for one popup window. Its first child is a full-size backdrop, and pages added
     * later stack above it in order, so removing a page reveals the one beneath.
     */
    private static FrameLayout createMainLayout(Context context) {
        FrameLayout mainLayout = new FrameLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // half-transparent black backdrop
        layout.setBackgroundColor(0x80000000);
        layout.setGravity(Gravity.BOTTOM);
        mainLayout.addView(layout);
        return mainLayout;
    }

    /**
     * A null view is ignored. Removal goes through runOnUiThread, which runs at once when already
     * on the UI thread, as it is from click handlers.
     */
    private static void removeWindow(Activity mActivity, View contentView) {
        if (contentView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(contentView);
                }
            });
        }
    }

    /**
     * Converts a design size to pixels: the ui2pxMin result is scaled by 1.44 and truncated to
     * int. Example: if ui2pxMin returns 25 the result is 36; if it returns 26 the result is 37
     * (37.44 truncated).
     */
    public static int getRealPx(int value) {
        return (int) (XinydUtils.ui2pxMin(Constant.activity, value) * 1.44);
    }

    /**
     * Makes the first occurrence of match_txt in showTxt open replaceValue in a browser,
     * underlined only when underlined is set. If match_txt is not found, the span is built but
     * never attached. showTxt must be the text the SpannableString was built from, or the indices
     * will not line up.
     */
    public static void configTextUrl(final MatchReplace matchReplace, String showTxt, SpannableString spannableStr) {
        int index = showTxt.indexOf(matchReplace.match_txt);
        ClickableSpan clickMatch = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Xinyd.openBrowser(matchReplace.replaceValue);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (matchReplace.underlined) {
                    ds.setUnderlineText(true);
                }
            }
        };
        if (index >= 0) {
            spannableStr.setSpan(clickMatch, index, index + matchReplace.match_txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Like configTextUrl, but attaches to the last occurrence of match_txt, always underlines, and
     * forwards the tap to listener.
     */
    public static void configTextClickListener(PrivacyInfo.MarkValue markValue, String showTxt, SpannableString spannableStr,
                                               final View.OnClickListener listener) {
        int index = showTxt.lastIndexOf(markValue.match_txt);
        ClickableSpan clickMatch = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        if (index >= 0) {
            spannableStr.setSpan(clickMatch, index, index + markValue.match_txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 获取隐私政策信息
     */
    public static void getPrivacyState(final XinydInterface.onGetPrivacyInfoListener listener) {
        // Each of the three outcomes from PrivacyNetworkUtils.getprivacyInfo is passed to listener
        // unchanged.
        PrivacyNetworkUtils.getprivacyInfo(new XinydInterface.onGetPrivacyInfoListener() {
            @Override
            public void onSuccess(PrivacyInfo privacyInfo) {
                listener.onSuccess(privacyInfo);
            }

            @Override
            public void onNotPrivacyLocation() {
                listener.onNotPrivacyLocation();
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        });
    }


    /**
     * 更新保存在本地隐私状态
     *
     * @param performanceState 游戏性能和分析的状态
     * @param marketingState   个性化广告的状态
     */
    public static void updatePrivacyState(int performanceState, int marketingState, String optChannel) {
        // If privacyInfo is null, version 1 is saved and the SDK calls below are told the
        // location is not in the EEA.
        int privacyVersion = privacyInfo == null ? 1 : privacyInfo.new_privacy_version;
        boolean isEeaLocation = privacyInfo != null && privacyInfo.isEeaLocation;
        // The version is saved locally before the three tracking SDKs and the server are told of
        // the new states.
        savePrivacyVersion(privacyVersion);
        // Only 1 counts as granted; any other value, such as 0, turns that setting off.
        boolean performance = performanceState == 1;
        boolean marketing = marketingState == 1;
        Analytic.setPrivacyStatus(isEeaLocation, performance, marketing);
        XinydAdjust.setPrivacyStatus(isEeaLocation, performance, marketing);
        XinydAFTracking.savePrivacyStatus(isEeaLocation, performance, marketing);
        PrivacyNetworkUtils.updatePrivacyInfo(performanceState, marketingState, privacyVersion, optChannel);
    }

    /**
     * 展示隐私政策弹窗
     */
    public static void showPrivacyDialogView() {
        // In-game entry point. It fetches fresh info, then on the UI thread shows the settings
        // page alone with the back button hidden, and a close records the states under the ingame
        // channel. Failure and a non-privacy location do nothing. The page reads the static
        // privacyInfo field, which the onSuccess parameter of the same name shadows inside this
        // callback.
        PrivacyNetworkUtils.getprivacyInfo(new XinydInterface.onGetPrivacyInfoListener() {
            @Override
            public void onSuccess(PrivacyInfo privacyInfo) {
                Constant.activity.runOnUiThread(() -> {
                    showSecondPrivacyView(new XinydInterface.onPrivacyCloseListener() {
                        @Override
                        public void onClosed(int performanceState, int marketingState) {
                            updatePrivacyState(performanceState, marketingState, OPT_CHANNEL_INGAME);
                            XinydUtils.logD("performanceState: " + performanceState + ", marketingState: " + marketingState);
                        }
                    });
                });
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onNotPrivacyLocation() {

            }
        });
    }

    /**
     * Touches views directly, so it must be called on the UI thread. The window is added first,
     * and the page then appears in the already attached frame.
     */
    private static void showSecondPrivacyView(XinydInterface.onPrivacyCloseListener listener) {
        final Activity mActivity = Constant.activity;
        FrameLayout mainLayout = createMainLayout(mActivity);
        showView(mActivity, mainLayout);
        PrivacyDialogViewSecondPage thirdPage = new PrivacyDialogViewSecondPage(mActivity);
        thirdPage.hideBackBtn();
        thirdPage.setPrivacyInfo(privacyInfo);
        thirdPage.setOnBackClickListener((view1) -> mainLayout.removeView(thirdPage));
        thirdPage.setOnPrivacyCloseListener(new XinydInterface.onPrivacyCloseListener() {
            @Override
            public void onClosed(int performanceState, int marketingState) {
                removeWindow(mActivity, mainLayout);
                listener.onClosed(performanceState, marketingState);
            }
        });
        mainLayout.addView(thirdPage);
    }

    public static int getPrivacyVersion() {
        // Returns the version saved by the last close. For a key never saved, the value is
        // whatever getIntValue defaults to.
        return XinydSharedPreferencesUtils.getIntValue(PRIVACY_VERSION);
    }


    private static void  savePrivacyVersion(int privacyVersion) {
        XinydSharedPreferencesUtils.saveIntValue(PRIVACY_VERSION, privacyVersion);
    }

    /**
     * Null JSON leaves needShowUSA and singleLayerPrivacyInfo unchanged. singleLayerPrivacyInfo is
     * only replaced when need_show is true; checkAndShowPolicy reads its new_privacy_version when
     * that popup closes.
     */
    public static void configSingleLayerPrivacyInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        needShowUSA = jsonObject.optBoolean("need_show", false);
        if (needShowUSA) {
            singleLayerPrivacyInfo = SingleLayerPrivacyInfo.parseJson(jsonObject);
        } else {
            needShowUSA = false;
        }
    }


}
