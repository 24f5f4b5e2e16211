/*
 * Text view for the chat UI that sets the color and a pixel size scaled through ui2px, then picks
 * a font by game ID. Two IDs share one font, a third uses another font with optional bold and zero
 * padding, and any other ID keeps the default typeface.
 */
package com.bravalio.platform.android.gmchatnew.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class ChatTextView extends TextView {
    public ChatTextView(Context context, int textSize, int color) {
        this(context, textSize, color, false);
    }

    public ChatTextView(Context context, int textSize, int color, boolean isBold) {
        super(context);
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(textSize));
        // Fonts are loaded from the activity's assets on each construction, and isBold only has an
        // effect in the case for 133.
        switch (Constant.gameID) {
            case 144:
            case 168:
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
                break;
            case 133:
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"), isBold ? Typeface.BOLD : Typeface.NORMAL);
                setIncludeFontPadding(false);
                setPadding(0, 0, 0, 0);
                break;
        }
    }
}
