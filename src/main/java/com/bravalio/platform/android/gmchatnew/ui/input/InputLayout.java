/*
 * Builds the chat input bar as a vertical strip pinned to the bottom of a ConstraintLayout parent.
 * From top to bottom it stacks an optional divider, a reference-message preview, a horizontal
 * input row and an emoji panel, with sizes, colours and child order chosen by Constant.gameID. The
 * listeners keep the emoji panel and the soft keyboard apart: the emoji button swaps one for the
 * other, keyboard-height updates resize or hide the panel, and bus event 3 collapses whichever is
 * open. A new reference message shows its preview and opens the keyboard, and changeToolStatus
 * lets other code enable or disable sending.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiLayout;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class InputLayout extends LinearLayout {

    private Context mContext;

    public InputEditText mEditText;
    private CSChatInputEmojiButton mEmojiBtn;
    public SendImageButton mImageBtn;
    public SendButton mSendBtn;

    /**
     * Preview of the message being referenced; it sits between the divider and the input row.
     */
    private CSChatInputRefView inputRefView;

    /**
     * Horizontal row that holds the edit text and buttons; mLp is never assigned in this class.
     */
    private LinearLayout mInputAreaLayout;
    private LinearLayout.LayoutParams mLp;

    /**
     * Emoji picker added below the input row, so showing it pushes the row up inside this vertical
     * layout.
     */
    private CSEmojiLayout csEmojiLayout;


    public InputLayout(Context context) {
        super(context);

        mContext = context;
        this.setId(12);

        // The order matters: initChildView adds children to mInputAreaLayout, which initView
        // creates, and initListener uses the fields that initChildView creates.
        initView();
        initChildView();
        initListener();
    }

    private void initListener() {
        // Every value posted to the shared reference-message LiveData goes to setRefChatMessage,
        // null included.
        MsgListViewModel.refMessageLiveData.observe(new Observer<ChatMessage>() {
            @Override
            public void onChanged(ChatMessage chatMessage) {
                setRefChatMessage(chatMessage);
            }
        });

        // event 3: message list started scrolling, collapse emoji panel or keyboard
        EventBus.getDefault().registerListener(3, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject messageBody) {
                // The emoji button's state decides which surface is open, so only the panel or
                // only the keyboard is closed.
                if(mEmojiBtn.getIfEmoji()){
                    csEmojiLayout.hide();
                    mEmojiBtn.changeView(false);
                }else {
                    KeyboardUtils.hideKeyboard(mEditText);
                }
            }
        });

        // The click toggles on the button's current state: in emoji mode it hides the panel and
        // raises the keyboard, otherwise it switches to the panel.
        mEmojiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换表情键盘的显示状态
                if(mEmojiBtn.getIfEmoji()){
                    XinydUtils.logE("aattt click emojiBtn: " + mEmojiBtn.getIfEmoji());
                    csEmojiLayout.hide();
                    mEmojiBtn.changeView(false);
                    KeyboardUtils.showKeyboard(mEditText);
                }else {
                    XinydUtils.logE("aattt click emojiBtn: " + mEmojiBtn.getIfEmoji());
                    // The button is switched to emoji mode before hideKeyboard runs. When the
                    // keyboardHeight observer then gets a small height, its else branch checks
                    // getIfEmoji() after the change instead of before it.
                    mEmojiBtn.changeView(true);
                    // Focus is requested even while the keyboard is hidden, so the edit text stays
                    // the target for picked emoji and for a later showKeyboard.
                    mEditText.requestFocus();
                    MsgListViewModel.scrollToBottom();//跳入bottom
                    KeyboardUtils.hideKeyboard(mEditText);
                    csEmojiLayout.show();
                }
            }
        });

        MsgListViewModel.keyboardHeight.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                XinydUtils.logD("aattt InputLayout integer --> " + integer);
                // Heights reported while the chat system is not shown are ignored, so the panel is
                // not resized or hidden in the background.
                if(!GMChatSystem.getInstance().isShown()){
                    return;
                }
                // Any height above 100, for example 600, goes to setInVisible, followed by a
                // relayout, and the button returns to keyboard mode. A height of 100 or less, such
                // as 0, hides the panel only when the button is not in emoji mode.
                if (integer > 100) {
                    csEmojiLayout.setInVisible(integer);
                    requestLayout();
                    mEmojiBtn.changeView(false);
                }else {
                    if(!mEmojiBtn.getIfEmoji()){
                        csEmojiLayout.hide();
                    }
                }
            }
        });
    }

    private void initView() {
        ConstraintLayout.LayoutParams constraintLp = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        constraintLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        this.setLayoutParams(constraintLp);
        this.setOrientation(VERTICAL);

        // These three blocks add at most one divider image, because no ID matches more than one
        // block. ID 138 gets a full-width divider of 5 units, 170 gets 5 units with 40-unit side
        // margins, and 144 or 168 get 2 units with 60-unit margins.
        if (Constant.gameID == 138) {
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(5)));
            view.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_interval"));
            addView(view);
        }

        if(Constant.gameID == 170){
            ImageView view = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(5));
            lp.setMargins(ChatSystemUtils.ui2px(40),0,ChatSystemUtils.ui2px(40),0);
            view.setLayoutParams(lp);
            view.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_input_interval"));
            addView(view);
        }

        if (Constant.gameID == 144 || Constant.gameID == 168) {
            ImageView view = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(2));
            lp.setMargins(ChatSystemUtils.ui2px(60),0,ChatSystemUtils.ui2px(60),0);
            view.setLayoutParams(lp);
            view.setBackground(ChatSystemUtils.getLocalDrawable("dino_chat_input_interval"));
            addView(view);
        }

        // The reference view receives this layout, and it is added after any divider so it always
        // sits directly above the input row.
        inputRefView = new CSChatInputRefView(mContext, this);
        addView(inputRefView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mInputAreaLayout = new LinearLayout(mContext);
        mInputAreaLayout.setLayoutParams(layoutParams);
        // Row children are aligned to the bottom edge, and baseline alignment is off so their text
        // baselines do not shift them vertically.
        mInputAreaLayout.setGravity(Gravity.BOTTOM);
        mInputAreaLayout.setBaselineAligned(false);
        addView(mInputAreaLayout);

        csEmojiLayout = new CSEmojiLayout(mContext);
        // The panel starts hidden and only appears through the emoji button's click handler.
        csEmojiLayout.hide();
        addView(csEmojiLayout);


        // Per-ID styling, tested in this order. Most branches pad the row, but 138 pads the whole
        // layout. Any ID not listed gets a 140-unit minimum height and an rgb(31,31,31)
        // background.
        if(Constant.gameID == 93 || Constant.gameID == 97){
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(35), ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(35));
            this.setBackgroundColor(0xFF000000);
        }else if(Constant.gameID == 133){
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(35), ChatSystemUtils.ui2px(0), 0);
            this.setBackgroundColor(0xFF3B576D);
            this.setMinimumHeight(ChatSystemUtils.ui2px(100));
        } else if(Constant.gameID == 138){
            this.setPadding(ChatSystemUtils.ui2px(42), 0, ChatSystemUtils.ui2px(42), 0);
            this.setBackgroundColor(0x0FFFFF9F);
            this.setMinimumHeight(XinydUtils.ui2px(170));
        }else if(Constant.gameID == 141){
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(23), ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(23));
            this.setBackgroundColor(Color.rgb(125, 106, 88));
            this.setMinimumHeight(ChatSystemUtils.ui2px(126));
        }else if (Constant.gameID == 144 ||  Constant.gameID == 168) {
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(60), 0, ChatSystemUtils.ui2px(60), 0);
            this.setBackgroundColor(0xFF4C463F);
            this.setMinimumHeight(XinydUtils.ui2px(132));
        }else if(Constant.gameID == 169){
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(35), ChatSystemUtils.ui2px(0), ChatSystemUtils.ui2px(35));
            this.setBackgroundColor(0xFF000000);
        }else if (Constant.gameID == 170){
            this.setBackgroundColor(0xFFFFF7F6);
            mInputAreaLayout.setBackgroundColor(0xFFFFF7F6);
            mInputAreaLayout.setPadding(ChatSystemUtils.ui2px(42), 0, ChatSystemUtils.ui2px(42), 0);
            this.setMinimumHeight(XinydUtils.ui2px(175));
        } else {
            this.setMinimumHeight(XinydUtils.ui2px(140));
            this.setBackgroundColor(Color.rgb(31, 31, 31));
        }
    }



    private void initChildView() {
        mEditText = new InputEditText(mContext);
        mEditText.bindInputLayout(this);
        mEmojiBtn = new CSChatInputEmojiButton(mContext);
        mImageBtn = new SendImageButton(mContext);
        mSendBtn = new SendButton(mContext);
        // IDs 93, 97 and 169 put the image button first and keep the emoji button between the text
        // and send. All other IDs start with the edit text.
        if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169){
            mInputAreaLayout.addView(mImageBtn);
            mInputAreaLayout.addView(mEditText);
            mInputAreaLayout.addView(mEmojiBtn);
            mInputAreaLayout.addView(mSendBtn);
        }else {
            mInputAreaLayout.addView(mEditText);
            // IDs 138, 144, 168 and 170 leave the emoji button out of the row. Its click listener
            // is still attached in initListener, but it is never shown.
            if (!(Constant.gameID == 138 || Constant.gameID == 144 || Constant.gameID == 168 || Constant.gameID == 170)){
                mInputAreaLayout.addView(mEmojiBtn);
            }
            mInputAreaLayout.addView(mImageBtn);
            mInputAreaLayout.addView(mSendBtn);
        }

        // For ar_SA the row is laid out right to left, so the children added above appear in
        // mirrored order.
        if(Constant.language.equals("ar_SA")){
            mInputAreaLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Status 0 disables the send button and any other value enables it. The isHollywood check runs
     * first, and IDs outside these three branches leave the button untouched.
     */
    public void changeToolStatus(int status){
        if(XinydUtils.isHollywood()){
            if(status == 0){//不能发消息
                mSendBtn.setEnabled(false);
                mSendBtn.setClickable(false);

                mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg_disabled"));
            }else{//可以发消息
                mSendBtn.setEnabled(true);
                mSendBtn.setClickable(true);
                mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg"));
            }
        }else if(Constant.gameID == 170){
            if(status == 0){//不能发消息
                mSendBtn.setEnabled(false);
                mSendBtn.setClickable(false);
                mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg_disabled"));
                mSendBtn.setIconViewImage("hm_chat_input_send_btn");
            }else{//可以发消息
                mSendBtn.setEnabled(true);
                mSendBtn.setClickable(true);
                mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg"));
                mSendBtn.setIconViewImage("hm_chat_input_send_btn_disabled");
            }
        }else if(Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
            if(status == 0){//不能发消息
                mSendBtn.setEnabled(false);
                mSendBtn.setClickable(false);

                // These IDs show the disabled state only through alpha: 0.7 when disabled and 1
                // when enabled, matching SendButton's initial 0.7.
                mSendBtn.setAlpha(0.7f);
            }else{//可以发消息
                mSendBtn.setEnabled(true);
                mSendBtn.setClickable(true);
                mSendBtn.setAlpha(1f);
            }
        }

    }

    /**
     * The preview always receives the message. Only a non-null message also focuses the edit text
     * and opens the keyboard, so null leaves the keyboard as it is.
     */
    public void setRefChatMessage(ChatMessage chatMessage){
        inputRefView.setRefChatMessage(chatMessage);
        //弹出键盘
        if(chatMessage != null){
            mEditText.requestFocus();
            KeyboardUtils.showKeyboard(mEditText);
        }
    }

}
