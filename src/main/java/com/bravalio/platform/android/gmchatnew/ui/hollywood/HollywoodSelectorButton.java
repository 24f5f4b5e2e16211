/*
 * Builds a horizontal button of an icon and a white label on a transparent background, hidden
 * until show() is called. Callers set the label with setText, can replace or remove the icon with
 * setIcon, and switch visibility with show and hide. The icon starts with the copy drawable as its
 * background.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class HollywoodSelectorButton extends LinearLayout {

    private ImageView iconView;
    /**
     * Public so callers can style or read the label directly.
     */
    public TextView textView;
    private Context mContext;
    public HollywoodSelectorButton(Context context) {
        super(context);

        mContext = context;
        initView();
    }

    /**
     * The constructor calls this; calling it again would add a second icon and label to the same
     * layout.
     */
    public void initView()
    {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(mContext);
        LayoutParams iconViewLp = new LayoutParams(ChatSystemUtils.ui2px(50),ChatSystemUtils.ui2px(50));
        iconViewLp.setMargins(
                ChatSystemUtils.ui2px(36),
                0,
                ChatSystemUtils.ui2px(15),
                0);
        iconView.setLayoutParams(iconViewLp);
        // Set as the background, while setIcon sets the image drawable, so both layers can be
        // drawn with the image on top.
        iconView.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_selector_copy_icon"));
        this.addView(iconView);

        textView = new TextView(mContext);
        LayoutParams textViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT,ChatSystemUtils.ui2px(90));
        textViewLp.setMargins(
                0,
                0,
                ChatSystemUtils.ui2px(15),
                0);
        textView.setLayoutParams(textViewLp);
        textView.setTextColor(0xFFFFFFFF);
        // The size is given in pixels from ui2px, so the system font-scale setting does not change
        // it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView);

        // Starts hidden; show() makes it visible.
        setVisibility(GONE);
    }

    public void setIcon(Drawable drawable){
        // Null hides the icon. A later non-null call sets the image but leaves the visibility
        // unchanged, so the icon stays gone.
        if(drawable == null){
            iconView.setVisibility(GONE);
        }else{
            iconView.setImageDrawable(drawable);
        }
    }

    public void setText(String text){
        textView.setText(text);
    }

    public void show(){
        setVisibility(VISIBLE);
        // Asks for a new measure so the wrap_content label fits text set while the button was
        // hidden.
        textView.requestLayout();
    }

    public void hide(){
        setVisibility(GONE);
    }
}
