/*
 * Builds a square button that is sized and skinned per game id and anchored to a bottom corner of
 * its FrameLayout parent. It starts hidden. setScrollToBottom shows it with its background or
 * hides it. For three game ids it is disabled and always stays hidden.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSUnreadBottomView extends RelativeLayout {
    private boolean disabled = false;
    private String bottomImg;

    private int size;

    int mNumber = 0;
    boolean mShow = false;

    TextView textView;

    Context mContext;
    public CSUnreadBottomView(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
    }

    /**
     * Picks the drawable name and side length per Constant.gameID, then builds
     * FrameLayout.LayoutParams, which a FrameLayout parent reads; each side is ui2px of the chosen
     * size.
     */
    private void initView() {

        switch (Constant.gameID) {
            case 133:
                bottomImg = "projectg_chat_message_scroll_bottom_icon";
                size = 100;
                break;
            case 138:
                bottomImg = "hollywood_chat_message_scroll_bottom_icon";
                size = 118;
                break;
            case 169:
            case 93:
            case 97:
                bottomImg = "grand_chat_message_scroll_bottom_icon";
                size = 82;
                // Only these three ids set disabled, which makes setScrollToBottom hide the view
                // whatever it is passed.
                disabled = true;
                break;
            case 170:
                bottomImg = "hm_chat_message_scroll_bottom_icon";
                size = 118;
                break;
            default:
                bottomImg = "grand_chat_message_scroll_bottom_icon";
                size = 82;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ChatSystemUtils.ui2px(size),
                ChatSystemUtils.ui2px(size));

        // For the ar_SA language the button mirrors to the left edge with a left margin, and every
        // other language puts it at the right edge; both keep a 12-unit bottom margin.
        if (Constant.language.equals("ar_SA")) {
            params.gravity = Gravity.LEFT;
            params.setMargins(ChatSystemUtils.ui2px(12), 0, 0, ChatSystemUtils.ui2px(12));
        } else {
            params.gravity = Gravity.RIGHT;
            params.setMargins(0, 0, ChatSystemUtils.ui2px(12), ChatSystemUtils.ui2px(12));
        }

        // OR-ing BOTTOM keeps the horizontal gravity chosen above and adds vertical placement.
        params.gravity |= Gravity.BOTTOM;
        setLayoutParams(params);
        setVisibility(View.GONE);
    }

    private void initChildView() {
        textView = new TextView(mContext);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(p);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        textView.setSingleLine();
        textView.setTextColor(0xfff7c894);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    /**
     * Showing reapplies the background drawable on every call; mShow records the last request
     * except when disabled, where the early return skips it.
     */
    public void setScrollToBottom(boolean show) {
        // 屏蔽未读消息功能
        if (disabled) {
            setVisibility(View.GONE);
            return;
        }
        if (show) {
                textView.setText("");
                setVisibility(View.VISIBLE);
                setBackground(ChatSystemUtils.getLocalDrawable(bottomImg));
        } else {
            setVisibility(View.GONE);
        }
        mShow = show;
    }
}
