/*
 * Title text of one menu row. Its size, color, font, placement and decoration come from
 * Constant.gameID, and unlisted ids keep TextView defaults. The views expect an Activity context
 * and RelativeLayout parents. For ids 134, 93, 97 and 169, Constant.language switches Arabic text
 * to right alignment.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

@SuppressLint("ViewConstructor")
public class MenuAdapterTextView extends TextView{

    private Activity mActivity = null;

    /**
     * The constructor of Menu adapter text view.
     * @param context
     */
    public MenuAdapterTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
		initView();
    }

    private void initView() {
		switch (Constant.gameID) {

			case 107:
			case 141:
				// Fills the row width at a fixed scaled height. Text size is converted from 16 sp
				// to pixels, so it is set in COMPLEX_UNIT_PX to avoid scaling it twice.
				setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 120)));
				setBackgroundColor(Color.TRANSPARENT);
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,16));
				setTextColor(Color.BLACK);
				setGravity(Gravity.CENTER_VERTICAL);
				break;

			case 128: // bella_villa
				setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				setBackgroundColor(Color.TRANSPARENT);
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,18));
				setTextColor(Color.rgb(108, 67, 50));
				setGravity(Gravity.CENTER_VERTICAL);
				// The minimum height keeps short titles as tall as the row, while wrap_content
				// lets longer titles grow it.
				setMinimumHeight(XinydUtils.getPXWidth(mActivity, 114));
				break;
			case 132: // museum
				setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				setBackgroundColor(Color.TRANSPARENT);
				// Text size comes from the same height helper as the layout, so it scales with
				// screen height rather than font settings.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
				setTextColor(0xFF333333);
				setGravity(Gravity.CENTER_VERTICAL);
				setMinimumHeight(XinydUtils.getPXHeight(mActivity, 120));
				setTypeface(null, Typeface.BOLD);
				break;
			case 134: // puzzle
				RelativeLayout.LayoutParams layoutParams134 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,700), XinydUtils.getPXWidth(mActivity, 167));
				layoutParams134.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 120), 0);
				setLayoutParams(layoutParams134);
				setTextSize(TypedValue.COMPLEX_UNIT_PX,  XinydUtils.getPXHeight(mActivity, 36));
				setTextColor(0xFF9A978E);
				setGravity(Gravity.CENTER_VERTICAL);
				if (Constant.language.equals("ar_SA")) {
					// The rule is added after setLayoutParams, but it mutates the same params
					// object, so it still applies at layout. Gravity RIGHT also aligns the lines
					// within the view.
					layoutParams134.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
				setPadding(0, 0, 0, 0);
				setBackgroundColor(Color.TRANSPARENT);
				// Each view loads the font from assets anew. createFromAsset throws if
				// fonts/font_m_1.otf is missing.
				setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
				break;
			case 93:
			case 97: // mafia
			case 169://mafia
				// Auto-size works only with a bounded size. The fixed width and height here give
				// it room to shrink text from 16 sp to 10 sp in 1 px steps.
				RelativeLayout.LayoutParams layoutParams169 = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,900), XinydUtils.getPXWidth(mActivity, 130));
				layoutParams169.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 50), 0);
				setLayoutParams(layoutParams169);
				setTextSize(TypedValue.COMPLEX_UNIT_PX,  XinydUtils.sp2px(mActivity, 16));
				setTextColor(Color.rgb(247, 200, 148));
				setGravity(Gravity.CENTER_VERTICAL);
				if (Constant.language.equals("ar_SA")) {
					layoutParams169.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
				setPadding(0, 0, 0, 0);
				setBackgroundColor(Color.TRANSPARENT);
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.sp2px(mActivity, 10), XinydUtils.sp2px(mActivity, 16), 1, TypedValue.COMPLEX_UNIT_PX);
				// Text still too long at the minimum size stays on one line and is cut with an
				// ellipsis at the end.
				setMaxLines(1);
				setEllipsize(TextUtils.TruncateAt.END);

				break;
			case 172:
			case 127:
			case 140:
				setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114)));
				// The 40 px side padding is raw pixels, not scaled. setBackground below replaces
				// the transparent color set just before it.
				setPadding(40, 0, 40, 0);
				setBackgroundColor(Color.TRANSPARENT);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "menu_list_background"));
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,14));
				setTextColor(Color.rgb(247, 200, 148));
				setGravity(Gravity.CENTER_VERTICAL);
				setShadowLayer(1.0f, 5.0f, 5.0f, Color.BLACK);

				Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "document_list_arrow");
				// setCompoundDrawables draws using the drawable's own bounds, so they must be set
				// first. A 60×40 intrinsic image is drawn at 30×20, half size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
				setCompoundDrawables(null, null, drawable, null);
				setCompoundDrawablePadding(10);
				break;
			default:
				break;
		}

    }
}
