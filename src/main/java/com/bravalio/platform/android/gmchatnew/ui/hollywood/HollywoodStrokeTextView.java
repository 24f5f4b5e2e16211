package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.content.Context;
import android.util.TypedValue;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;

/**
 * Outlined label of the Hollywood and Merge skins. Like ChatTextView the size is given in design
 * units and converted with ui2px; the outline colour is set with setStrokeColor (-1 turns it
 * off).
 */
public class HollywoodStrokeTextView extends SimpleStrokeTextView {

    public HollywoodStrokeTextView(Context context, int textSize, int color) {
        super(context);
        setTextColor(color);
        // The size is in pixels from ui2px, so the system font scale does not change it; 32 design
        // units are always ui2px(32) px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(textSize));
    }
}
