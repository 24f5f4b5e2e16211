/*
 * Builds the header row for a chat message: a VIP/GM badge, an alliance job icon, a bracketed team
 * tag and the sender's name title, aligned right for the player's own messages and left otherwise.
 * initView creates every child once and hides the whole row for a list of game IDs. The children
 * still exist in that case, so setTitleViewData can run without failing. setTitleViewData rebinds
 * each message: it hides the text and icon children and sets the name from the message. For the
 * player, it fills badge, alliance icon, team tag and colours from ChatConst; otherwise it
 * switches the badge to its GM icon. The colour setters and setMarginTop let the owner adjust the
 * row after binding.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.Locale;

public class GrandCSMessageTitleView extends LinearLayout {

    private Context mContext;
    private Activity mActivity;

    /**
     * Installed as this view's own layout params, so setting its gravity or margins moves the row
     * within the parent.
     */
    LinearLayout.LayoutParams mLp;

    private TextView nameTextView, teamTextView;
    private CSMessageVipView csMessageVipView;
    private ImageView aLevelView;

    LinearLayout.LayoutParams aLevelLp;

    public GrandCSMessageTitleView(@NonNull Context context) {
        super(context);
        mContext = context;
        // The cast requires an Activity context; CSMessageVipView, created below, casts it the
        // same way.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(12));
        this.setLayoutParams(mLp);
        this.setGravity(Gravity.CENTER_VERTICAL);

        csMessageVipView = new CSMessageVipView(mActivity);
        this.addView(csMessageVipView);

        aLevelView = new ImageView(mContext);
        aLevelLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(40));
        // The negative left margin pulls the job icon 5 scaled units back into the badge's right
        // margin of 10.
        aLevelLp.setMargins(-ChatSystemUtils.ui2px(5), 0, ChatSystemUtils.ui2px(10), 0);
        aLevelView.setLayoutParams(aLevelLp);
        aLevelView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(aLevelView);

        teamTextView = new TextView(mContext);
        LinearLayout.LayoutParams teamLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        teamTextView.setLayoutParams(teamLp);
        teamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        teamTextView.setTextColor(0xFF000000);
        teamTextView.setSingleLine();
        teamTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.addView(teamTextView);

        nameTextView = new TextView(mContext);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTextView.setLayoutParams(nameLp);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        nameTextView.setTextColor(0xFF000000);
        nameTextView.setSingleLine();
        nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameTextView.setMaxWidth(ChatSystemUtils.ui2px(420));
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(nameTextView);

        int gameID = Constant.gameID;
        if (gameID == 93 || gameID == 97) { //mafia
            setVisibility(GONE);
            return;
        } else if (gameID == 133) { //projectg
            setVisibility(GONE);
            return;
        } else if (gameID == 138) { //hollywood
            setVisibility(GONE);
            return;
        } else if (gameID == 144) { //dino
            setVisibility(GONE);
            return;
        } else if (gameID == 169) {
            setVisibility(GONE);
            return;
        } else if (gameID == 170) { //hm
            setVisibility(GONE);
            return;
        } else if (gameID == 141) { //ss
            setVisibility(GONE);
            return;
        } else if (gameID == 168) {
            setVisibility(GONE);
            return;
        }
    }

    public void setTitleViewData(ChatMessage message) {
        ChatBubble chatBubble = ChatConst.getUserBubble();
        // csMessageVipView is not hidden here, because setVipLevel manages its own children and
        // skips repeats of the same level.
        hideAllViews();
        // The gravity is changed on the existing params object, so requestLayout is what makes the
        // parent place the row again.
        mLp.gravity = message.isFromUser() ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
        // The name title comes from the message for both player and GM rows.
        String styleTitle = message.getNameTitle();
        nameTextView.setText(styleTitle);
        nameTextView.setVisibility(VISIBLE);//玩家名字
        if (message.isFromUser()) {

            int nameColor;
            String teamName = ChatConst.getTeamName();
            csMessageVipView.setVipLevel(ChatConst.getVipLevel());

            //联盟身份标志
            if (ChatConst.getAllianceJob() == 0) {
                aLevelView.setVisibility(GONE);
            } else {
                aLevelView.setVisibility(VISIBLE);

                String img = String.format(Locale.ENGLISH, "grand_chat_alliance_job_%d.png", ChatConst.getAllianceJob());
                aLevelView.setImageBitmap(XinydPictureUtils.getBitmapFromAssets(img));
            }

            //颜色设置
            if (chatBubble != null){
                nameColor = chatBubble.getNameColor();
            }
            else{
                nameColor = Color.BLACK;
            }
            teamTextView.setTextColor(nameColor);
            nameTextView.setTextColor(nameColor);

            // The visibility and the bracketed text on teamTextView both depend on the team name.
            if (!TextUtils.isEmpty(TextUtils.isEmpty(teamName) ? "" : "[" + teamName + "] ")) {
                teamTextView.setText("[" + teamName + "] ");
                teamTextView.setVisibility(message.isFromUser() ? VISIBLE : GONE);
            }

        } else {
            // -1 makes the badge show its GM icon. The team tag and alliance icon stay hidden from
            // hideAllViews.
            csMessageVipView.setVipLevel(-1);
            nameTextView.setTextColor(ChatConst.getGmbubble().getNameColor());
        }
    }

    public void setTeamTextColor(int color){
        if(teamTextView!=null){
            teamTextView.setTextColor(color);
        }
    }

    public void setNameTextColor(int color){
        if(nameTextView!=null){
            nameTextView.setTextColor(color);
        }
    }

    private void hideAllViews() {
        teamTextView.setVisibility(GONE);
        nameTextView.setVisibility(GONE);
        aLevelView.setVisibility(GONE);
    }


    /**
     * The value is used as the top margin without scaling, while the bottom margin is rebuilt as
     * the scaled 12. No layout is requested here.
     */
    public void setMarginTop(int dp) {
        if(mLp!=null){
            mLp.setMargins(0, dp, 0, ChatSystemUtils.ui2px(12));
        }
    }
}
