/*
 * Container that shows chat alert toasts near the top of a ConstraintLayout; Constant.gameID picks
 * both the child view and the top margin. Messages arrive through the MsgListViewModel.alertString
 * observer. Some game IDs pass each message straight to the showToast method of their own
 * dedicated view. The IDs that build firstToastView and secondToastView go through myHandler
 * instead, which fills one of two stacked slots, and firstHandler or secondHandler hides each slot
 * 3000 ms after its last update. All three handlers run on the main looper, so the slot state only
 * changes on that thread.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaToastView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeToastSingleView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSToastView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class ChatToastView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;
    /**
     * This is the same object passed to setLayoutParams, so margins changed on it later in
     * initChildView still apply to this view.
     */
    ConstraintLayout.LayoutParams lp;
    private ViewGroup firstToastView;
    private ViewGroup secondToastView;
    /**
     * Records which slot received the last message, 1 for the first and 2 for the second; when
     * both slots are visible, the next message goes to the other slot and replaces its older text.
     */
    private int lastUpdateView = 1;

    /**
     * Any message sent to this handler hides the first slot; since every message it receives has
     * what 0, removeMessages(0) cancels a pending hide.
     */
    private Handler firstHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            firstToastView.setVisibility(GONE);
        }
    };
    private Handler secondHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            secondToastView.setVisibility(GONE);
        }
    };
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Picks a slot: the first if it is not shown, otherwise the second if it is not shown,
            // otherwise whichever slot was not updated last. For example, A fills the first slot
            // (last 1), B fills the second (last 2), and C, arriving while both show, goes to the
            // first slot and sets last back to 1.
            String msgString = (String) msg.obj;
            Message firstMsg = new Message();
            Message secondMsg = new Message();
            if (firstToastView.isShown()) {
                if (secondToastView.isShown()) {
                    if (lastUpdateView == 1) {
                        lastUpdateView = 2;
                        setSecondToastViewData(msgString);
                        // Both new Messages have what 0, so this cancels the slot's pending hide
                        // before scheduling a new one, which restarts its 3000 ms timer.
                        secondHandler.removeMessages(secondMsg.what);
                        secondHandler.sendMessageDelayed(secondMsg, 3000);
                    } else if (lastUpdateView == 2) {
                        lastUpdateView = 1;
                        setFirstToastViewData(msgString);
                        firstHandler.removeMessages(firstMsg.what);
                        firstHandler.sendMessageDelayed(firstMsg, 3000);
                    }
                } else {
                    lastUpdateView = 2;
                    setSecondToastViewData(msgString);
                    secondHandler.sendMessageDelayed(secondMsg, 3000);
                }
            } else {
                lastUpdateView = 1;
                setFirstToastViewData(msgString);
                firstHandler.sendMessageDelayed(firstMsg, 3000);
            }
        }
    };

    private MafiaToastView toastView;
    private HollywoodToastSingleView hToastView;
    private DinoToastSingleView dToastView;
    private MergeToastSingleView mToastView;
    private SSToastView ssToastView;

    private String lastMsg = "";

    public ChatToastView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.topToTop = 0;
        // A value of 0 equals ConstraintLayout's PARENT_ID, so these lines anchor top, left and
        // right to the parent; the constraints only take effect inside a ConstraintLayout.
        lp.leftToLeft = 0; lp.rightToRight = 0;
        setLayoutParams(lp);
        // Default top offset of 460 units; several game cases below overwrite it on the shared lp.
        lp.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(VERTICAL);
    }

    private void initChildView() {
        // Only the cases that assign firstToastView and secondToastView use the two-slot handler
        // path; the default case adds no child at all.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                lp.setMargins(0, ChatSystemUtils.ui2px(660), 0, 0);
                toastView = new MafiaToastView(mActivity);
                toastView.setVisibility(GONE);
                addView(toastView);
                break;
            case 133:
                addView(firstToastView = new EverToastSingleView(mActivity));
                firstToastView.setVisibility(View.GONE);
                addView(secondToastView = new EverToastSingleView(mActivity));
                secondToastView.setVisibility(View.GONE);
                break;
            case 127:
            case 140:
            case 172: {
                addView(firstToastView = new CSToastSingleView(mActivity));
                firstToastView.setVisibility(View.GONE);
                addView(secondToastView = new CSToastSingleView(mActivity));
                secondToastView.setVisibility(View.GONE);
                break;
            }
            case 144:
            case 168: {
                setGravity(Gravity.CENTER);
                lp.setMargins(0, ChatSystemUtils.ui2px(360), 0, 0);
                dToastView = new DinoToastSingleView(mActivity);
                dToastView.setVisibility(View.GONE);
                addView(dToastView);
                break;
            }
            case 170: {
                setGravity(Gravity.CENTER);
                lp.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
                mToastView = new MergeToastSingleView(mActivity);
                mToastView.setVisibility(View.GONE);
                addView(mToastView);
                break;
            }
            case 138: {
                setGravity(Gravity.CENTER);
                lp.setMargins(0, ChatSystemUtils.ui2px(460), 0, 0);
                hToastView = new HollywoodToastSingleView(mActivity);
                hToastView.setVisibility(View.GONE);
                addView(hToastView);
                break;
            }
            case 141:
                lp.setMargins(0, ChatSystemUtils.ui2px(660), 0, 0);
                ssToastView = new SSToastView(mActivity);
                ssToastView.setVisibility(View.GONE);
                addView(ssToastView);
                break;

            default:
                break;
        }

        // 监听是否需要展示警告
        MsgListViewModel.alertString.observe(new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // Checks the same game IDs as the switch, so each branch calls the view created
                // there; the last branch serves the two-slot games.
                if (
                        (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169)) {
                    toastView.showToast(msg);
                } else if (Constant.gameID == 138) {
                    hToastView.showToast(msg);
                } else if (Constant.gameID == 170) {
                    mToastView.showToast(msg);
                } else if (Constant.gameID == 144 || Constant.gameID == 168) {
                    dToastView.showToast(msg);
                } else if (Constant.gameID == 141) {
                    ssToastView.showToast(msg);
                } else if (firstToastView != null && (!lastMsg.equals(msg) && firstToastView.isShown() || !firstToastView.isShown())) {
                    lastMsg = msg;
                    Message msgMessage = new Message();
                    msgMessage.obj = lastMsg;
                    // Queued to myHandler so that slot selection runs on the main looper, one
                    // message at a time.
                    myHandler.sendMessage(msgMessage);
                }
            }
        });
    }

    /**
     * Casts the slot to ToastView, so any view placed in a slot must implement that interface or
     * this call throws ClassCastException.
     */
    private void setFirstToastViewData(String msgString) {
        firstToastView.setVisibility(View.VISIBLE);
        ((ToastView) firstToastView).setContentViewData(msgString);
    }

    /**
     * Same as setFirstToastViewData, but for the second slot.
     */
    private void setSecondToastViewData(String msgString) {
        secondToastView.setVisibility(View.VISIBLE);
        ((ToastView) secondToastView).setContentViewData(msgString);
    }
}
