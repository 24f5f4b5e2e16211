/*
 * Builds one row of a privacy settings screen as a RelativeLayout, with everything centred
 * vertically. An image is pinned to the start edge, a bold black title follows it, and a switch
 * that starts unchecked is pinned to the end edge. The constructor creates the image first and
 * gives it the id in plusId, so the title's END_OF rule can point at it. The switch draws its
 * track and thumb from drawables chosen by checked state. The title text is left empty here, and
 * the three views are package-visible.
 */
package com.bravalio.platform.android.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydPictureUtils;

public class AcceptAllLayout extends RelativeLayout {
    ImageView plusSymbol;
    TextView singleSettingTitle;
    Switch switchBtn;
    /**
     * Generated once per instance, so several rows in one parent never share the id that the
     * title's END_OF rule relies on.
     */
    int plusId = View.generateViewId();

    public AcceptAllLayout(Context context) {
        super(context);
        // These are LinearLayout params, so the row assumes a LinearLayout parent; they make it
        // span the parent's width and wrap its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(lp);
        this.setPadding(0, PrivacyPolicyDialog.getRealPx(20), 0, PrivacyPolicyDialog.getRealPx(20));
        plusSymbol = createPlusSymbol(context);
        this.addView(plusSymbol);
        singleSettingTitle = createSingleSettingTitle(context);
        this.addView(singleSettingTitle);
        switchBtn = createSwitchBtn(context);
        // The on/off state is held only by the Switch itself; this class keeps no copy of it.
        switchBtn.setChecked(false);
        this.addView(switchBtn);
    }

    private ImageView createPlusSymbol(Context context){
        ImageView imageView = new ImageView(context);
        // The id has to be set here because createSingleSettingTitle anchors the title to it with
        // END_OF.
        imageView.setId(plusId);
        LayoutParams lp = new LayoutParams(
                PrivacyPolicyDialog.getRealPx(32),
                PrivacyPolicyDialog.getRealPx(26)
        );
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        imageView.setLayoutParams(lp);
        imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_accept_above"));

        return imageView;

    }

    private TextView createSingleSettingTitle(Context context){
        TextView titleTv = new TextView(context);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTv.setGravity(Gravity.START);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(PrivacyPolicyDialog.getRealPx(20), 0, PrivacyPolicyDialog.getRealPx(20), 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the title right after the image. With MATCH_PARENT width it then stretches to the
        // row's end, minus the 20-unit margins on each side.
        lp.addRule(RelativeLayout.END_OF, plusId);
        titleTv.setLayoutParams(lp);
        int padding = 0;
        titleTv.setPadding(padding, padding, padding, padding);
        return titleTv;
    }
    private Switch createSwitchBtn(Context context){
        Switch switchBtn = new Switch(context);
        // Empty on/off labels plus setShowText(false) keep any text off the thumb, so only the
        // drawables are visible.
        switchBtn.setTextOn("");
        switchBtn.setTextOff("");
        switchBtn.setShowText(false);

        LayoutParams lp = new LayoutParams(
                PrivacyPolicyDialog.getRealPx(61),PrivacyPolicyDialog.getRealPx(44)
        );
        lp.setMargins(0, 0, 0, 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        switchBtn.setLayoutParams(lp);
        StateListDrawable trackDrawable = new StateListDrawable();
        // The state_checked entry is used while the switch is on. The negated attribute matches
        // whenever that state is absent, so one of the two drawables always applies.
        trackDrawable.addState(new int[]{android.R.attr.state_checked},
                XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_switch_track_check"));
        trackDrawable.addState(new int[]{-android.R.attr.state_checked},
                XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_switch_track_uncheck"));

        StateListDrawable thumbDrawable = new StateListDrawable();
        thumbDrawable.addState(new int[]{android.R.attr.state_checked},
                XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_switch_thumb_check"));
        thumbDrawable.addState(new int[]{-android.R.attr.state_checked},
                XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_switch_thumb_uncheck"));

        switchBtn.setTrackDrawable(trackDrawable);
        switchBtn.setThumbDrawable(thumbDrawable);
        return switchBtn;
    }
}
