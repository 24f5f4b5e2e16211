/*
 * Builds a hidden horizontal button of a copy icon and a white text label, for a selection or copy
 * action. The caller sets the text, and optionally an icon, then calls show to make it visible and
 * hide to remove it from the layout again. textView is public, so callers can also change the
 * label directly.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class MergeSelectorButton  extends LinearLayout {

    private Context mContext;

    private ImageView iconView;

    public TextView textView;

    public MergeSelectorButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView(){
        // WRAP_CONTENT on both axes lets the button's width follow the label text.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        // A colour of 0 is fully transparent, so only the icon and the text are drawn.
        setBackgroundColor(0);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(mContext);
        LayoutParams params = new LayoutParams(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
        params.setMargins(ChatSystemUtils.ui2px(36),0,ChatSystemUtils.ui2px(15),0);
        iconView.setLayoutParams(params);
        // The copy icon is set as the background, so an image passed to setIcon is drawn over it,
        // not in place of it.
        iconView.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_selector_copy_icon"));
        addView(iconView);

        textView = new TextView(mContext);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(90));
        params2.setMargins(0,0,ChatSystemUtils.ui2px(15),0);
        textView.setLayoutParams(params2);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ChatSystemUtils.ui2px(34));
        textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
        textView.setGravity(Gravity.CENTER_VERTICAL);

        addView(textView);

        // The button starts GONE and takes no space until show is called.
        setVisibility(GONE);
    }

    public void setIcon(Drawable icon){
        if(icon == null){
            // A null icon hides the icon view. A later non-null icon sets the image but leaves the
            // icon view's visibility unchanged.
            iconView.setVisibility(GONE);
        }else{
            iconView.setImageDrawable(icon);
        }

    }

    public void setText(String text){
        textView.setText(text);
    }

    public void show(){
        setVisibility(VISIBLE);
        // Asks the label to be measured again when the button appears, so the WRAP_CONTENT width
        // fits text that was set while the button was hidden.
        textView.requestLayout();
    }

    public void hide(){
        setVisibility(GONE);
    }


}
