/*
 * Builds a fixed-height chat row header that shows either the GM icon or the local player's name,
 * aligned right for the player's own messages and left for others. initView creates both children
 * once and, for certain game IDs, hides the whole row and leaves the icon without a drawable.
 * setTitleViewData then rebinds the row for each message by hiding both children and revealing
 * one. The layout params object mLp is this view's own, so later gravity and margin changes act on
 * the live layout.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSMessageTitleView extends LinearLayout {

    private Context mContext;

    /**
     * Same object installed as this view's layout params, so changing its gravity or margins moves
     * the row inside its parent LinearLayout.
     */
    LinearLayout.LayoutParams mLp;

    private TextView nameTextView;
    private ImageView gmImg;

    public CSMessageTitleView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(40));
        mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(12));
        this.setLayoutParams(mLp);
        this.setGravity(Gravity.CENTER_VERTICAL);

        gmImg = new ImageView(mContext);
        LinearLayout.LayoutParams gmLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(30));
        gmImg.setLayoutParams(gmLp);
        gmImg.setAdjustViewBounds(true);
        gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(gmImg);

        nameTextView = new TextView(mContext);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTextView.setLayoutParams(nameLp);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        nameTextView.setTextColor(0xFF6393B0);
        nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameTextView.setMaxWidth(ChatSystemUtils.ui2px(420));
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(nameTextView);

        int gameID = Constant.gameID;
        // These branches return before the icon drawable is set. setTitleViewData never changes
        // this view's own visibility, so for these IDs the row stays GONE even when a child is
        // later made visible.
        if (gameID == 93 || gameID == 97) { //mafia
            setVisibility(GONE);
            return;
        } else if (gameID == 133 || gameID == 138) { //projectg & hollywood
            setVisibility(GONE);
            return;
        } else if (gameID == 169) {
            setVisibility(GONE);
            return;
        } else if (gameID == 170) {
            setVisibility(GONE);
            return;
        } else {
            gmImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_gm"));

        }
    }

    public void setTitleViewData(ChatMessage message) {
        // Reset first so a reused row never keeps the child shown for an earlier message.
        hideAllViews();
        mLp.gravity = message.isFromUser() ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
        if (message.isFromUser()) {
            nameTextView.setTextColor(ChatConst.userBubble.getNameColor());
            nameTextView.setVisibility(VISIBLE);//玩家名字
            // The name falls back to the display ID. If both are empty, the text stays whatever an
            // earlier bind set.
            if (!TextUtils.isEmpty(Constant.playerName)) {
                nameTextView.setText(Constant.playerName);
            }
            else if (!TextUtils.isEmpty(Constant.displayPlayerID)) {
                nameTextView.setText(Constant.displayPlayerID);
            }
        } else {
            nameTextView.setTextColor(ChatConst.gmbubble.getNameColor());
            gmImg.setVisibility(VISIBLE);//GM icon
            nameTextView.setVisibility(GONE);
        }
    }

    private void hideAllViews() {
        nameTextView.setVisibility(GONE);
        gmImg.setVisibility(GONE);
    }

    /**
     * The argument goes into the top margin as given, without ui2px, while the bottom margin is
     * rebuilt as the scaled 12. No layout is requested here, so the change applies on the next
     * layout pass.
     */
    public void setMarginTop(int dp) {
        if(mLp!=null){
            mLp.setMargins(0, dp, 0, ChatSystemUtils.ui2px(12));
        }
    }
}
