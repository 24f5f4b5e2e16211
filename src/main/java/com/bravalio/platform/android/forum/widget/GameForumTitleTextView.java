/*
 * Styles the single-line forum title text for the ID in the static Constant.gameID, extending
 * SimpleStrokeTextView so that some branches can also set an outline stroke. The constructor first
 * forces one line with an end ellipsis, then initView sets the layout params, colour, pixel text
 * size, gravity and, in some branches, a typeface from assets. Most branches use
 * LinearLayout.LayoutParams, but two use RelativeLayout.LayoutParams, so the parent type the view
 * is added to matters per ID. Several heights match the title bar heights in GameForumTitleLayout
 * for the same IDs.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumTitleTextView extends SimpleStrokeTextView {
    private Activity mActivity;

    public GameForumTitleTextView(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        mActivity = (Activity) context;
        // Set before initView, so every branch, default included, truncates to one line with a
        // trailing ellipsis.
        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setSingleLine();
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params;
        // Text sizes are passed with COMPLEX_UNIT_PX, so each helper's result is used as raw
        // pixels with no further density scaling. An ID with no case keeps the base text view's
        // look.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.setLayoutParams(params);
                this.setTextColor(Color.WHITE);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.sp2px(mActivity,16));
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
                this.setGravity(Gravity.CENTER);
                break;
            case 133:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.setLayoutParams(params);
                this.setTextColor(Color.WHITE);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 52));
                // The font is loaded from the assets of the static Constant.activity, not
                // mActivity.
                this.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets() , "fonts/everlegion_font.ttf"),Typeface.NORMAL);
                // Dropping the font's extra top and bottom padding lets this custom font centre
                // vertically in the MATCH_PARENT box.
                this.setIncludeFontPadding(false);
                this.setGravity(Gravity.CENTER);
                break;
            case 134:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Shifts the text right by 130 height units and outlines it with stroke width 2 in
                // 0xFF1F1F1F.
                params.setMargins(XinydUtils.getPXHeight(mActivity, 130), 0, 0, 0);
                this.setStrokeWidth(2);
                this.setStrokeColor(0xFF1F1F1F);
                this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.setLayoutParams(params);
                this.setTextColor(0xFF7094A1);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
                this.setGravity(Gravity.CENTER);
                this.setSingleLine();
                this.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 127:
            case 140:
                int px = XinydUtils.getPXWidth(mActivity, 128);
                // The height wraps the content here, unlike the other LinearLayout branches, which
                // fill the parent.
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(px, 0, 0, 0);
                // Forcing LTR direction together with LEFT gravity keeps the title flush left even
                // under a right-to-left locale.
                this.setTextDirection(TEXT_DIRECTION_LTR);
                this.setGravity(Gravity.LEFT);
                this.setLayoutParams(params);
                this.setTextColor(Color.rgb(200, 195, 184));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                break;
            case 132:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.setLayoutParams(params);
                // -1 is 0xFFFFFFFF, opaque white; only the stroke colour is set in this branch,
                // not its width.
                this.setTextColor(-1);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 60));
                this.setGravity(Gravity.CENTER);
                this.setStrokeColor(-15774079);
                break;
            case 107:
            case 141:
                // A fixed width of 860 width units plus a 110-unit left margin, with the text
                // centred inside that box.
                params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 860), ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(XinydUtils.getPXWidth(mActivity, 110),0,0,0);
                setTextColor(-1450810);
                setLayoutParams(params);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
                setGravity(Gravity.CENTER);
                break;
            case 136:
            case 142:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.setLayoutParams(params);
                this.setTextColor(0xFFC9CDCB);
                // Sized with ui2pxMin, the same helper the 136/142 title bar uses for its 90-unit
                // height.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.ui2pxMin(mActivity,36));
                this.setGravity(Gravity.CENTER);
                break;
            case 144:
            case 168:
                // Pinned to the parent's top-left with an 85-unit left margin; its 80-unit height
                // matches the 144/168 bar in GameForumTitleLayout, and its sizes are scaled
                // against Constant.activity.
                RelativeLayout.LayoutParams paramsRelativeLayout1 = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXWidth(Constant.activity, 1400),
                        XinydUtils.getPXHeight(Constant.activity, 80));
                paramsRelativeLayout1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsRelativeLayout1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsRelativeLayout1.setMargins(XinydUtils.getPXHeight(mActivity, 85), 0, 0, 0);
                this.setLayoutParams(paramsRelativeLayout1);
                // Asking for BOLD with a font file that has no bold style makes TextView fake the
                // bold.
                this.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets() , "fonts/dino_font.ttf"),Typeface.BOLD);
                this.setTextColor(0xFFF7EAC3);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setSingleLine();
                this.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 138:
            case 170:
                // The 145 height units match the 138/170 title bar height, so CENTER_VERTICAL
                // centres the text within the bar.
                params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(Constant.activity, 1400), XinydUtils.getPXHeight(mActivity, 145));
                params.setMargins(XinydUtils.getPXHeight(mActivity, 120), 0, 0, 0);
                this.setStrokeColor(0xFF564F64);
                this.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets() , "fonts/hollywood.otf"),Typeface.BOLD);
                this.setLayoutParams(params);
                this.setTextColor(0xFFF3EEF5);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 46));
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setSingleLine();
                this.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 139:
            case 143:
                // Width wraps the content and CENTER_HORIZONTAL centres it in a RelativeLayout
                // parent; the 100-unit height matches the 139/143 bar height.
                RelativeLayout.LayoutParams paramsRelativeLayout2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        XinydUtils.getPXHeight(mActivity, 100));
                paramsRelativeLayout2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsRelativeLayout2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsRelativeLayout2.setMargins(0, XinydUtils.getPXHeight(mActivity, 0), 0, 0);
                this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                this.setLayoutParams(paramsRelativeLayout2);
                this.setTextColor(0xFFFFFFFF);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.ui2pxMin(mActivity, 36));
                this.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
    }
}
