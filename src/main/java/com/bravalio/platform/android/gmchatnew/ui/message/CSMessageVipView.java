/*
 * Builds a small badge that shows either a GM icon or a VIP image followed by one or two digit
 * images for a player's level. The child views exist only for game IDs 127, 140 and 172. For any
 * other ID, initView returns early and setVipLevel just hides the view without touching the
 * children. setVipLevel caches the last level and skips redrawing when the same level arrives
 * again. The context passed in must be an Activity, because the constructor casts it.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageVipView extends LinearLayout {

    private Context mContext;
    private Activity mActivity;
    private ImageView vImg;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView gmImg;
    /**
     * Sentinel that differs from -1, -2 and every non-negative level, so the first setVipLevel
     * call with any of those always redraws.
     */
    private int mVip = -255;

    public CSMessageVipView(@NonNull Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        int gameID = Constant.gameID;
        if (gameID != 127 && gameID != 140 && gameID != 172) { //grand
            return;
        }
        LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(38));
        mLp.setMargins(0, 0, ChatSystemUtils.ui2px(10), 0);
        this.setLayoutParams(mLp);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "vip_bg"));

        vImg = new ImageView(mActivity);
        LinearLayout.LayoutParams vipLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(26));
        vImg.setLayoutParams(vipLp);
        vImg.setAdjustViewBounds(true);
        vImg.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(XinydPictureUtils.getBitmapFromAssets("vip.png")));
        this.addView(vImg);

        firstImageView = new ImageView(mActivity);
        LinearLayout.LayoutParams firstImgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(26));
        firstImageView.setLayoutParams(firstImgLp);
        firstImageView.setAdjustViewBounds(true);
        this.addView(firstImageView);

        secondImageView = new ImageView(mActivity);
        LinearLayout.LayoutParams secondImgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(26));
        secondImageView.setLayoutParams(secondImgLp);
        secondImageView.setAdjustViewBounds(true);
        this.addView(secondImageView);

        gmImg = new ImageView(mContext);
        LinearLayout.LayoutParams gmLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(30));
        gmImg.setLayoutParams(gmLp);
        gmImg.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_message_gm"));
        gmImg.setAdjustViewBounds(true);
        gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(gmImg);

    }

    public void setVipLevel(int vipLevel) {
        int gameID = Constant.gameID;
        if (gameID != 127 && gameID != 140 && gameID != 172) { //grand
            setVisibility(GONE);
            return;
        }
        // Same level as the last call, so the children already show it and nothing is redone.
        if (mVip == vipLevel) {
            return;
        }
        mVip = vipLevel;
        // Made visible before branching, because an earlier -2 may have hidden the whole badge.
        this.setVisibility(VISIBLE);
        hideAllViews();
        XinydUtils.logD("vipLevel: " + vipLevel);
        // -1 shows the GM icon and -2 hides the whole badge. Any other value is drawn as digit
        // images.
        if (vipLevel == -1) {
            //GM icon
            gmImg.setVisibility(VISIBLE);
            return;
        }
        else if (vipLevel == -2) {
            gmImg.setVisibility(GONE);
            this.setVisibility(GONE);
            return;
        }
        else {
            vImg.setVisibility(VISIBLE);
            String vipStr = String.valueOf(vipLevel);
            // The level is split into decimal digits, each loaded as vip_<digit>.png. For example,
            // 12 gives vip_1.png then vip_2.png, and 7 shows only vip_7.png. At most the first two
            // digits are shown.
            String vipFL = vipStr.substring(0, 1);
            firstImageView.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(XinydPictureUtils.getBitmapFromAssets("vip_" + vipFL + ".png")));
            firstImageView.setVisibility(VISIBLE);
            if (vipLevel > 9) {
                String vipSL = vipStr.substring(1, 2);
                secondImageView.setImageDrawable(AsyncImageLoader.getInstance().bitmapToDrawable(XinydPictureUtils.getBitmapFromAssets("vip_" + vipSL + ".png")));
                secondImageView.setVisibility(VISIBLE);
            }
        }

    }

    private void hideAllViews() {
        vImg.setVisibility(GONE);
        firstImageView.setVisibility(GONE);
        secondImageView.setVisibility(GONE);
        gmImg.setVisibility(GONE);
    }

}
