/*
 * Text view that always uses the bundled everlegion_font.ttf asset, loaded through
 * Constant.activity, and removes default and font padding so the text sits tight in its box.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;

public class EverChatTextView extends AppCompatTextView {

    public EverChatTextView(Context context) {
        super(context);
        this.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"), Typeface.NORMAL);
        this.setPadding(0, 0, 0, 0);
        this.setIncludeFontPadding(false); // 关闭字体额外间距
    }
}
