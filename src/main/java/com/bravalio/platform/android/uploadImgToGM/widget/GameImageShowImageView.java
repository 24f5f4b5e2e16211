/*
 * Makes an ImageView centered in its RelativeLayout parent at its content size. Only games 138 and
 * 170 also get a framed background and padding.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageShowImageView extends ImageView{


    private Activity mActivity;

    public GameImageShowImageView(Context context){
        super(context);
        mActivity = (Activity) context;

        initView();
    }

    private void initView(){
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        switch (Constant.gameID)
        {
            case 138:
            case 170:
                // Only 138 and 170 reach this line, so the ternary picks 170's resource and
                // otherwise 138's.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, Constant.gameID == 170 ?  "hm_upload_image_bg" : "hollywood_upload_image_bg"));
                // Padding of 30 scaled units on every side insets the image, so the background
                // shows as a border around it. Because the size is WRAP_CONTENT, the padding adds
                // to the view's size.
                setPadding(XinydUtils.getPXHeight(mActivity, 30), XinydUtils.getPXHeight(mActivity, 30), XinydUtils.getPXHeight(mActivity, 30), XinydUtils.getPXHeight(mActivity, 30));
                break;
        }
    }
}
