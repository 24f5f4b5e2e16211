/*
 * Configures a ListView for the document menu from Constant.gameID at construction. The first
 * switch picks LinearLayout params, and the second sets divider, selector and scrollbar styling.
 * The isSearchListView flag matters only for IDs 128 and 132, where a list that is not a search
 * list gets a left margin. The context is cast to Activity, so an Activity is required. Unlisted
 * IDs return before any params or styling are applied.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentMenuListView extends ListView {

    private Context mContext;
    private Activity mActivity;
    /**
     * Set once in the constructor and read only by initView.
     */
    private boolean mIsSearchListView;

    public FragmentMenuListView(Context context, boolean isSearchListView) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        mIsSearchListView = isSearchListView;
        initView();
    }

    private void initView() {

        LinearLayout.LayoutParams params = null;

        switch (Constant.gameID) {
            case 127:
            case 140:
            case 172: {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
            case 128: {
                // Fixed width of 1004 scaled by getPXHeight; a non-search list is shifted right by
                // 38 units.
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), ViewGroup.LayoutParams.MATCH_PARENT);
                if(!mIsSearchListView) {
                    params.setMargins(XinydUtils.getPXHeight(mActivity, 38),
                            0,
                            0,
                            0);
                }
                break;
            }
            case 134: {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
            case 169:
            case 97:
            case 93: {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
            case 141:
            case 107: {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
            case 132: {
                // Narrower fixed width of 864, with a 108-unit left margin for the non-search
                // list.
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), ViewGroup.LayoutParams.MATCH_PARENT);
                if(!mIsSearchListView) {
                    params.setMargins(XinydUtils.getPXHeight(mActivity, 108),
                            0,
                            0,
                            0);
                }
                break;
            }
            default:
                // Returning here skips setLayoutParams and the whole styling switch below.
                return;
        }

        setLayoutParams(params);

        switch (Constant.gameID) {
            case 128:{
                setVerticalScrollBarEnabled(false);
                // A transparent selector removes the pressed-row highlight. A transparent cache
                // color hint stops the list painting a solid color behind rows while scrolling.
                setSelector(new ColorDrawable(Color.TRANSPARENT));
                setCacheColorHint(Color.TRANSPARENT);
                setDivider(new ColorDrawable(Color.rgb(0xaa, 0x8a, 0x5f)));
                // Dividers between rows are 2 px in a solid rgb color.
                setDividerHeight(2);
                // The empty ViewStub header counts as position 0, so for 128 the positions
                // reported to item-click callbacks are offset by one from adapter positions.
                addHeaderView(new ViewStub(mActivity));
                break;
            }
            case 93:
            case 97:
            case 169:{
                setDivider(new ColorDrawable(Color.TRANSPARENT));
                // Transparent 10 px dividers act as plain spacing between rows.
                setDividerHeight(10);
                break;
            }
            case 107:
            case 141: {
                // The divider image is drawn 2 px tall between rows.
                setDivider(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_list_line_drawable"));
                setDividerHeight(2);
                break;
            }
            case 134:{
                setDivider(new ColorDrawable(Color.TRANSPARENT));
                break;
            }
            case 132:{
                setVerticalScrollBarEnabled(false);
                setSelector(new ColorDrawable(Color.TRANSPARENT));
                setCacheColorHint(Color.TRANSPARENT);
                setDivider(new ColorDrawable(0xffd2c9be));
                // Divider height is getPXHeight(7) in color 0xffd2c9be, the same size and color as
                // the GameHelperLine bar used for 132.
                setDividerHeight(XinydUtils.getPXHeight(mActivity, 7));
                break;
            }
            case 127:
            case 140:
            case 172:{
                // 127, 140 and 172 keep the default divider but hide the scrollbar and the press
                // highlight.
                setVerticalScrollBarEnabled(false);
                setSelector(new ColorDrawable(Color.TRANSPARENT));
                setCacheColorHint(Color.TRANSPARENT);
                break;
            }
        }

    }

}
