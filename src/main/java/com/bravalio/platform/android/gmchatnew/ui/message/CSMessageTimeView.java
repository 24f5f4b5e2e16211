/*
 * Shows a centered send-time header above a chat message. initView places the view at the top
 * center of a RelativeLayout parent, gives it the fixed id 1, and styles its single text view with
 * a color, a size and, for some game IDs, an asset font. setTime hides the header and shows the
 * formatted time only when the message was sent more than 5 * 60 units of getSendTime after
 * lastTime.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

/**
 * 时间显示view
 */
@SuppressLint("ViewConstructor")
public class CSMessageTimeView extends LinearLayout {
    private Context mContext;
    TextView timeView;

    public CSMessageTimeView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The params are RelativeLayout ones, so the header must sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, ChatSystemUtils.ui2px(10), 0, 0);
        setLayoutParams(layoutParams);
        // A fixed id lets sibling views in the same RelativeLayout anchor their positions to this
        // header.
        setId(1);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        timeView = new TextView(mContext);
        LayoutParams timeViewLP = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeView.setLayoutParams(timeViewLP);
        // default runs only when no case matches, even though it is listed first.
        switch (Constant.gameID) {
            default:
                timeView.setTextColor(0xFF46403F);
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                break;
            case 133:
                timeView.setTextColor(0xFFB7DCEC);
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
                // The font is read from the activity's assets each time a view is constructed.
                timeView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
                timeView.setPadding(0, 0, 0, 0);
                timeView.setIncludeFontPadding(false);
                break;
            case 138:
            case 170:
                timeView.setTextColor(0xFFA8A7AD);
                timeView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                break;
            case 144:
            case 168:
                timeView.setTextColor(0xFFA59D88);
                timeView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
                break;
        }
        timeView.setGravity(Gravity.CENTER);
        addView(timeView);
    }

    public void setTime(ChatMessage message, long lastTime) {
        long sendTime = message.getSendTime();
        // Both are hidden first, so rebinding with a short gap hides a time shown earlier.
        setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        if (needShowTime(sendTime, lastTime)) {
            timeView.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            timeView.setText(ChatSystemUtils.timeFormat(sendTime));
        }
    }

    public boolean needShowTime(long sendTime, long lastTime) {
        // The gap must exceed 300: with lastTime 700, sendTime 1000 gives exactly 300 and stays
        // hidden, while 1001 shows. A lastTime of 0 shows the time for any sendTime above 300.
        return (sendTime - lastTime) > 5 * 60;
    }
}
