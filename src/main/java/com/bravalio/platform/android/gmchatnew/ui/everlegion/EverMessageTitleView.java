/*
 * Builds a horizontal row of two labels that sits inside a RelativeLayout beside a chat message,
 * and is active only when Constant.gameID is 133. For any other game it creates no children and
 * hides itself each time data is bound. It places itself through fixed sibling ids: below id 1,
 * and left or right of id 2 depending on who sent the message.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class EverMessageTitleView extends LinearLayout {
    /**
     * ARGB color with full alpha, used for both labels.
     */
    private final int DEFAULT_TEXT_COLOR = 0xFF91D1F6;

    private TextView teamTextView;
    private TextView nameTextView;

    private Context mContext;
    private boolean disabled;
    /**
     * Kept as a field so setTitleViewData can change its rules on each bind; it stays null when
     * the view is disabled.
     */
    RelativeLayout.LayoutParams mLp;

    public EverMessageTitleView(Context context) {
        super(context);
        mContext = context;
        // When disabled, initView is skipped, so the labels and mLp stay null; setTitleViewData
        // checks this flag before it touches them.
        disabled = Constant.gameID != 133;
        if (!disabled) {
            initView();
        }

        // Fixed id so sibling views in the RelativeLayout can refer to this row; it is set even
        // when the view is disabled.
        setId(7);
    }

    private void initView() {
        // Sizes go through ui2px: a height of 60 units and side margins of 42 units.
        mLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(60));
        mLp.setMargins(ChatSystemUtils.ui2px(42), 0, ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(0));
        mLp.addRule(RelativeLayout.BELOW, 1);
        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);

        teamTextView = new EverChatTextView(mContext);
        teamTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        teamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        teamTextView.setTextColor(DEFAULT_TEXT_COLOR);
        addView(teamTextView);

        nameTextView = new EverChatTextView(mContext);
        nameTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        nameTextView.setTextColor(DEFAULT_TEXT_COLOR);
        addView(nameTextView);
    }

    public void setTitleViewData(ChatMessage message) {
        if (disabled) {
            this.setVisibility(GONE);
            return;
        }

        nameTextView.setVisibility(VISIBLE);
        if (message.isFromUser()) {
            nameTextView.setText("GM");
            // The same params object is reused on every bind, so the opposite rule is removed
            // first; otherwise LEFT_OF and RIGHT_OF could both stay set.
            mLp.removeRule(RelativeLayout.RIGHT_OF);
            mLp.addRule(RelativeLayout.LEFT_OF, 2);

            // INVISIBLE hides the row but keeps its space in the layout, unlike GONE.
            setVisibility(INVISIBLE);
        } else {
            nameTextView.setText("GM");
            setVisibility(VISIBLE);
            mLp.removeRule(RelativeLayout.LEFT_OF);
            mLp.addRule(RelativeLayout.RIGHT_OF, 2);

            requestLayout();
        }
    }
}
