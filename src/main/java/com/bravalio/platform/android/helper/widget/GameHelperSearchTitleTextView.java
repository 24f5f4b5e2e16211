/*
 * Builds the title text above the search controls, shown only for game ids 127, 140 and 172. It
 * sets padding, pixel size, color and the message from XinydUtils.getMessage for
 * document_search_title. Any other id makes it GONE. Styling runs once in the constructor.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchTitleTextView extends TextView {
    private Activity mActivity;

    /**
     * Layout params kept as a field but assigned only in the visible branch, so they stay null for
     * every other id.
     */
    private LinearLayout.LayoutParams lp;

    public GameHelperSearchTitleTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID){
            case 127:
            case 140:
            case 172:
            {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Params gravity places the view within its LinearLayout parent, while setGravity
                // below aligns the text inside the view's own bounds.
                lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                // Padding order is left, top, right, bottom: 22, 26, 22 and 20 units.
                setPadding(XinydUtils.getPXHeight(mActivity,22), XinydUtils.getPXHeight(mActivity,26), XinydUtils.getPXHeight(mActivity,22), XinydUtils.getPXHeight(mActivity,20));
                setLayoutParams(lp);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 34));
                setText(XinydUtils.getMessage("document_search_title"));
                setTextColor(0xffe8951e);
                setGravity(Gravity.START);
            }
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }
}
