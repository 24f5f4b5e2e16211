/*
 * Square emoji cell for a grid, with a fixed AbsListView size and padding and a picture loaded
 * asynchronously either from a given URL or from an emoji id looked up through EmojiConfig.
 * setEmojiId skips reloading when the id has not changed, so a recycled cell shown again for the
 * same emoji starts no new load.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

public class CSEmojiImageView extends ImageView {

    private int mId;

    private static void setBitmapFromUrl(final ImageView imageView, String urlStr) {
        // A null URL, whether from the caller or from EmojiConfig.getEmojiUrl, leaves the current
        // image as it is.
        if (urlStr == null) {
            return;
        }
        AsyncImageLoader.getInstance().setImageBitmapAsync(imageView, urlStr);
    }

    private static void setBitmapFromId(ImageView imageView, int id) {
        setBitmapFromUrl(imageView, EmojiConfig.getEmojiUrl(id));
    }

    public CSEmojiImageView(Context context) {
        super(context);
        initView();
    }

    public CSEmojiImageView(Context context, String url) {
        super(context);
        setBitmapFromUrl(this, url);
        initView();
    }

    public void setEmojiId(int id) {
        // mId starts at 0, so an id of 0 on a fresh view returns here without loading anything.
        if(this.mId == id) return;
        this.mId = id;
        setBitmapFromId(this, id);
    }

    private void initView() {
        // AbsListView params are used because the view is a GridView item in CSEmojiPanel; 100x100
        // with 14 padding on each side leaves a 72x72 picture area.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ChatSystemUtils.ui2px(100), ChatSystemUtils.ui2px(100)
        );
        int padding = ChatSystemUtils.ui2px(14);

        setPadding(padding, padding, padding, padding);
        setLayoutParams(params);
    }
}
