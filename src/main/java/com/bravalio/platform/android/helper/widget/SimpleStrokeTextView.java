/*
 * Draws outlined text using a second AppCompatTextView twin that holds the same text and is
 * measured and laid out in step with this view. In onDraw the twin is painted first with a
 * FILL_AND_STROKE paint in the stroke colour. super.onDraw then draws the normal text on top, so
 * only the twin's outline edge shows around the glyphs. The twin is never attached to a parent and
 * draws only onto this view's canvas. Text is copied to it on measure and on every text change.
 */
package com.bravalio.platform.android.helper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class SimpleStrokeTextView extends AppCompatTextView {

    private TextView bgText;
    private int strokeColor = Color.WHITE;
    /**
     * Stroke width is in px. With FILL_AND_STROKE the stroke is centred on the glyph edges, so the
     * default 2 adds about 1 px outside each glyph.
     */
    private int strokeWidth = 2;

    public SimpleStrokeTextView(Context context) {
        super(context);
        bgText = new AppCompatTextView(context);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    /**
     * Giving the twin the same params keeps its measurement consistent with this view's.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        bgText.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tvt = bgText.getText();
        if (tvt == null || !tvt.equals(this.getText())) {
            bgText.setText(this.getText());
            postInvalidate();
        }
        bgText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The twin is laid out with the parent-relative bounds and drawn onto this view's canvas;
        // its gravity, size and font are copied in onDraw.
        bgText.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void onDraw(Canvas canvas) {
        // -1 disables the stroke outline
        if (strokeColor != -1) {
            TextPaint paint = bgText.getPaint();
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Setting the colour, size and font on every draw can make the twin request layout; those
            // values are copied from this view each time.
            bgText.setTextColor(strokeColor);
            bgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            bgText.setGravity(getGravity());
            bgText.setTypeface(getTypeface());
            paint.setFakeBoldText(getPaint().isFakeBoldText());
            bgText.draw(canvas);
        }
        super.onDraw(canvas);
    }

    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // bgText is still null while TextView's constructor runs, because the field is assigned
        // only after super returns, so a call arriving during construction must skip the sync.
        if (bgText != null) {
            CharSequence tvt = bgText.getText();
            if (tvt == null || !tvt.equals(this.getText())) {
                bgText.setText(this.getText());
                postInvalidate();
            }
        }
    }

}
