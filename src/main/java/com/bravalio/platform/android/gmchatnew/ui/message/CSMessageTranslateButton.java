/*
 * Renders a translate toggle for each message beside the chat bubble and moves the message's
 * translation state forward on tap. setStatus reads the message's translate status and picks size,
 * drawable and visibility, with dimensions and image names chosen per Constant.gameID. onClick
 * advances the status: it either hands the message to MsgListViewModel.updateMsg, or requests a
 * translation and redraws locally as LOADING. onClick acts on the status and message cached by
 * setStatus, so a tap does nothing until setStatus has run. Every button shares one static
 * spinning animation.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageTranslateButton extends AppCompatImageView implements View.OnClickListener {

    /**
     * These are translate states read from ChatMessage. NONE hides the button, and RAW starts a
     * translation on tap. LOADING shows a spinner, SHOW and HIDE flip into each other on tap, and
     * SAME shares their image but ignores taps.
     */
    public static final int NONE = 0;
    public static final int RAW = 1;
    public static final int LOADING = 2;
    public static final int SHOW = 3;
    public static final int HIDE = 4;
    public static final int SAME = 5;

    private int status;
    private ChatMessage message;
    /**
     * Also this view's installed layout params, so setSize edits them in place.
     */
    private RelativeLayout.LayoutParams mLp;
    /**
     * Drawable names used for RAW and for SHOW/HIDE/SAME, chosen once per game ID in initView. For
     * an ID not listed in initView, both stay null.
     */
    private String translatePic;
    private String collapsePic;

    public CSMessageTranslateButton(Context context) {
        super(context);
        initView();
        setOnClickListener(this);
    }

    private void initView() {
        mLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(64), ChatSystemUtils.ui2px(64));
        // RIGHT_OF resolves only if the bubble carries CS_CHAT_MESSAGE_BUBBLE_ID in the same
        // RelativeLayout.
        mLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BUBBLE_ID);
        mLp.setMargins(ChatSystemUtils.ui2px(20), 0, 0, 0);
        this.setId(ChatSystemViewID.CS_CHAT_MESSAGE_TRANSLATE_BUTTON);
        mLp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setLayoutParams(mLp);

        int gameID = Constant.gameID;
        if (gameID == 140 || gameID == 172) {
            translatePic = "grand_chat_translate_button";
            collapsePic = "grand_chat_translate_collapse";
        }
        else if (gameID == 93 || gameID == 97) { //mafia
            translatePic = "mafia_chat_translate_button";
            collapsePic = "mafia_chat_translate_collapse";
        } else if (gameID == 127) {
            translatePic = "grand_chat_translate_button";
            collapsePic = "grand_chat_translate_collapse";
        } else if (gameID == 133) {
            translatePic = "projectg_chat_translate_button";
            collapsePic = "projectg_chat_translate_collapse";
        } else if (gameID == 138) {
            translatePic = "hollywood_chat_translate_button";
            collapsePic = "hollywood_chat_translate_collapse";
        } else if (gameID == 144 || gameID == 168) {
            translatePic = "dino_chat_translate_button";
            collapsePic = "dino_chat_translate_collapse";
        } else if (gameID == 169) {
            translatePic = "mafia_chat_translate_button";
            collapsePic = "mafia_chat_translate_collapse";
        } else if (gameID == 170) {
            translatePic = "hm_chat_translate_button";
            collapsePic = "hm_chat_translate_collapse";
        } else if (gameID == 141) {
            translatePic = "ss_chat_translate_button";
            collapsePic = "ss_chat_translate_collapse";
        }
    }

    public void setStatus(ChatMessage msg) {
        // Stop any running spin first, so a reused button whose message is no longer LOADING does
        // not keep rotating.
        clearAnimation();
        this.message = msg;
        status = msg.getTranslateStatus();
        // Visible by default. Only NONE and unknown status values hide it again below.
        setVisibility(VISIBLE);
        switch (status) {
            case NONE:
                setVisibility(GONE);
                break;
            case RAW:
                if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) { //mafia
                    setSize(84, 57);
                }
                else if (Constant.gameID == 133) { //projectg
                    setSize(80, 84);
                }
                else if (Constant.gameID == 138) { //hollywood
                    setSize(80, 80);
                }
                else if (Constant.gameID == 170) { //hm
                    setSize(96, 96);
                }
                else if (Constant.gameID == 141) { //ss
                    setSize(87, 43);
                }
                else if (Constant.gameID == 144 || Constant.gameID == 168) { //dino
                    setSize(57, 46);
                }
                else {
                    setSize(64, 64);
                }
                setImageDrawable(ChatSystemUtils.getLocalDrawable(translatePic));
                break;
            // Image-based spinners rotate through startLoading. The final else branch uses
            // CSLoadingDrawable and starts no rotation here.
            case LOADING:
                if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) { //mafia
                    setSize(80, 80);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("web_loading"));
                    startLoading();
                }
                else if (Constant.gameID == 133) { //projectg
                    setSize(50, 50);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("projectg_chat_message_loading"));
                    startLoading();
                } else if (XinydUtils.isHollywood()) { //hollywood
                    setSize(80, 80);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_message_loading"));
                    startLoading();
                }
                else if (Constant.gameID == 170) { //hm
                    setSize(80, 80);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_message_loading"));
                    startLoading();
                }
                else if (Constant.gameID == 141) { //ss
                    setSize(40, 40);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_chat_message_loading"));
                    startLoading();
                }
                else if (Constant.gameID == 144 || Constant.gameID == 168) { //dino
                    setSize(58, 58);
                    setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_message_loading"));
                    startLoading();
                }
                else {
                    setSize(48, 48);
                    setImageDrawable(new CSLoadingDrawable());
                }
                break;
            case SHOW:
            case HIDE:
            case SAME:
                // SHOW, HIDE and SAME share these sizes, which match the RAW sizes, but draw
                // collapsePic instead of translatePic.
                if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) { //mafia
                    setSize(84, 57);
                }
                else if(Constant.gameID == 133){//projectg
                    setSize(80,84);
                }
                else if(Constant.gameID == 138){//hollywood
                    setSize(80,80);
                }
                else if (Constant.gameID == 170) { //hm
                    setSize(96, 96);
                }
                else if (Constant.gameID == 141) { //ss
                    setSize(87, 43);
                }
                else if (Constant.gameID == 144 || Constant.gameID == 168) { //dino
                    setSize(57, 46);
                }
                else {
                    setSize(64, 64);
                }
                setImageDrawable(ChatSystemUtils.getLocalDrawable(collapsePic));
                break;
            default:
                setVisibility(GONE);
        }
    }

    /**
     * Arguments are design units converted with ui2px. For example, setSize(84, 57) sets both
     * dimensions scaled, and requestLayout makes the edited params take effect.
     */
    private void setSize(int width, int height) {
        mLp.width = ChatSystemUtils.ui2px(width);
        mLp.height = ChatSystemUtils.ui2px(height);
        requestLayout();
    }


    @Override
    public void onClick(View v) {
        // Ignore taps that arrive before the first setStatus bind.
        if (null == message) {
            return;
        }
        // Acts on the status cached at the last setStatus. LOADING, SAME, NONE and unknown values
        // match no case, so the tap does nothing.
        switch (status) {
            case  SHOW:
                message.setTranslateStatus(HIDE);
                // Unlike the RAW case, the button does not call setStatus here. Any redraw is left
                // to what MsgListViewModel.updateMsg triggers.
                MsgListViewModel.updateMsg(message);
                break;
            case HIDE:
                message.setTranslateStatus(SHOW);
                MsgListViewModel.updateMsg(message);
                break;
            case RAW:
                // The translation request is issued first. Then the message is marked LOADING and
                // this button is redrawn at once as a spinner.
                NetWorkRequestUtils.getTranslation(message);
                message.setTranslateStatus(LOADING);
                setStatus(message);
                break;
        }
    }

    /**
     * Static, so every button shares one animation object, created lazily the first time an image
     * spinner is shown.
     */
    private static RotateAnimation animation;

    private void startLoading() {
        if (animation == null) {
            // One full turn about the view's centre (0.5 of its own width and height) every 1000
            // ms. It repeats forever at constant speed until clearAnimation runs.
            animation = new RotateAnimation(
                    0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            );
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(animation);
    }


}
