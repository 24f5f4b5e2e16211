/*
 * Builds the search button of the game helper screen for the game that Constant.gameID names,
 * picking one of three layouts or hiding the view. The constructor keeps the context as an
 * Activity and runs initView once, so the look is fixed at construction and does not follow later
 * changes to Constant.gameID. Game ids 93, 97 and 169, and also 127, 140 and 172, each get a
 * single centered label on a background image. Game 134 gets a row with an icon and a label, and
 * every other id makes the button GONE.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchButton extends FrameLayout {

    /**
     * Context cast once in the constructor and used for every size lookup, drawable and asset read
     * in initView.
     */
    private Activity mActivity;

    public GameHelperSearchButton(@NonNull Context context) {
        super(context);
        // The cast throws ClassCastException if the context is not an Activity, so this view can
        // only be built from an Activity context.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // Only ids named in a case get visible content; an id that matches no case falls to
        // default.
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
            {
                TextView button = new TextView(mActivity);
                // Fixed size from XinydUtils with inputs 230 and 100; the label is the
                // FrameLayout's only child, so it makes up the whole button.
                FrameLayout.LayoutParams searchTextViewLayoutParams = new FrameLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 230), XinydUtils.getPXWidth(mActivity, 100));
                button.setPadding(0, 0, 0, 0);
                button.setLayoutParams(searchTextViewLayoutParams);
                // Background looked up by resource name through XinydPictureUtils, with the text
                // drawn over it centered.
                button.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_document_search_btn"));

                button.setText(XinydUtils.getMessage("document_search"));
                button.setTextColor(0xffffffff);
                button.setGravity(Gravity.CENTER);
                addView(button);
            }
                break;
            case 127:
            case 140:
            case 172:
            {
                TextView buttonTextView = new TextView(mActivity);
                // Same single-label pattern as the first branch, with inputs 194 and 64 and its
                // own background name.
                FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,194), XinydUtils.getPXWidth(mActivity,64));
                buttonTextView.setPadding(0, 0, 0, 0);
                buttonTextView.setLayoutParams(buttonLayoutParams);
                buttonTextView.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_document_search_btn"));
                buttonTextView.setText(XinydUtils.getMessage("document_search"));
                buttonTextView.setTextColor(0xffffffff);
                buttonTextView.setGravity(Gravity.CENTER);
                // Text size in raw pixels from XinydUtils with input 36, so it scales through the
                // same helper as the button size rather than through sp units.
                buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,36));
                // Black shadow with radius 1, offset 5 pixels right and 5 down.
                buttonTextView.setShadowLayer(1, 5, 5, 0xff000000);
                addView(buttonTextView);
            }
                break;
            case 134:
            {
                // Here the FrameLayout itself carries the size and background, not a child, and
                // the content is a centered row placed inside it.
                setLayoutParams(new FrameLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,270), XinydUtils.getPXHeight(mActivity,96)));
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"btn_normal_mid_280"));

                ImageView iconImageView = new ImageView(mActivity);
                LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity,39), XinydUtils.getPXHeight(mActivity,49));
                // A right margin of 12 units keeps a gap between the icon and the label in the
                // row.
                iconLayoutParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity,12), 0);
                iconImageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"puzzle_search_btn"));
                iconImageView.setLayoutParams(iconLayoutParams);

                TextView searchTextView = new TextView(mActivity);
                LinearLayout.LayoutParams searchTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                searchTextViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                searchTextView.setLayoutParams(searchTextViewLayoutParams);
                searchTextView.setText(XinydUtils.getMessage("document_search"));
                searchTextView.setHintTextColor(0xff232a2b);
                searchTextView.setTextColor(0xffb2c8cc);
                searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                searchTextView.setGravity(Gravity.CENTER);
                searchTextView.setTypeface(null, Typeface.BOLD);
                searchTextView.setShadowLayer((float) 1.6, 0, 3, 0xff1f1f1f);
                // Typeface.createFromAsset throws if fonts/font_m_1.otf is not among the app's
                // assets, so construction for game 134 needs that file.
                searchTextView.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));

                LinearLayout searchButtonLayout = new LinearLayout(mActivity);
                FrameLayout.LayoutParams searchButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gravity on the params centers the row inside the FrameLayout; setGravity on the
                // next line centers the icon and the label within the row.
                searchButtonLayoutParams.gravity = Gravity.CENTER;
                searchButtonLayout.setGravity(Gravity.CENTER);
                searchButtonLayout.setLayoutParams(searchButtonLayoutParams);

                // Order of addView sets order in the row: icon first, then label.
                searchButtonLayout.addView(iconImageView);
                searchButtonLayout.addView(searchTextView);

                addView(searchButtonLayout);
            }
                break;
            default:
                // GONE rather than INVISIBLE, so the empty button takes no room in its parent.
                setVisibility(GONE);
                break;
        }
    }
}
