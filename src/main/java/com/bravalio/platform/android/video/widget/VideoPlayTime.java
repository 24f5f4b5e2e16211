/*
 * White elapsed-time label to the right of the play button on the bottom row, starting at "00:00";
 * it is laid out only for game IDs 93, 97 and 169, and VideoControlLayout rewrites its text.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoPlayTime extends TextView {
    private Activity mActivity;

    public VideoPlayTime(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // Set for every game so the seek bar wrapper can anchor its left edge to view id 2.
        setId(2);
        int gameID = Constant.gameID;
        if (gameID == 93 || gameID == 97 || gameID == 169) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 56));
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(XinydUtils.getPXHeight(mActivity, 40), 0, 0, XinydUtils.getPXHeight(mActivity, 180));
            setLayoutParams(layoutParams);
            setText("00:00");
            setTextColor(Color.WHITE);
        }

    }
}
