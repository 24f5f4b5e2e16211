/*
 * Builds the send button for the chat input row as a RelativeLayout. Its size, margins, background
 * and optional centred icon are chosen by Constant.gameID. It uses LinearLayout.LayoutParams
 * because InputLayout adds it to a horizontal LinearLayout row. After construction,
 * setIconViewImage swaps the icon drawable by name, and InputLayout.changeToolStatus calls it to
 * switch the icon between states.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class SendButton extends RelativeLayout {

    private Context mContext;
    /**
     * Created only in the 138, 144/168, 170 and fallback branches of initView. For IDs 93, 97,
     * 169, 133 and 141 it stays null.
     */
    private ImageView iconView;

    public SendButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {

        // Branches are tested in order and exactly one runs. Each sets layout params sized through
        // ui2px, clears padding and sets a background drawable.
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(96), ChatSystemUtils.ui2px(60));
            btnLayoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(6), ChatSystemUtils.ui2px(6));
            // Bottom gravity keeps the button at the bottom of the row. The 6-unit right and
            // bottom margins keep it off the row's edges.
            btnLayoutParams.gravity = Gravity.BOTTOM;
            this.setLayoutParams(btnLayoutParams);

            this.setPadding(0, 0, 0, 0);
            this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_send_btn"));
            // For these IDs the button starts at alpha 0.7, the same value changeToolStatus uses
            // for the disabled state.
            this.setAlpha(0.7f);
            this.setSoundEffectsEnabled(false);
        }else if (Constant.gameID == 133){
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(84),ChatSystemUtils.ui2px(86));
            btnLayoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(27));
            this.setLayoutParams(btnLayoutParams);

            this.setPadding(0, 0, 0, 0);
            // Gravity on this RelativeLayout centres any children. The branch adds no icon, so the
            // background drawable is the whole visual.
            this.setGravity(Gravity.CENTER);
            this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_input_send_btn"));
        } else if (Constant.gameID == 138) {
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(96), ChatSystemUtils.ui2px(96));
            btnLayoutParams.setMargins(0, 0, 0, ChatSystemUtils.ui2px(44));
            this.setLayoutParams(btnLayoutParams);

            this.setPadding(0, 0, 0, 0);
            this.setGravity(Gravity.CENTER);
            // ID 138 starts with the disabled background, and changeToolStatus later switches it
            // to the enabled drawable.
            this.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg_disabled"));

            iconView = new ImageView(mContext);
            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(60));
            // The icon is a fixed square of 60 units centred in a 96-unit button, leaving an
            // 18-unit border on every side.
            iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iconView.setLayoutParams(iconViewParams);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_send_btn"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iconView);
        }else if(Constant.gameID == 141){
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(142), ChatSystemUtils.ui2px(80));
            btnLayoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(12), ChatSystemUtils.ui2px(0));
            // ID 141 uses a wider 142 by 80 button, bottom-aligned in the row, with only a 12-unit
            // right margin.
            btnLayoutParams.gravity = Gravity.BOTTOM;
            this.setLayoutParams(btnLayoutParams);

            this.setPadding(0, 0, 0, 0);
            this.setBackground(ChatSystemUtils.getLocalDrawable("ss_chat_input_send_btn"));
            this.setSoundEffectsEnabled(false);
        } else if (Constant.gameID == 144 || Constant.gameID == 168) {
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(111), ChatSystemUtils.ui2px(60));
            btnLayoutParams.setMargins(0, 0, 0, ChatSystemUtils.ui2px(35));
            this.setLayoutParams(btnLayoutParams);

            this.setPadding(0, 0, 0, 0);
            this.setGravity(Gravity.CENTER);
            this.setBackground(ChatSystemUtils.getLocalDrawable("dino_send_btn_bg"));

            iconView = new ImageView(mContext);
            // The icon is 47 by 30 units, centred in the 111 by 60 button and stretched to fit by
            // FIT_XY.
            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(47), ChatSystemUtils.ui2px(30));
            iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iconView.setLayoutParams(iconViewParams);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_input_send_btn"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iconView);
        }else if(Constant.gameID == 170){
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(96), ChatSystemUtils.ui2px(96));
            btnLayoutParams.setMargins(0, 0, 0, ChatSystemUtils.ui2px(40));
            this.setLayoutParams(btnLayoutParams);

            this.setPadding(0, 0, 0, 0);
            this.setGravity(Gravity.CENTER);
            // ID 170 starts with both the disabled background and the disabled icon drawable,
            // before any status update arrives.
            this.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg_disabled"));


            iconView = new ImageView(mContext);
            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(60));
            iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iconView.setLayoutParams(iconViewParams);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_input_send_btn_disabled"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iconView);
        }else {
                // Fallback for all other IDs: a 200 by 84 button with 28-unit right and bottom
                // margins and a 62-unit centred icon.
                LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(200), ChatSystemUtils.ui2px(84));
                btnLayoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(28), ChatSystemUtils.ui2px(28));
                this.setLayoutParams(btnLayoutParams);

                this.setPadding(0, 0, 0, 0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
                this.setSoundEffectsEnabled(false);

                iconView = new ImageView(mContext);
                RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));
                iconViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconView.setLayoutParams(iconViewParams);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_send_btn"));
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(iconView);
        }
    }

    /**
     * Loads the named drawable through ChatSystemUtils.getLocalDrawable and sets it on iconView.
     * That field exists only for IDs whose initView branch created it.
     */
    public void setIconViewImage(String name){
        iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(name));
    }
}
