package com.bravalio.platform.android.gmchatnew;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventCode;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardHeightProvider;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.gmchatnew.utils.MockEnv.MockEnv;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.ChatImagePreviewer;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUIUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Centre of the GM chat. The game drives it with JSON commands through callNative (directly, or
 * relayed by MockEnv during development) and hears back through callGame:
 *
 * <pre>
 * {"method": "openGMChat", "params": {
 *     "essential": {"player_id", "server_id", "channel", "price_info"},  (ChatConst)
 *     "optional": {...},                      sent to the server as the chat's condition
 *     "chat_resources": {"res_url", "avatar_res_url", "emoji_groups", "share_msg_groups"},
 *     "msg_source": "1" from the game (default) or "0" from the login screen,
 *     "error_msg", "failed_type": a login failure to open a ticket with (form 50063),
 *     "margin_top": pixels the game keeps for its own bar above the chat}}
 * {"method": "closeGMChat"}
 * {"method": "showWarningView"} / {"method": "hideWarningView"}   (game 141's warning overlay)
 * </pre>
 *
 * Back to the game: {"method": "onGMChatOpened", "status": 1 or 0} once the history is loaded or
 * failed to load, {"method": "onGMChatClosed"} when the chat closes, and
 * {"method": "jumpToGame", "type", "id", "content"} when a share card or goto link is tapped.
 *
 * The chat is a ChatMainView added to the game activity's window, below margin_top and the display
 * cutout. While it is shown, new messages are polled every POLL_INTERVAL_MS.
 */
public class GMChatSystem {

    /**
     * The chat's status from the latest GM message: "pre-process" (no GM has taken it yet),
     * "process" or "closed". Written by NetWorkRequestUtils from worker threads; QA suggestions
     * are offered only while it is "pre-process".
     */
    public static volatile String status = ChatMessage.STATUS_PRE_PROCESS;

    /** Pixels between the top of the game's screen (below the cutout) and the chat. */
    public static int marginTop;

    /** Polling period of new messages while the chat is shown. */
    public static final long POLL_INTERVAL_MS = 5000;

    /** Longest text message, in characters. */
    public static final int MAX_MESSAGE_LENGTH = 500;

    /**
     * Created on first use and kept for the process; getInstance is synchronized so two threads
     * cannot each create one.
     */
    private static GMChatSystem instance;

    /**
     * Bound to the main looper, so the poll task runs on the UI thread like the rest of the chat's
     * view work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ChatMainView chatMainView;
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * True exactly while chatMainView is attached to the activity's window; detach relies on it to
     * know chatMainView is not null.
     */
    private boolean isShow;
    private boolean polling;
    private int safeInsetLeft;
    private int safeInsetTop;
    private int safeInsetRight;
    private int safeInsetBottom;

    /**
     * Re-posts itself after each tick until polling is false. The check at the top ends the chain
     * if a run is still queued after stopPolling.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!polling) {
                return;
            }
            ChatMessageUtils.tickPullMessage();
            // The interval is measured from the end of the tick, so one tick starts at least 5000
            // ms after the previous one started.
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    private GMChatSystem() {
    }

    public static synchronized GMChatSystem getInstance() {
        if (instance == null) {
            instance = new GMChatSystem();
        }
        return instance;
    }

    /**
     * Runs one command from the game (see the class comment) on the UI thread. Unknown methods and
     * bad JSON are logged and ignored.
     */
    public void callNative(final String message) {
        XinydUtils.logD("GMChatSystem callNative: " + message);
        // The game may call in from any thread, so all parsing and view work is moved to the UI
        // thread. Constant.activity must already be set.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject command = new JSONObject(message);
                    String method = command.optString("method");
                    // A command without "method" gives "", which falls to the default branch and
                    // is only logged.
                    switch (method) {
                        case "openGMChat":
                            // A missing "params" gives null here, which showChatView treats as an
                            // empty object.
                            showChatView(command.optJSONObject("params"));
                            break;
                        case "closeGMChat":
                            hideChatView();
                            break;
                        case "showWarningView":
                            EventBus.getDefault().postMessage(EventCode.SHOW_WARNNING_VIEW, null);
                            break;
                        case "hideWarningView":
                            EventBus.getDefault().postMessage(EventCode.HIDE_WARNNING_VIEW, null);
                            break;
                        default:
                            XinydUtils.logE("GMChatSystem unknown method: " + method);
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        });
    }

    /**
     * Sends one answer to the game: through the MockEnv relay while one is connected, otherwise to
     * Unity.
     */
    private static void callGame(JSONObject message) {
        XinydUtils.logD("GMChatSystem callGame: " + message);
        MockEnv mockEnv = MockEnv.getDefault();
        // While a MockEnv relay is connected, every answer goes to it and none to Unity.
        if (mockEnv != null) {
            mockEnv.callServer(message.toString());
        } else {
            UnityCallBack.unitySendMesage(message.toString());
        }
    }

    /**
     * With a null key only the method is sent, e.g. {"method": "onGMChatClosed"}.
     * ("onGMChatOpened", "status", 1) gives {"method": "onGMChatOpened", "status": 1}.
     */
    private static void callGame(String method, String key, Object value) {
        try {
            JSONObject message = new JSONObject();
            message.put("method", method);
            if (key != null) {
                message.put(key, value);
            }
            callGame(message);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Takes the game back out of the chat: tells it where to go (type "goto" with the link, or a
     * share card's type, id and content) and closes the chat.
     */
    public static void jumpToGame(String type, long id, String content) {
        try {
            JSONObject message = new JSONObject();
            message.put("method", "jumpToGame");
            message.put("type", type);
            message.put("id", id);
            message.put("content", content);
            callGame(message);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        // Runs even if building the message failed. The game receives jumpToGame first and then
        // onGMChatClosed.
        getInstance().hideChatView();
    }

    public boolean isShown() {
        return isShow;
    }

    /**
     * Does nothing before the chat has been shown once, because the provider is created only then.
     */
    public void showKeyboard() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.showKeyboard();
        }
    }

    public void hideKeyboard() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.hideKeyboard();
        }
    }

    /**
     * The display cutout's thickness at the top of the screen: the chat starts this far (plus
     * marginTop) below the top.
     */
    public int getOutSafeAreaWidth() {
        // 0 before the first open, below API 28, or when the display has no cutout.
        return safeInsetTop;
    }

    /**
     * The display cutout's thickness at the left of the screen (landscape): the chat starts this
     * far right of the screen's left edge.
     */
    public int getOutSafeAreaHeight() {
        return safeInsetLeft;
    }

    private void showChatView(JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        Activity activity = Constant.activity;
        // Reopening while shown swaps the view in place. The old view is removed without sending
        // onGMChatClosed.
        if (isShow) {
            detach();
        }

        // Each new chat starts as not taken by a GM, so QA suggestions are offered until a GM
        // message changes the status.
        status = ChatMessage.STATUS_PRE_PROCESS;
        if (!params.has("essential")) {
            // No player (a ticket from the login screen): forget the previous chat's.
            Constant.currentPlayerID = "";
            ChatConst.serverId = null;
            ChatConst.channel = "common";
            ChatConst.priceInfo = null;
            ChatConst.condition = null;
        }
        // Runs after the reset above, so a command without "essential" cannot inherit the previous
        // player's values.
        ChatConst.setGMChatNecessaryParams(params);
        ChatConst.setMsgSourcd(params.optString("msg_source", ChatConst.MSG_SOURCE_GAME));
        ChatResources.setChatResources(params.optJSONObject("chat_resources"));
        // Must be set before createLayoutParams reads it below. A missing margin_top gives 0.
        marginTop = params.optInt("margin_top", 0);

        // Everything registered on the view model belongs to the previous chat view.
        clearObservers();

        // initView and initListener register observers on the shared view model, so they must run
        // after clearObservers, not before it.
        chatMainView = new ChatMainView(activity);
        chatMainView.initView();
        initListener(activity);

        // Refreshes the insets that createLayoutParams uses. The insets are read on every open.
        readSafeArea(activity);
        activity.getWindowManager().addView(chatMainView, createLayoutParams(activity));
        // Set only after addView succeeds. If addView throws, the chat stays marked as not shown.
        isShow = true;

        ChatImagePreviewer.init(activity);
        if (keyboardHeightProvider == null) {
            // Created once: each provider adds a keyboard listener that is never removed.
            keyboardHeightProvider = new KeyboardHeightProvider(activity, activity.getWindowManager(), activity.getWindow().getDecorView());
        }

        // onSuccess still reports status 1 if the chat was closed meanwhile. Polling starts only
        // if the chat is still shown, because startPolling checks isShow.
        ChatMessageUtils.initMsgList(params.optString("error_msg"), params.optString("failed_type"), new NetWorkRequestUtils.InitListener() {
            @Override
            public void onSuccess() {
                startPolling();
                callGame("onGMChatOpened", "status", 1);
            }

            @Override
            public void onFailed() {
                callGame("onGMChatOpened", "status", 0);
            }
        });
        // A failed notice request is ignored, and the notice list keeps no value for this chat.
        NetWorkRequestUtils.getNotice(new NetWorkRequestUtils.onGetNoticeListener() {
            @Override
            public void onSuccess(ArrayList<NoticeModel> noticeModels) {
                MsgListViewModel.noticeModel.setValue(noticeModels);
            }

            @Override
            public void onFailed() {
            }
        });
        QARepositoryUtils.initQARepository();
    }

    /**
     * The wiring the chat's views leave to their owner: the send and image buttons and the QA and
     * storyline choices.
     */
    private void initListener(Activity activity) {
        // The observers added here live in MsgListViewModel and are removed by clearObservers on
        // the next close or reopen.
        chatMainView.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInputText();
            }
        });

        chatMainView.sendImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatMainView.sendImageView != null) {
                    // Game 133 shows the picked image as a thumbnail first; tapping it sends it.
                    LocalPictureHelper.getBitmapFromAlbum(new XinydInterface.OnGetBitmapFromAlbumListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The album result can arrive after the chat closed and chatMainView
                            // was set to null.
                            if (chatMainView != null) {
                                chatMainView.sendImageView.show(bitmap);
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    ChatMessageUtils.chooseImageAndSend();
                }
            }
        });

        MsgListViewModel.sendQa.observe(new Observer<QARepository>() {
            @Override
            public void onChanged(QARepository qaRepository) {
                ChatMessageUtils.sendQAMessage(qaRepository);
            }
        });
        MsgListViewModel.sendStoryline.observe(new Observer<QARepository>() {
            @Override
            public void onChanged(QARepository qaRepository) {
                ChatMessageUtils.sendStorylineMessage(qaRepository);
            }
        });
    }

    /**
     * Sends the typed text unless it is empty, too long, or comes within the 3-second cooldown of
     * the previous message; each refusal is shown as an in-chat toast and keeps the text.
     */
    private void sendInputText() {
        // Trimmed first, so text of only spaces counts as empty. The length is also checked after
        // trimming: 500 characters pass, 501 are refused.
        String text = chatMainView.inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_empty_limit"));
            return;
        }
        if (text.length() > MAX_MESSAGE_LENGTH) {
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_length_limit"));
            return;
        }
        if (ChatMessageUtils.isMsgCd()) {
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_time_limit"));
            return;
        }
        ChatMessageUtils.sendTextMessage(text);
        // The input is cleared only after the message has been handed to sendTextMessage.
        MsgListViewModel.setInputText.setValue("");
    }

    /**
     * Closes the chat: hides the keyboard and popups, stops polling, removes the view and tells
     * the game. Does nothing while the chat is not shown.
     */
    public void hideChatView() {
        // A second close sends no second onGMChatClosed.
        if (!isShow) {
            return;
        }
        detach();
        callGame("onGMChatClosed", null, null);
    }

    private void detach() {
        // Uses inputEditText, so it must run before chatMainView is set to null below.
        KeyboardUtils.hideKeyboard(chatMainView.inputEditText);
        ChatContentSelector.hide();
        stopPolling();
        isShow = false;
        // A failed removeView is logged, and the state is still reset, so the chat counts as
        // closed either way.
        try {
            Constant.activity.getWindowManager().removeView(chatMainView);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        chatMainView = null;
        clearObservers();
    }

    /**
     * Every live data the chat views observe must be listed here. One left out would keep the
     * previous view's observers after a reopen.
     */
    private static void clearObservers() {
        MsgListViewModel.changedItemIndex.clear();
        MsgListViewModel.chatMessageLiveData.clear();
        MsgListViewModel.moveMsg.clear();
        MsgListViewModel.insertItemIndex.clear();
        MsgListViewModel.updateAllMsg.clear();
        MsgListViewModel.insertHeadIndex.clear();
        MsgListViewModel.insertTailIndex.clear();
        MsgListViewModel.scrollPosition.clear();
        MsgListViewModel.alertString.clear();
        MsgListViewModel.refMessageLiveData.clear();
        MsgListViewModel.noticeModel.clear();
        MsgListViewModel.changeEmojiView.clear();
        MsgListViewModel.keyboardHeight.clear();
        MsgListViewModel.headerRefreshStatus.clear();
        MsgListViewModel.sendQa.clear();
        MsgListViewModel.sendStoryline.clear();
        MsgListViewModel.addInputText.clear();
        MsgListViewModel.setInputText.clear();
        MsgListViewModel.showEmojiBtn.clear();
        EventBus.getDefault().clear();
    }

    private void startPolling() {
        // Prevents a second chain of ticks, and polling before the chat is shown.
        if (!polling && isShow) {
            polling = true;
            handler.postDelayed(pollTask, POLL_INTERVAL_MS);
        }
    }

    private void stopPolling() {
        polling = false;
        // Both are needed: the flag stops a run that is already queued, and removeCallbacks drops
        // the pending post.
        handler.removeCallbacks(pollTask);
    }

    private void readSafeArea(Activity activity) {
        // Reset first, so a missing cutout or an older API level gives zeros rather than the
        // previous values.
        safeInsetLeft = 0;
        safeInsetTop = 0;
        safeInsetRight = 0;
        safeInsetBottom = 0;
        if (Build.VERSION.SDK_INT >= 28) {
            // DisplayCutout exists from API 28. getRootWindowInsets is null while the decor view
            // is not attached, which leaves the insets at 0.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                safeInsetLeft = cutout.getSafeInsetLeft();
                safeInsetTop = cutout.getSafeInsetTop();
                safeInsetRight = cutout.getSafeInsetRight();
                safeInsetBottom = cutout.getSafeInsetBottom();
            }
        }
    }

    /**
     * A panel over the game's window, placed inside the cutout's safe area and below marginTop.
     * The keyboard does not resize it: InputLayout lifts the input row by the keyboard height.
     */
    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The decor view measures 0 before its first layout, and then the display metrics are used
        // instead.
        int screenWidth = decorView.getWidth() > 0 ? decorView.getWidth() : metrics.widthPixels;
        int screenHeight = decorView.getHeight() > 0 ? decorView.getHeight() : metrics.heightPixels;

        // Example: a 2400 x 1080 landscape decor with a left cutout of 80 and marginTop 100 gives
        // a 2320 x 980 panel at x 80, y 100.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                screenWidth - safeInsetLeft - safeInsetRight,
                screenHeight - marginTop - safeInsetTop - safeInsetBottom,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = safeInsetLeft;
        params.y = marginTop + safeInsetTop;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        XinydUIUtils.setShowInCutOut(params);
        return params;
    }
}
