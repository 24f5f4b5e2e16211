/*
 * Builds the check box on the upload-image screen, styled per Constant.gameID. initView first
 * builds shared RelativeLayout params: content width, a 120-unit height, vertical centring,
 * 30-unit side margins, and alignment to the right edge when Constant.language is ar_SA or to the
 * left otherwise. It applies those params and strips the stock check mark, so the only check
 * graphic is a compound drawable chosen per game. Each branch then either edits the shared params
 * in place or replaces them, and sets the text colour, size and font as it needs.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageCheckBox extends CheckBox {
	/**
	 * Set by the constructor's cast and used for all scaling and drawable lookups; fonts are
	 * loaded through Constant.activity instead.
	 */
	private Activity mActivity;

	public GameImageCheckBox(Context context) {
		super(context);
		mActivity = (Activity) context;
		initView();
	}


	private void initView(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 120));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Constant.language must not be null, since equals is called on it; the same check recurs
		// in most branches to mirror the drawable for ar_SA.
		if(Constant.language.equals("ar_SA"))
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		else

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int margin = XinydUtils.getPXWidth(mActivity, 30);
		params.setMargins(margin,0,margin,0);
		// The view now holds this params object, so branches that later change its height or
		// margins in place need no second setLayoutParams call.
		this.setLayoutParams(params);
		// Removes the default check mark; every branch, the default included, supplies a compound
		// drawable that takes its place.
		this.setButtonDrawable(null);
		switch (Constant.gameID) {
			case 141:
				Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "ss_checkbox_style");
				// setCompoundDrawables draws a drawable at its current bounds, so the bounds must
				// be set first, or the drawable has zero size.
				drawable.setBounds(0,0, XinydUtils.getPXWidth(mActivity, 72), XinydUtils.getPXWidth(mActivity, 68));
				// For ar_SA the drawable sits to the right of the text, otherwise to the left.
				if(Constant.language.equals("ar_SA"))
					this.setCompoundDrawables(null, null, drawable, null);
				else

				this.setCompoundDrawables(drawable, null, null, null);
				this.setTextColor(0xffAD9F94);
				// The one-argument setTextSize uses scaled sp units, unlike the pixel sizes used
				// in other branches.
				this.setTextSize(15);
				// The fresh params drop the vertical centring and the symmetric 30-unit margins
				// set above; a 70-unit top margin places the box instead.
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 120));
				if(Constant.language.equals("ar_SA"))
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				else

				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.setMargins(XinydUtils.getPXHeight(mActivity, 25),XinydUtils.getPXHeight(mActivity, 70),0,0);
				this.setLayoutParams(params);
				break;
			case 143:
				// This branch ignores ar_SA: the drawable is on the left and the box is
				// parent-left aligned for every language.
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "aa_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.getPXWidth(mActivity, 66), XinydUtils.getPXWidth(mActivity, 66));
				this.setCompoundDrawables(drawable, null, null, null);
				this.setTextColor(0xffCAEAF1);
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 30));
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 120));
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// Bottom-aligned in the new params, with no vertical centring.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.setMargins(XinydUtils.getPXHeight(mActivity, 40),0,0,XinydUtils.getPXHeight(mActivity, 35));
				this.setLayoutParams(params);
				break;
			case 172:
			case 140:
			case 127:
				// Edits the shared params in place, keeping the centring and the language-based
				// side alignment.
				params.height = XinydUtils.getPXHeight(mActivity, 114);
				int marginW = XinydUtils.getPXWidth(mActivity, 36);
				params.setMargins(marginW,0,marginW,0);
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.getPXHeight(mActivity, 28), XinydUtils.getPXHeight(mActivity, 28));
				if(Constant.language.equals("ar_SA"))
					this.setCompoundDrawables(null, null, drawable, null);
				else

				this.setCompoundDrawables(drawable, null, null, null);
				this.setGravity(Gravity.CENTER);
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
				this.setTextColor(0xffF7C894);
				break;
			case 136:
			case 142:
				params.height = XinydUtils.ui2pxMin(56);
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "nova_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.ui2pxMin(56), XinydUtils.ui2pxMin(56));
				if(Constant.language.equals("ar_SA"))
					this.setCompoundDrawables(null, null, drawable, null);
				else

				this.setCompoundDrawables(drawable, null, null, null);
				// Left margin 176 and right margin 24; for ar_SA the box is right-aligned, so the
				// 24-unit margin is the one that sets its gap from the edge.
				params.setMargins(XinydUtils.ui2pxMin(176),0, XinydUtils.ui2pxMin(24),0);
				break;
			case 137:
				// The 137, 138, 168/144 and 170 branches always put the drawable on the left,
				// although the shared params may still right-align the box for ar_SA.
				params.height = XinydUtils.getPXHeight(mActivity, 90);
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pirate_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.getPXHeight(mActivity, 90), XinydUtils.getPXHeight(mActivity, 90));
				this.setCompoundDrawables(drawable, null, null, null);
				params.setMargins(XinydUtils.ui2pxMin(176),0, XinydUtils.ui2pxMin(24),0);
				break;
			case 138:
				params.height = XinydUtils.getPXHeight(mActivity, 90);
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "hollywood_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.getPXHeight(mActivity, 72), XinydUtils.getPXHeight(mActivity, 74));
				this.setCompoundDrawables(drawable, null, null, null);
				params.setMargins(XinydUtils.getPXHeight(mActivity, 58),0,0,0);
				// createFromAsset throws if the font cannot be loaded, so fonts/hollywood.otf must
				// be among the assets of Constant.activity.
				this.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
				// A fully transparent colour replaces CheckBox's default background.
				this.setBackgroundColor(0x00000000);
				break;
			case 168:
			case 144:
				params.height = XinydUtils.getPXHeight(mActivity, 90);
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "dino_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.getPXHeight(mActivity, 60), XinydUtils.getPXHeight(mActivity, 60));
				this.setCompoundDrawables(drawable, null, null, null);
				params.setMargins(XinydUtils.getPXHeight(mActivity, 80),0,0,0);
				this.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
				this.setBackgroundColor(0x00000000);
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 30));
				this.setTextColor(0xffCDC8B8);
				break;
			case 170:
				params.height = XinydUtils.getPXHeight(mActivity, 90);
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "hm_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.getPXHeight(mActivity, 72), XinydUtils.getPXHeight(mActivity, 74));
				this.setCompoundDrawables(drawable, null, null, null);
				params.setMargins(XinydUtils.getPXHeight(mActivity, 58),0,0,0);
				this.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
				this.setBackgroundColor(0x00000000);
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
				break;
			case 134:
				params.height = XinydUtils.getPXHeight(mActivity, 114);
				// With the centring removed, the 100-unit top margin alone sets the box's vertical
				// position.
				params.removeRule(RelativeLayout.CENTER_VERTICAL);
				int pah = XinydUtils.getPXWidth(mActivity, 60);
				params.setMargins(pah,XinydUtils.getPXHeight(mActivity, 100),pah,0);
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.getPXHeight(mActivity, 66), XinydUtils.getPXHeight(mActivity, 60));
				if(Constant.language.equals("ar_SA"))
					this.setCompoundDrawables(null, null, drawable, null);
				else

				this.setCompoundDrawables(drawable, null, null, null);
				this.setGravity(Gravity.CENTER);
				this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
				this.setTextColor(0xffA2A8A6);
				break;
			default:
				// Any gameID without its own case, including 93, 97, 107 and 169, gets this
				// 120-unit square drawable and sp-based text.
				drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_checkbox_style");
				drawable.setBounds(0,0, XinydUtils.getPXWidth(mActivity, 120), XinydUtils.getPXWidth(mActivity, 120));
				if(Constant.language.equals("ar_SA"))
					this.setCompoundDrawables(null, null, drawable, null);
				else

				this.setCompoundDrawables(drawable, null, null, null);
				this.setTextColor(0xffEADB9A);
				this.setTextSize(15);
				break;
		}
	}
}
