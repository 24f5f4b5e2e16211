/*
 * Builds the button beside the chat input that switches between an emoji icon and a keyboard icon.
 * The constructor first reads Constant.gameID to choose the image names, the icon sizes and the
 * button's own layout params. It then adds one centered ImageView that shows the emoji image.
 * Finally it subscribes to two MsgListViewModel values: changeEmojiView swaps the icon through
 * changeView, and showEmojiBtn shows or hides the whole button. The last toggle state is kept so
 * callers can read it back.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class CSChatInputEmojiButton extends RelativeLayout {
    private Context mContext;

    /**
     * Drawable name and size, in units passed to ChatSystemUtils.ui2px, shown while the emoji
     * state is off. Only initView sets these, so they stay unset for a gameID that matches no
     * case.
     */
    private String EMOJI_IMG;
    private int EMOJI_IMG_WIDTH;
    private int EMOJI_IMG_HEIGHT;

    /**
     * Drawable name and size shown after changeView(true).
     */
    private String KEYBOARD_IMG;
    private int KEYBOARD_IMG_WIDTH;
    private int KEYBOARD_IMG_HEIGHT;

    ImageView iconView;

    /**
     * Holds the last value passed to changeView, and stays false until the first changeEmojiView
     * update arrives.
     */
    private boolean mIfEmoji = false;

    public CSChatInputEmojiButton(Context context) {
        super(context);
        mContext = context;
        // The order matters. initChildView reads EMOJI_IMG, which initView sets, and initEvents
        // must run after iconView exists because changeView resizes it.
        initView();
        initChildView();
        initEvents();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                EMOJI_IMG = "mafia_chat_input_emoji_btn";
                EMOJI_IMG_WIDTH = 60;
                EMOJI_IMG_HEIGHT = 60;

                KEYBOARD_IMG = "mafia_chat_input_keyboard_btn";
                KEYBOARD_IMG_WIDTH = 60;
                KEYBOARD_IMG_HEIGHT = 60;

                // These are LinearLayout params, so the size and margins take effect once the
                // button sits in a LinearLayout. For this group the button is exactly the emoji
                // icon's size.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(EMOJI_IMG_WIDTH),
                        ChatSystemUtils.ui2px(EMOJI_IMG_HEIGHT)
                );
                params.gravity = Gravity.BOTTOM;
                // For ar_SA the left and right margins are swapped, giving 10 before the button
                // and 25 after it instead of 25 and 10, so the spacing mirrors the layout.
                if(Constant.language.equals("ar_SA") ){
                    params.setMargins(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(6));
                }else{
                    params.setMargins(ChatSystemUtils.ui2px(25), 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(6));

                }
                setLayoutParams(params);
                break;
            case 127:
            case 140:
            case 172:
                EMOJI_IMG = "grand_chat_input_emoji_btn";
                EMOJI_IMG_WIDTH = 62;
                EMOJI_IMG_HEIGHT = 62;

                KEYBOARD_IMG = "grand_chat_input_keyboard_btn";
                KEYBOARD_IMG_WIDTH = 64;
                KEYBOARD_IMG_HEIGHT = 49;

                // Here the button is larger than its icon. A 92 by 84 red background holds the 62
                // by 62 emoji icon, which initChildView centers, and the keyboard icon later
                // becomes 64 by 49 inside the same frame.
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
                params = new LinearLayout.LayoutParams(
                    ChatSystemUtils.ui2px(92),
                    ChatSystemUtils.ui2px(84)
                );
                params.setMargins(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(28));
                if(Constant.language.equals("ar_SA")){
                    // 设置红色按钮的位置应该与UI图相反
                    params.setMargins(ChatSystemUtils.ui2px(10), 0, 0, ChatSystemUtils.ui2px(28));
                }else{
                    // 其他语言仍然是UI图里的位置
                    params.setMargins(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(28));
                }
                setLayoutParams(params);
                break;
            case 141:
                EMOJI_IMG = "ss_chat_input_emoji_btn";
                EMOJI_IMG_WIDTH = 80;
                EMOJI_IMG_HEIGHT = 80;

                KEYBOARD_IMG = "ss_chat_input_emoji_btn";
                KEYBOARD_IMG_WIDTH = 80;
                KEYBOARD_IMG_HEIGHT = 80;

                params = new LinearLayout.LayoutParams(
                    ChatSystemUtils.ui2px(EMOJI_IMG_WIDTH),
                    ChatSystemUtils.ui2px(EMOJI_IMG_HEIGHT)
                );
                params.gravity = Gravity.BOTTOM;
                params.setMargins(ChatSystemUtils.ui2px(15), 0, ChatSystemUtils.ui2px(3), 0);
                setLayoutParams(params);
                break;
            case 133:
                EMOJI_IMG = "projectg_chat_input_emoji_btn";
                EMOJI_IMG_WIDTH = 84;
                EMOJI_IMG_HEIGHT = 84;

                KEYBOARD_IMG = "projectg_chat_input_keyboard_btn";
                KEYBOARD_IMG_WIDTH = 84;
                KEYBOARD_IMG_HEIGHT = 84;

                params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(EMOJI_IMG_WIDTH),
                        ChatSystemUtils.ui2px(EMOJI_IMG_HEIGHT)
                );
                params.setMargins(0, 0, ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(27));
                setLayoutParams(params);
                break;
            default:
                break;
        }
        // These settings apply to every game after the switch, including IDs that no case matches.
        setPadding(0, 0, 0, 0);
        setSoundEffectsEnabled(false);
        setGravity(Gravity.CENTER);
        // Initial visibility follows the current showEmojiBtn value. GONE also removes the
        // button's space from its parent's layout.
        if(MsgListViewModel.showEmojiBtn.getValue()){
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

    private void initChildView() {
        RelativeLayout.LayoutParams params;
        // For 133 and 141 the icon size matches the emoji size chosen in initView. Every other
        // game starts with a 62 by 62 icon.
        switch (Constant.gameID) {
            case 133:
                params = new LayoutParams(
                        ChatSystemUtils.ui2px(84),
                        ChatSystemUtils.ui2px(84)
                );
                break;
            case 141:
                params = new LayoutParams(
                        ChatSystemUtils.ui2px(80),
                        ChatSystemUtils.ui2px(80)
                );
                break;
            default:
                params = new LayoutParams(
                        ChatSystemUtils.ui2px(62),
                        ChatSystemUtils.ui2px(62)
                );
                break;
        }

        // Centering keeps the icon in the middle of the button when changeView later gives the
        // icon a size that differs from the button frame.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        iconView = new ImageView(mContext);
        iconView.setLayoutParams(params);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(EMOJI_IMG));
        addView(iconView);
    }

    private void initEvents() {
        // changeView is called directly in this callback, so it runs on whichever thread delivers
        // the update.
        MsgListViewModel.changeEmojiView.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                changeView(aBoolean);
            }
        });

        MsgListViewModel.showEmojiBtn.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean aBoolean) {
                // post queues the visibility change to run on the view's UI thread. aBoolean is
                // final so the Runnable can capture it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(aBoolean){
                            setVisibility(View.VISIBLE);
                        }else {
                            setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Swaps the icon and resizes it in place: true shows KEYBOARD_IMG and false shows EMOJI_IMG.
     * For the 127 group, changeView(true) turns the 62 by 62 icon into a 64 by 49 one.
     */
    public void changeView(boolean ifEmoji) {
        mIfEmoji = ifEmoji;

        // The existing params object is edited rather than replaced, which keeps the
        // CENTER_IN_PARENT rule added in initChildView.
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        if (ifEmoji) {
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(KEYBOARD_IMG));
            layoutParams.width = ChatSystemUtils.ui2px(KEYBOARD_IMG_WIDTH);
            layoutParams.height = ChatSystemUtils.ui2px(KEYBOARD_IMG_HEIGHT);
        } else {
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(EMOJI_IMG));
            layoutParams.width = ChatSystemUtils.ui2px(EMOJI_IMG_WIDTH);
            layoutParams.height = ChatSystemUtils.ui2px(EMOJI_IMG_HEIGHT);
        }

        // Required because setting width and height on the params object alone does not start a
        // new measure and layout pass.
        iconView.requestLayout();
    }

    /**
     * Returns the state last set by changeView, not a value read from what is drawn.
     */
    public boolean getIfEmoji() {
        return mIfEmoji;
    }
}
