/*
 * Builds a horizontal button row for the message selector popup: a divider image, an icon and a
 * white label, sized through ChatSystemUtils.ui2px. The constructor calls initView once, which
 * adds the three children in that order, so the divider always sits left of the icon. The row
 * starts hidden. Callers set the icon and text, then call show with a flag that controls the
 * divider, and call hide to take the row out of layout again.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSSelectorButton extends LinearLayout{

    private Context mContext;
    private ImageView splitImage;
    private ImageView iconView;
    /**
     * Public so callers can reach the label directly as well as through setText.
     */
    public TextView textView;

    public CSSelectorButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Called from the constructor. Each call creates and adds a fresh set of three children to
     * this row.
     */
    public void initView(){
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_VERTICAL);

        splitImage = new ImageView(mContext);
        LinearLayout.LayoutParams splitImageParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(50));
        splitImageParams.setMargins(ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10));
        splitImage.setLayoutParams(splitImageParams);
        splitImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_tb_line"));
        addView(splitImage);

        iconView = new ImageView(mContext);
        LinearLayout.LayoutParams iconImageViewParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(41), ChatSystemUtils.ui2px(39));
        iconImageViewParams.setMargins(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(15), 0);
        iconView.setLayoutParams(iconImageViewParams);
        addView(iconView);

        textView = new TextView(mContext);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(80));
        textViewParams.setMargins(0, 0, ChatSystemUtils.ui2px(15), 0);
        textView.setLayoutParams(textViewParams);
        textView.setTextColor(Color.WHITE);
        // The size is given in raw pixels, so the label scales through ui2px like every other
        // dimension here and not with the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView);

        // Hidden at first, so an unused button takes no space in its parent until show is called.
        setVisibility(GONE);
    }

    public void setIcon(Drawable icon){
        // A null icon hides the icon view. A later non-null icon only sets the drawable and leaves
        // the view's visibility as it was.
        if(icon == null){
            iconView.setVisibility(GONE);
        }else{
            iconView.setImageDrawable(icon);
        }
    }

    public void setText(String text){
        textView.setText(text);
    }

    /**
     * The divider is meant for a button that follows another shown button. CSSelectorView passes
     * true only when an earlier button is already visible.
     */
    public void show(boolean showSplit){
        setVisibility(VISIBLE);
        splitImage.setVisibility(showSplit ? VISIBLE : GONE);
        // Asks for a new layout pass so the label is measured with its current text now that the
        // row is visible.
        textView.requestLayout();
    }

    public void hide(){
        setVisibility(GONE);
    }

}
