/*
 * RecyclerView decoration that paints a localized title and a vertical divider line over the first
 * page only, both placed from that page's left edge so they scroll with it. onDrawOver checks that
 * the leftmost child is adapter position 0, then calls drawTitle and drawLine in turn. Both share
 * one Paint, so the style, colour and width each one sets carry over into later draws.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSEmojiSlideIndicator extends RecyclerView.ItemDecoration {
    private Context mContext;
    private Activity mActivity;

    private final Paint mPaint = new Paint();

    public CSEmojiSlideIndicator(Context context) {
        mContext = context;
        mActivity = (Activity) context;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(ChatSystemUtils.ui2px(30));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Once page 0 has scrolled fully out of view, the first child has another position and
        // nothing is drawn.
        if(parent.getChildAdapterPosition(parent.getChildAt(0)) == 0) {
            View view = parent.getChildAt(0);
            drawTitle(c, view.getLeft(), view.getRight());
            drawLine(c, view.getLeft());
        }
    }

    private void drawTitle(Canvas c, int viewLeft, int viewRight){
        int x = 0;
        // For ar_SA the text is right-aligned and anchored 35 units in from the page's right edge;
        // otherwise it starts 35 units in from the left edge.
        if(Constant.language.equals("ar_SA")){
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x = viewRight - ChatSystemUtils.ui2px(35);
        } else {
            x = viewLeft + ChatSystemUtils.ui2px(35);
        }
        int y = ChatSystemUtils.ui2px(45);

        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#A3A3A3"));
        c.drawText(ChatSystemUtils.getMessage("default_emojis"), x, y, mPaint);
    }

    private void drawLine(Canvas c, int viewLeft){
        int x = 0;
        if(Constant.language.equals("ar_SA")){
            // The divider sits 615 units from the page's left edge in ar_SA and 460 otherwise,
            // running 410 units down from y = 105.
            x = ChatSystemUtils.ui2px(615);
        } else {
            x = ChatSystemUtils.ui2px(460);
        }
        x = viewLeft + x;
        int y = ChatSystemUtils.ui2px(105);
        int len = ChatSystemUtils.ui2px(410);

        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xff545454);
        mPaint.setStrokeWidth(4);
        // A wider dark-grey stroke, shifted one pixel right and extended one pixel at each end, is
        // drawn first, so the thinner near-black line drawn over it shows a lighter edge.
        c.drawLine(x + 1, y - 1, x + 1, y + len + 1, mPaint);

        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xff101010);
        c.drawLine(x, y, x, y + len, mPaint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Adds no space around items: the superclass leaves the offsets at zero.
        super.getItemOffsets(outRect, view, parent, state);
    }
}
