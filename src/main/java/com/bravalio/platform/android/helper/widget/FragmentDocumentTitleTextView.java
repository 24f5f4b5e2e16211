/*
 * Styles a title TextView from Constant.gameID at construction. One switch picks layout params,
 * text size, color, gravity and background, and for some IDs also padding, margins, typeface or
 * shadow. The context is cast to Activity, so an Activity is required. Sizes come from XinydUtils
 * helpers that return pixels and are applied with COMPLEX_UNIT_PX, so they are not scaled again as
 * setTextSize's default sp unit would do. After the switch, any params that were built get
 * vertical centering in the FrameLayout parent; unlisted IDs skip both steps and keep TextView
 * defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentTitleTextView extends TextView {

    private Activity mActivity;
    public FragmentDocumentTitleTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        FrameLayout.LayoutParams layoutParams = null;
        switch (Constant.gameID)
        {
            case 97:
            case 93: {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.sp2px(mActivity, 45));
                setLayoutParams(layoutParams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setTextColor(Color.rgb(0xff, 0xaf, 0x06));
                break;
            }
            case 141:
            case 107: {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.sp2px(mActivity, 45));
                // Only 141 and 107 add a top margin, 60 units scaled by getPXWidth, and draw the
                // title centered on the document_content_title_bg image.
                layoutParams.topMargin = XinydUtils.getPXWidth(mActivity, 60);
                setLayoutParams(layoutParams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setTextColor(Color.rgb(0xfd, 0xfa, 0xd9));
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_content_title_bg"));
                // Padding is reset after setBackground because a background drawable can bring its
                // own padding, which would shift the centered text.
                setPadding(0, 0, 0, 0);
                break;
            }
            case 128: {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutParams(layoutParams);
                setTextColor(Color.rgb(108, 67,50));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setGravity(Gravity.LEFT);
                setBackgroundColor(Color.TRANSPARENT);
                // Fake bold thickens the regular typeface through the paint instead of loading a
                // bold font.
                getPaint().setFakeBoldText(true);
                break;
            }
            case 132: {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                setLayoutParams(layoutParams);
                setTextColor(0xff333333);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 48));
                setGravity(Gravity.LEFT);
                setBackgroundColor(Color.TRANSPARENT);
                getPaint().setFakeBoldText(true);
                break;
            }
            case 134: {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 50));
                setLayoutParams(layoutParams);
                setTextColor(0xffd8ad55);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 40));
                setGravity(Gravity.LEFT);
                setBackgroundColor(Color.TRANSPARENT);
                // The font is loaded from the app assets on every construction. The later
                // setGravity(CENTER_VERTICAL) replaces the LEFT gravity set just above, so the
                // final gravity is CENTER_VERTICAL alone.
                setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            }
            case 140:
            case 127:
            case 172: {
                // For the ar_SA language the title spans the full width and is right-aligned. For
                // any other language it wraps its text with the default left placement.
                if ( Constant.language.equals("ar_SA")){
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }else{
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setGravity(Gravity.CENTER_VERTICAL);
                }
                setLayoutParams(layoutParams);
                setTextColor(Color.rgb(0xfc, 0xe5, 0x79));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 15));
                setBackgroundColor(Color.TRANSPARENT);
                // Padding is 40 on the left, 130 on the right and 5 on top and bottom, all scaled
                // by getPXHeight. With a wrap-content width the view grows by these amounts around
                // the text.
                setPadding(
                        XinydUtils.getPXHeight(mActivity, 40),
                        XinydUtils.getPXHeight(mActivity, 5),
                        XinydUtils.getPXHeight(mActivity, 130),
                        XinydUtils.getPXHeight(mActivity, 5)
                );
                // Draws a black shadow of radius 1, offset 5 px right and 5 px down.
                setShadowLayer(1, 5, 5, Color.BLACK);
                break;
            }
            case 169: {
                // Uses the same values as the 93/97 branch.
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.sp2px(mActivity, 45));
                setLayoutParams(layoutParams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setTextColor(Color.rgb(0xff, 0xaf, 0x06));
                break;
            }
        }

        // Params are built only in the branches above, so for unlisted IDs this is null. The
        // gravity is written onto the object already passed to setLayoutParams rather than passed
        // again.
        if ( null != layoutParams ) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        }
    }
}
