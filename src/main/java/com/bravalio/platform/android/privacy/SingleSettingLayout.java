/*
 * Builds one collapsible consent row. A header holds an expand icon, a bold title, and either an
 * on/off switch or grey fixed status text; below it sits a description that starts hidden. Tapping
 * the header flips a Boolean stored as the icon's tag, which swaps the plus and minus icons and
 * shows or hides the description. setSettingButton fills the row from a SettingButton, and
 * getCookieState reads the switch back as 1 or 0. All sizes pass through
 * PrivacyPolicyDialog.getRealPx.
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
import android.widget.Switch;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydPictureUtils;

public class SingleSettingLayout extends LinearLayout {
    /**
     * Fixed at construction: true builds switchBtn and false builds alwaysOnText, and the other
     * field stays null.
     */
    boolean enableSwitch;
    LinearLayout titleLayout;
    ImageView plusSymbol;
    TextView singleSettingTitle;
    TextView singleSettingContent;
    Switch switchBtn;
    TextView alwaysOnText;

    public SingleSettingLayout(Context context, boolean enableSwitch) {
        super(context);
        this.enableSwitch = enableSwitch;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        titleLayout = new LinearLayout(context);
        // The header is 70 design units high, scaled by getRealPx.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, PrivacyPolicyDialog.getRealPx(70));
        titleLayout.setLayoutParams(params);
        titleLayout.setOrientation(HORIZONTAL);
        addView(titleLayout);
        plusSymbol = createPlusSymbol(context);
        titleLayout.addView(plusSymbol);
        singleSettingTitle = createSingleSettingTitle(context);
        titleLayout.addView(singleSettingTitle);
        if (enableSwitch) {
            switchBtn = createSwitchBtn(context);
            titleLayout.addView(switchBtn);
        } else {
            alwaysOnText = createAlwaysOnText(context);
            titleLayout.addView(alwaysOnText);
        }
        singleSettingContent = createSingleSettingContent(context);
        addView(singleSettingContent);
        // The cast relies on createPlusSymbol having set the tag to false. On the first tap false
        // becomes true, the minus icon shows and the description becomes visible; the next tap
        // reverses all three.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = (boolean) plusSymbol.getTag();
                if (open) {
                    plusSymbol.setTag(false);
                    plusSymbol.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_plus_symbol"));
                    singleSettingContent.setVisibility(View.GONE);
                } else {
                    plusSymbol.setTag(true);
                    plusSymbol.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context,"eea_privacy_dialog_minus_symbol"));
                    singleSettingContent.setVisibility(View.VISIBLE);
                }
            }
        };
        titleLayout.setOnClickListener(listener);
    }

    /**
     * The status goes to the switch or to the fixed text, according to enableSwitch.
     */
    public void setSettingButton(PrivacyInfo.SettingButton button) {
        singleSettingTitle.setText(button.button_name);
        singleSettingContent.setText(button.button_value);
        if (enableSwitch) {
            switchBtn.setChecked(button.button_status);
        } else {
            alwaysOnText.setText(button.button_status_txt);
        }
    }

    /**
     * Only valid on rows built with enableSwitch true, since only they create switchBtn. Checked
     * gives 1 and unchecked gives 0.
     */
    public int getCookieState() {
        return switchBtn.isChecked() ? 1 : 0;
    }

    private ImageView createPlusSymbol(Context context) {
        ImageView imageView = new ImageView(context);
        // The starting tag of false matches the description starting GONE.
        imageView.setTag(false);
        LayoutParams params = new LayoutParams(PrivacyPolicyDialog.getRealPx(26), PrivacyPolicyDialog.getRealPx(26));
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_plus_symbol"));
        return imageView;
    }

    private TextView createSingleSettingTitle(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setGravity(Gravity.START);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the title take the leftover width, which pushes the switch or status text
        // to the right end.
        params.weight = 1;
        params.setMargins(PrivacyPolicyDialog.getRealPx(20), 0, PrivacyPolicyDialog.getRealPx(20), 0);
        textView.setLayoutParams(params);
        textView.setPadding(0, 0, 0, 0);
        return textView;
    }

    private TextView createSingleSettingContent(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        textView.setGravity(Gravity.START);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, PrivacyPolicyDialog.getRealPx(23));
        textView.setLayoutParams(params);
        textView.setPadding(0, 0, 0, 0);
        // Hidden until the header is tapped; the click listener toggles this together with the
        // icon tag.
        textView.setVisibility(GONE);
        return textView;
    }

    private Switch createSwitchBtn(Context context) {
        Switch switchBtn = new Switch(context);
        switchBtn.setTextOn("");
        switchBtn.setTextOff("");
        // The on and off labels are cleared and hidden, so only the drawables show.
        switchBtn.setShowText(false);
        LayoutParams params = new LayoutParams(PrivacyPolicyDialog.getRealPx(61), PrivacyPolicyDialog.getRealPx(44));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(0, 0, 0, 0);
        switchBtn.setLayoutParams(params);
        StateListDrawable trackDrawable = new StateListDrawable();
        trackDrawable.addState(new int[]{android.R.attr.state_checked}, XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_switch_track_check"));
        // The negated attribute matches the unchecked state, so each StateListDrawable picks its
        // image by the checked state.
        trackDrawable.addState(new int[]{-android.R.attr.state_checked}, XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_switch_track_uncheck"));
        StateListDrawable thumbDrawable = new StateListDrawable();
        thumbDrawable.addState(new int[]{android.R.attr.state_checked}, XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_switch_thumb_check"));
        thumbDrawable.addState(new int[]{-android.R.attr.state_checked}, XinydPictureUtils.getDrawableFromResource(context, "eea_privacy_dialog_switch_thumb_uncheck"));
        switchBtn.setTrackDrawable(trackDrawable);
        switchBtn.setThumbDrawable(thumbDrawable);
        return switchBtn;
    }

    /**
     * Shown instead of a switch when enableSwitch is false, filled from button_status_txt.
     */
    private TextView createAlwaysOnText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xffacacac);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyPolicyDialog.getRealPx(25));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(PrivacyPolicyDialog.getRealPx(20), 0, PrivacyPolicyDialog.getRealPx(20), 0);
        textView.setLayoutParams(params);
        textView.setPadding(0, 0, 0, 0);
        return textView;
    }

}
