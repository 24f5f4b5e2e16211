/*
 * Builds the chat input's send-image button once, at construction, choosing its size, margins,
 * background and optional icon by Constant.gameID. The button is a RelativeLayout sized with
 * LinearLayout.LayoutParams, so those sizes and margins only take effect when it is added to a
 * LinearLayout. Some branches give it only a background drawable, while others also add a centred
 * ImageView held in iconView. Nothing is read again later, so a change to Constant.gameID or
 * Constant.language after construction does not restyle an existing button.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class SendImageButton extends RelativeLayout {
    /**
     * Child icon created for game IDs 138, 170, 144, 168 and the fallback branch; it stays null
     * for 169, 93, 97, 133 and 141, which show only a background.
     */
    ImageView iconView;
    private Context mContext;

    public SendImageButton(Context context) {
        super(context);

        // Kept so initView can create the child ImageView; it has to be assigned before initView
        // runs.
        mContext = context;

        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params;
        // Exactly one styling is applied, because every case ends in break or is the last one, and
        // each branch assigns params before using it.
        switch (Constant.gameID) {
            case 169:
                //mafia
                params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(72),
                        ChatSystemUtils.ui2px(59)
                );
                // For ar_SA the side margins swap, putting the 32-unit gap on the left and the
                // 20-unit gap on the right; the 6-unit bottom margin is the same either way.
                if(Constant.language.equals("ar_SA")){
                    params.setMargins(ChatSystemUtils.ui2px(32), 0, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(6));
                }else{
                    params.setMargins(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(32), ChatSystemUtils.ui2px(6));
                }
                this.setLayoutParams(params);
                this.setPadding(0, 0, 0, 0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_image_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            // Game IDs 93 and 97 share one block that repeats the size, margins and drawable used
            // for 169.
            case 93:
            case 97:
                params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(72),
                        ChatSystemUtils.ui2px(59)
                );
                if(Constant.language.equals("ar_SA")){
                    params.setMargins(ChatSystemUtils.ui2px(32), 0, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(6));
                }else{
                    params.setMargins(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(32), ChatSystemUtils.ui2px(6));
                }
                this.setLayoutParams(params);
                this.setPadding(0, 0, 0, 0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_image_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            case 133:
                //el
                params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(84),
                        ChatSystemUtils.ui2px(86)
                );
                // Margins are not mirrored for ar_SA here: only right (25) and bottom (27) are
                // set.
                params.setMargins(0, 0, ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(27));
                this.setLayoutParams(params);
                this.setPadding(0, 0, 0, 0);
                this.setBackgroundColor(Color.TRANSPARENT);
                this.setBackground(ChatSystemUtils.getLocalDrawable("el_gm_chat_send_img_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            case 138: {
                params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(96),
                        ChatSystemUtils.ui2px(96)
                );
                // Only right (46) and bottom (44) margins are set, with no ar_SA mirroring.
                params.setMargins(0, 0, ChatSystemUtils.ui2px(46), ChatSystemUtils.ui2px(44));

                this.setLayoutParams(params);
                this.setPadding(0, 0, 0, 0);
                this.setBackgroundColor(Color.TRANSPARENT);
                this.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg"));
                this.setSoundEffectsEnabled(false);

                // LayoutParams here is RelativeLayout.LayoutParams, inherited from the superclass,
                // which is what lets CENTER_IN_PARENT centre the 60x60 icon inside the 96x96
                // button.
                LayoutParams teParams = new LayoutParams(
                        ChatSystemUtils.ui2px(60),
                        ChatSystemUtils.ui2px(60)
                );
                teParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                iconView = new ImageView(mContext);
                iconView.setLayoutParams(teParams);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_send_image_btn"));
                this.addView(iconView);
                break;
            }
            case 141: {
                params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(80),
                        ChatSystemUtils.ui2px(80)
                );
                // Unlike most branches there is no setPadding call and no icon child; the 15 left
                // and 18 right margins are not mirrored for ar_SA.
                params.setMargins(ChatSystemUtils.ui2px(15), 0, ChatSystemUtils.ui2px(18), ChatSystemUtils.ui2px(0));
                this.setLayoutParams(params);
                this.setBackground(ChatSystemUtils.getLocalDrawable("ss_chat_input_image_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            }
            case 170: {
                params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(96),
                        ChatSystemUtils.ui2px(96)
                );
                params.setMargins(0, 0, ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(40));

                this.setLayoutParams(params);
                this.setPadding(0, 0, 0, 0);
                this.setBackgroundColor(Color.TRANSPARENT);
                this.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg"));
                this.setSoundEffectsEnabled(false);

                // Same centred-icon layout as game ID 138, with a 62x48 icon inside a 96x96
                // button.
                LayoutParams teParams = new LayoutParams(
                        ChatSystemUtils.ui2px(62),
                        ChatSystemUtils.ui2px(48)
                );
                teParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                iconView = new ImageView(mContext);
                iconView.setLayoutParams(teParams);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_input_send_image_btn"));
                this.addView(iconView);
                break;
            }

            default: {
                // Icon size used only by the 144/168 branch, in the same units passed to ui2px;
                // the general fallback uses its own 62x62.
                int imgWidth = 41, imgHeight = 32;
                LayoutParams teParams;
                // Game IDs 144 and 168 are handled inside default, and their break leaves the
                // switch so the general fallback below never runs for them.
                if(Constant.gameID == 144 || Constant.gameID == 168) {
                    // dino
                    params = new LinearLayout.LayoutParams(
                            ChatSystemUtils.ui2px(111),
                            ChatSystemUtils.ui2px(60)
                    );
                    params.setMargins(0, 0, ChatSystemUtils.ui2px(23), ChatSystemUtils.ui2px(35));
                    this.setLayoutParams(params);
                    this.setPadding(0, 0, 0, 0);
                    this.setGravity(Gravity.CENTER);
                    this.setBackground(ChatSystemUtils.getLocalDrawable("dino_send_btn_bg"));

                    iconView = new ImageView(mContext);
                    teParams = new LayoutParams(
                            ChatSystemUtils.ui2px(imgWidth),
                            ChatSystemUtils.ui2px(imgHeight)
                    );
                    teParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iconView.setLayoutParams(teParams);
                    iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_input_send_img"));
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    this.addView(iconView);
                    break;
                }
                // Fallback for every other game ID: a 92x84 button with a centred 62x62 icon.
                params = new LinearLayout.LayoutParams(
                        ChatSystemUtils.ui2px(92),
                        ChatSystemUtils.ui2px(84)
                );

                // In ar_SA the 10-unit side margin moves from the right to the left; the 28-unit
                // bottom margin is unchanged.
                if (Constant.language.equals("ar_SA")) {
                    params.setMargins(ChatSystemUtils.ui2px(10), 0, 0, ChatSystemUtils.ui2px(28));
                } else {
                    params.setMargins(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(28));
                }

                this.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
                this.setLayoutParams(params);
                // setPadding runs after setBackground here, so any padding the drawable supplies
                // is reset to zero.
                this.setPadding(0, 0, 0, 0);
                this.setSoundEffectsEnabled(false);

                teParams = new LayoutParams(
                        ChatSystemUtils.ui2px(62),
                        ChatSystemUtils.ui2px(62)
                );
                teParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                iconView = new ImageView(mContext);
                iconView.setLayoutParams(teParams);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_image_btn"));
                this.addView(iconView);
            }
        }
    }
}
