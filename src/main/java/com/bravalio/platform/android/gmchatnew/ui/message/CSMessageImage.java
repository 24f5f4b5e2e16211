/*
 * Image cell in the message list that shows an ImageMessage's picture within a width limit and
 * opens a preview on tap. setImageMessage clears the old bitmap and tries the cached local file
 * first, otherwise loading the remote URL asynchronously. It then computes the width and calls
 * updateView. updateView sets the layout width to the larger of the image width and a title width
 * supplied through setTitleWidth, so the image is at least as wide as its caption row.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.gmchatnew.utils.image.ChatImagePreviewer;

/**
 * 消息列表的图片组件
 * */
public class CSMessageImage extends androidx.appcompat.widget.AppCompatImageView
implements View.OnClickListener{

    // 限制图片的最大尺寸
    private static int MAX_WIDTH = ChatSystemUtils.ui2px(700);
    /**
     * These caps are static, so the gameID-dependent change in initView applies to every instance,
     * including later ones.
     */
    private static int MAX_HEIGHT = ChatSystemUtils.ui2px(1000);

    private Context mContext;
    private LinearLayout.LayoutParams mLp;
    
    private ImageMessage mImageMessage;
    private int mWidth;

    private int titleWidth;

    private boolean isLoaded = false;
    

    public CSMessageImage(Context context) {
        super(context);
        this.mContext = context;
        initView();

        setOnClickListener(this);
    }

    private void initView() {
        // Cases 93, 97 and 169 narrow the width cap to 300 units. Cases 133 and 141 keep 700, and
        // all five of these get no border; every other id gets the border drawable.
        switch (Constant.gameID) {
            case 93:
            case 97: {
                MAX_WIDTH = ChatSystemUtils.ui2px(300);
                break;
            }
            case 133:
            case 141: {
                break;
            }
            case 169: {
                MAX_WIDTH = ChatSystemUtils.ui2px(300);
                break;
            }
            default: {
            	setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_image_border"));
                break;
            }
        }

        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);

        setLayoutParams(mLp);
        setMaxWidth(MAX_WIDTH);
        // With adjustViewBounds, the height follows the bitmap's aspect ratio within the width set
        // in updateView.
        setAdjustViewBounds(true);
        setScaleType(ScaleType.CENTER_INSIDE);
    }
    
    public void setImageMessage(ImageMessage ImageMessage) {
        if(ImageMessage == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        //先清空旧图片
        setImageBitmap(null);
        this.mImageMessage = ImageMessage;
        isLoaded = false;

        // The local path wins, and getChatImage is asked for the stored size. If it returns null,
        // the remote imgUrl is loaded instead. With neither path set, nothing is loaded and the
        // view stays empty.
        if(!TextUtils.isEmpty(ImageMessage.getLocalUrl())){
            Bitmap chatImage =  AsyncImageLoader.getInstance().
                    getChatImage(this.mImageMessage.getLocalUrl(), this.mImageMessage.getWidth(), this.mImageMessage.getHeight());
            if (chatImage != null) {
                setImageBitmap(chatImage);
            } else {
                AsyncImageLoader.getInstance().setImageBitmapAsync(this, this.mImageMessage.getImgUrl());
            }
        }else if(!TextUtils.isEmpty(this.mImageMessage.getImgUrl())) {
            AsyncImageLoader.getInstance().setImageBitmapAsync(this, this.mImageMessage.getImgUrl());
        }

        // The width comes from message metadata rather than the bitmap, so it is known before
        // loading ends. A width above MAX_WIDTH is cut down to MAX_WIDTH.
        mWidth = this.mImageMessage.getWidth();
        if(mWidth > MAX_WIDTH){
            mWidth = MAX_WIDTH;
        }
        updateView();
    }

    public void updateView(){
        // Takes the wider of the two: titleWidth 400 with mWidth 300 gives 400, while titleWidth 0
        // gives 300.
        if(titleWidth > mWidth){
            mLp.width = titleWidth;
        }else{
            mLp.width = mWidth;
        }
        requestLayout();
    }

    public void setTitleWidth(int w){
        titleWidth = w;
        updateView();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Only a real bitmap marks the view as loaded; the null passed when clearing leaves
        // isLoaded false.
        if(bm != null){
            isLoaded = true;
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void onClick(View v) {
        // Emotion images are never opened in the previewer.
        if(mImageMessage != null && !mImageMessage.isEmotion()) {
            ChatImagePreviewer.preview(this, mImageMessage);
        }
    }
}
