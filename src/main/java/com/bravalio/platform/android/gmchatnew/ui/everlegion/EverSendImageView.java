/*
 * Shows a pending image preview with a tip and, when tapped, saves the image as a JPEG and sends
 * it. show makes the view visible and stores the bitmap. onClick writes that bitmap to a
 * timestamp-named file under the app's external pictures directory, passes its width, height and
 * path to ChatMessageUtils.uploadAndSendImageMessage, then clears the bitmap and hides the view.
 * The view starts hidden, so show comes before any tap.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.headicon.LocalPictureHelper;

public class EverSendImageView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    TextView tipView;
    ImageView imageView;
    /**
     * Set by show and cleared after each send.
     */
    Bitmap bitmap;

    public EverSendImageView(Context context) {
        super(context);
        mContext = context;

        initView();
        initChildView();
        this.setOnClickListener(this);
    }


    public void initView() {
        // Anchored bottom-right in a FrameLayout parent, with small right and bottom margins. At
        // 270 units wide, it fits the 230-unit preview plus its 15-unit left margin, which total
        // 245.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(270), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT| Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(15));
        this.setLayoutParams(layoutParams);
        this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_recent_image_bg"));
        this.setOrientation(VERTICAL);
    }

    public void initChildView() {
        tipView = new EverChatTextView(mContext);
        LayoutParams tipViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipView.setLayoutParams(tipViewParams);
        tipView.setPadding(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(5),
                ChatSystemUtils.ui2px(15), 0);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        tipView.setTextColor(0xffffffff);
        tipView.setText(ChatSystemUtils.getMessage("send_image_tip"));
        this.addView(tipView);

        imageView = new ImageView(mContext);
        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(230), ChatSystemUtils.ui2px(215));
        layoutParams.setMargins(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(20));
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(Color.BLACK);
        // CENTER_CROP fills the fixed 230 by 215 box by cropping the bitmap instead of leaving
        // empty bands. The black background shows only while no bitmap is set.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(imageView);

        this.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        String imageDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // 生成唯一的文件名
        String fileName = System.currentTimeMillis() + ".jpg";
        String finalPath = imageDir + "/" + fileName;

        // The file is written at JPEG quality 80 before the upload call. The dimensions passed on
        // are those of the in-memory bitmap.
        LocalPictureHelper.saveBitmapToJpeg(bitmap, finalPath, 80);
        ChatMessageUtils.uploadAndSendImageMessage(bitmap.getWidth(), bitmap.getHeight(), finalPath);

        // Drops the bitmap reference and clears the preview, so the view no longer holds the
        // image, then hides until the next show.
        bitmap = null;
        imageView.setImageBitmap(null);
        this.setVisibility(GONE);
    }

    public void show(Bitmap bitmap) {
        this.setVisibility(VISIBLE);
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }
}
