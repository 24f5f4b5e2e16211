/*
 * Shows a chat image full screen in a dialog built once by init, zooming out of the thumbnail view
 * and shrinking back into it when closed. All state is static. init creates the dialog, the black
 * backdrop, the image view and the download control. preview does nothing until init has run;
 * otherwise it records the tapped view and image URL, loads the bitmap and opens the dialog. The
 * backdrop's alpha follows the image view's alpha callbacks, and downloadImg saves the current
 * image to the album either from the cache or from the URL.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.ui.mafiacity.MafiaDialogView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

public class ChatImagePreviewer {
    private static Context mContext;
    private static Dialog dialog;
    private static FrameLayout bgView;
    private static SmoothImageView imgView;
    private static SmoothImageView.OnAlphaChangeListener onAlphaChangeListener;
    /**
     * Starts false and becomes true with the first preview that has a non-empty URL; downloadImg
     * does nothing while it is false.
     */
    private static Boolean canDownload = false;
    /**
     * Thumbnail of the image being shown; its on-screen rectangle is where the zoom animation
     * starts and ends.
     */
    private static View rawView;
    private static String imgUrl;
    private static ImageView downloadBtn;

    public static void init(Context context) {
        mContext = context;
        // Full-screen dialog with a transparent window background and no dimming, so only bgView's
        // black, with its alpha set by setBgAlpha, shows behind the image.
        dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ColorDrawable dw = new ColorDrawable();
        dw.setColor(0x00000000);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(dw);
        WindowManager.LayoutParams wmlp = dialogWindow.getAttributes();
        wmlp.dimAmount = 0.0f;
        bgView = new FrameLayout(context);
        // -1 is MATCH_PARENT, so the backdrop and the image fill the dialog.
        bgView.setLayoutParams(new LinearLayout.LayoutParams(-1,
                -1));
        bgView.setBackgroundColor(0xFF000000);
        imgView = new SmoothImageView(context);
        imgView.setLayoutParams(new FrameLayout.LayoutParams(-1,
                -1));
        // Dismisses the dialog only once the zoom-out animation finishes, so both close paths
        // animate before the window goes away.
        final SmoothImageView.onTransformListener listener = new SmoothImageView.onTransformListener() {
            @Override
            public void onTransformCompleted(SmoothImageView.Status status) {
                dialog.dismiss();
            }
        };
        onAlphaChangeListener = new SmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                setBgAlpha(alpha);
            }
        };
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail rectangle is read again at close time because the thumbnail may
                // have moved since preview; if rawView is null, the rectangle set earlier is kept.
                Rect realBounds = new Rect();
                if (rawView != null) {
                    rawView.getGlobalVisibleRect(realBounds);
                    imgView.setThumbRect(realBounds);
                }

                imgView.transformOut(listener);
            }
        });
        imgView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                imgView.transformOut(listener);
            }
        });
        imgView.setAlphaChangeListener(onAlphaChangeListener);
        dialog.setContentView(bgView);
        bgView.addView(imgView);

        downloadBtn = new ImageView(mContext);
        // Makes a 72 by 72 button after ui2px, pinned bottom-right with a 50 margin on each of
        // those sides.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(72), ChatSystemUtils.ui2px(72));
        layoutParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
        downloadBtn.setLayoutParams(layoutParams);
        bgView.addView(downloadBtn);

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImg();
            }
        });

        // The game ID decides how downloading is offered. Three IDs show the button with an icon,
        // three others hide it and offer a confirmation dialog on long press, and any other ID
        // hides it with no download path.
        switch (Constant.gameID) {
            case 127:
            case 140:
                downloadBtn.setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "grand_chat_download_icon"));
                break;
            case 172:
                downloadBtn.setBackground(XinydPictureUtils.getDrawableFromResource(Constant.activity, "grand_chat_download_icon"));
                break;
            case 97:
            case 93:
            case 169:
                downloadBtn.setVisibility(View.GONE);
                imgView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        MafiaDialogView.show(context, ChatSystemUtils.getMessage("mafia_dialog_title"),
                                ChatSystemUtils.getMessage("download_img_dialog_content"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downloadImg();
                                    }
                                });
                        return false;
                    }
                });
                break;
            default:
                downloadBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Prefers the cached bitmap so nothing is fetched again; without one, the URL is handed to
     * Xinyd to download. Success shows a toast, failures are silent, and any exception is only
     * logged.
     */
    private static void downloadImg() {
        if (canDownload) {
            try {
                Bitmap bitmap = AsyncImageLoader.getInstance().getBitmapFromDiskCache(imgUrl);
                if (bitmap == null) {
                    Xinyd.downloadImageToAlbum(imgUrl, new XinydInterface.onSaveImageToAlbumListener() {
                        @Override
                        public void onSuccess() {
                            XinydToastUtil.showMessage(Constant.activity, ChatSystemUtils.getMessage("download_success"));
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    LocalPictureHelper.saveImageToAlbum(bitmap, new XinydInterface.onSaveImageToAlbumListener() {
                        @Override
                        public void onSuccess() {
                            XinydToastUtil.showMessage(Constant.activity, ChatSystemUtils.getMessage("download_success"));
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caps alpha at 210 of 255, so the backdrop never becomes fully opaque: 255 becomes 210 and
     * 100 stays 100. Does nothing if bgView has no background.
     */
    private static void setBgAlpha(int alpha) {
        Drawable bgDrawable = bgView.getBackground();
        if (null != bgDrawable) {
            bgDrawable.setAlpha(alpha > 210 ? 210 : alpha);
        }
    }

    public static void preview(View rawView, ImageMessage imgMsg) {
        ChatImagePreviewer.rawView = rawView;
        imgUrl = imgMsg.getImgUrl();
        // Returns without showing anything if init has not run or rawView is null.
        if (dialog == null || rawView == null) {
            return;
        }

        // A picture with a local file is shown from that file synchronously. Without one, or if
        // the file cannot be loaded, the image is fetched by URL and set on imgView when it
        // arrives.
        if(!TextUtils.isEmpty(imgMsg.getLocalUrl())) {
            String localUrl = imgMsg.getLocalUrl();
            Bitmap bitmap = AsyncImageLoader.getInstance().getChatImage(localUrl, imgMsg.getWidth(), imgMsg.getHeight());
            if (bitmap != null) {
                imgView.setImageBitmap(bitmap);
            } else {
                AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);
            }
        } else {
            AsyncImageLoader.getInstance().setImageBitmapAsync(imgView, imgUrl);
        }

        // The backdrop starts transparent, and the zoom-in begins from the thumbnail's visible
        // rectangle on screen.
        setBgAlpha(0);
        Rect realBounds = new Rect();
        ChatImagePreviewer.rawView.getGlobalVisibleRect(realBounds);
        imgView.setThumbRect(realBounds);
        imgView.transformIn(null);
        imgView.setBackgroundColor(0x00000000);
        dialog.show();

        if(!TextUtils.isEmpty(imgUrl)) {
            canDownload = true;
        }
    }
}
