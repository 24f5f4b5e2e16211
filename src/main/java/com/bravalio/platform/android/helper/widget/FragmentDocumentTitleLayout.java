/*
 * Builds a FrameLayout whose height and background are chosen once, at construction, from the
 * global Constant.gameID. The constructor casts the context to Activity, so it must be given an
 * Activity. It then runs initView, which sets layout params in a first switch and a background
 * drawable in a second one. IDs not listed in the first switch return early and get neither.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentTitleLayout extends FrameLayout {

    private Activity mActivity;

    public FragmentDocumentTitleLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams params = null;

        // Game IDs 107, 141, 172, 127 and 140 wrap the content height. IDs 93, 97 and 169 use a
        // fixed height of 100, scaled through XinydUtils.getPXWidth.
        switch (Constant.gameID) {
            case 107: {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            }
            case 93:
            case 97:
            case 169: {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 100) );
                break;
            }
            case 141:
            case 172:
            case 127:
            case 140: {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                break;
            }
            default:
                return;
        }
        setLayoutParams(params);


        // Only 127, 140 and 172 get the document_content_title_background drawable; the other
        // handled IDs keep no background.
        switch (Constant.gameID) {
            case 127:
            case 140:
            case 172: {
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_content_title_background"));
                break;
            }
            case 93:
            case 97:
            case 107:
            case 141:
            case 169: {
                break;
            }
            default:
                return;
        }

    }

}
