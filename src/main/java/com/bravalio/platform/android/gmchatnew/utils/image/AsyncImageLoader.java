/*
 * Loads remote chat images into image views, backgrounds, nine-patch bubbles and rich-text spans
 * through a two-level cache: a map of soft references in memory, backed by a 20 MB DiskLruCache in
 * a chat folder. A lookup that hits either level returns the bitmap at once. A miss registers the
 * caller's callback on a Task keyed by URL, so several views waiting for one URL share it, and
 * queues the URL with AsyncImageDownloader. A finished download is reported through saveTask,
 * which stores the bitmap on the task and writes it to disk, and then solveTask, which runs the
 * callbacks and drops the task. The single instance is built lazily and reads Constant.activity
 * for its cache folders, so that must be set first.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.jakewharton.disklrucache.DiskLruCache;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncImageLoader {
    /**
     * Pending download for one URL: bitmap stays null until saveTask fills it, and callbacks
     * collects every caller that missed the cache while the download was outstanding.
     */
    class Task{
        String path;
        Bitmap bitmap;
        ArrayList<ImageCallback> callbacks;

        Task(){
            callbacks = new ArrayList<>();
        }
        /**
         * Equality compares path only, so two tasks for the same URL are equal whatever their
         * bitmaps or callbacks.
         */
        @Override
        public boolean equals(Object obj) {
            return ((Task) obj).path.equals(path);
        }

        public void addCallback(ImageCallback callback){
            callbacks.add(callback);
        }

        /**
         * Hands the same path and bitmap to each callback in registration order; the bitmap is
         * null if saveTask never ran for this task.
         */
        public void solveCallbacks(){
            for (ImageCallback callback : callbacks){
                callback.loadImage(path, bitmap);
            }
        }
    }

    private static AsyncImageLoader imageLoader;

    /**
     * Tasks still waiting for a download, keyed by image URL; an entry lives from the first cache
     * miss until solveTask removes it.
     */
    private HashMap<String, Task> taskMap;
    /**
     * Memory cache keyed by URL, or by local file name in getChatImage; the garbage collector may
     * clear the soft references, and a cleared one counts as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> mCache;
    /**
     * Stays null when opening fails in the constructor, in which case only the memory cache is
     * used.
     */
    private DiskLruCache mDiskCache;

    /**
     * Only acts when a task is waiting for the path. The bitmap is kept on the task for solveTask
     * and also persisted to disk; a disk write failure is only logged, so the callbacks still
     * receive the bitmap.
     */
    public void saveTask(String path, Bitmap bitmap){
        Task task = taskMap.get(path);
        if (task != null){
            task.bitmap = bitmap;
            try {
                addBitmapToDiskCache(path, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calling this before saveTask delivers a null bitmap to every callback. The entry is removed
     * afterwards, so a later miss for this URL starts a fresh task.
     */
    public void solveTask(String path){
        Task task = taskMap.get(path);
        if (task != null){
            task.solveCallbacks();
        }
        taskMap.remove(path);
    }

    /**
     * Double null check around the lock so that only the first caller constructs the instance.
     */
    public static AsyncImageLoader getInstance() {
        if (imageLoader == null) {
            synchronized (AsyncImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = new AsyncImageLoader();
                }
            }
        }
        return imageLoader;
    }

    private AsyncImageLoader() {
        File diskCacheDir = getCacheFolder();
        try {
            // Version 1 with one value per entry, so each hashed URL key maps to a single file of
            // image bytes; 20 * 1024 * 1024 sets a 20 MB limit, past which least recently used
            // entries are evicted. If opening throws, mDiskCache stays null.
            mDiskCache = DiskLruCache.open(diskCacheDir, 1, 1, 20 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化软引用HashMap
        mCache = new HashMap<>();
        taskMap = new HashMap<>();
    }

    /**
     * Receives the requested URL and the downloaded bitmap, or a null bitmap when the download
     * produced none.
     */
    public interface ImageCallback {
        public void loadImage(String path, Bitmap bitmap);
    }

    /**
     * Shows the image at once on a cache hit. On a miss the view keeps what it showed until the
     * callback sets the bitmap, and a null result leaves it unchanged.
     */
    public void setImageBitmapAsync(final ImageView imageView, final String url) {
        XinydUtils.logE("url --> " + url);
        Bitmap bitmap = loadImageAsync(url, new ImageCallback() {
            public void loadImage(String path, Bitmap bitmap) {
                XinydUtils.logE("path --> " + path + ", bitmap --> " + bitmap);
                if(bitmap == null) {
                    return;
                }
                if(path.equals(url)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
        if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setImageBitmapAsyncError(final ImageView imageView, final String url) {
        if(TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            return ;
        }
        // The tag records the URL this view currently wants, so the callback can tell whether its
        // result still belongs here.
        imageView.setTag(url);
        Bitmap bitmap = loadImageAsync(url, new ImageCallback() {
            public void loadImage(String path, Bitmap bitmap) {
                Object target = imageView.getTag();
                // A stale result is ignored; a failed download clears the view to transparent
                // instead of leaving the old image.
                if(!path.equals(target)) {
                    return;
                }
                if(bitmap == null) {
                    imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
        // A miss shows a transparent placeholder immediately instead of leaving an earlier image
        // in place.
        if(bitmap == null) {
            imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Uses the same tag check as setImageBitmapAsyncError, but a failed download simply keeps the
     * transparent placeholder set below.
     */
    public void setBackgroundAsync(final View view, final String url) {
        view.setTag(url);
        Bitmap bitmap = loadImageAsync(url, new ImageCallback() {
            public void loadImage(String path, Bitmap bitmap) {
                if(bitmap == null) {
                    return;
                }
                if(path.equals(view.getTag())) {
                    view.setBackground(bitmapToDrawable(bitmap));
                }
            }
        });
        if(bitmap == null) {
            view.setBackground(new ColorDrawable(Color.TRANSPARENT));
        } else {
            view.setBackground(bitmapToDrawable(bitmap));
        }
    }

    /**
     * Sets a bubble background from a nine-patch image, mirrored when fromUser is true. The
     * callback also requires the URL to contain .9.png, and a miss sets nothing until the image
     * arrives. A bitmap with no nine-patch chunk makes bitmapToNinePatchDrawable return null,
     * which clears the background.
     */
    public void setNinePathImageAsync(final View view, final String url, final boolean fromUser) {
        view.setTag(url);
        Bitmap bitmap = loadImageAsync(url, new ImageCallback() {
            public void loadImage(String path, Bitmap bitmap) {
                if(!path.equals(view.getTag()) || bitmap == null || !path.contains(".9.png")) {
                    return;
                }
                view.setBackground(bitmapToNinePatchDrawable(fromUser, bitmap));
            }
        });
        if(bitmap != null) {
            view.setBackground(bitmapToNinePatchDrawable(fromUser, bitmap));
        }
    }

    /**
     * Returns the bitmap from memory or disk, or returns null after registering the callback. An
     * exception while reading the cache is logged and treated as a miss.
     */
    private Bitmap loadImageAsync(final String imageUrl, final ImageCallback callback) {
        Bitmap cachedImage = null;
        try {
            cachedImage = getBitmapFromDiskCache(imageUrl);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (cachedImage == null) {
            // 如果缓存找不到，登记回调
            Task task = taskMap.get(imageUrl);
            // Reusing an existing task means a second request for a URL that is still downloading
            // only adds its callback; the URL is passed to addDownload on every miss, whether or
            // not a task already existed.
            if (task == null) {
                task = new Task();
            }
            task.path = imageUrl;
            task.addCallback(callback);
            taskMap.put(imageUrl, task);
            // 添加到下载任务
            AsyncImageDownloader.addDownload(task.path);
            return null;
        } else {
            return cachedImage;
        }
    }

    /**
     * 从内存缓存或本地磁盘缓存获取图片
     * @param imageUrl
     * @return Bitmap 获取到的bitmap
     * @throws IOException
     */
    public Bitmap getBitmapFromDiskCache(String imageUrl) throws IOException {
        // A soft reference cleared by the garbage collector is removed, so the lookup falls
        // through to disk and decodes the file again.
        if (mCache.containsKey(imageUrl)) {
            Bitmap bitmap = mCache.get(imageUrl).get();
            if(bitmap != null) {
                return bitmap;
            } else {
                mCache.remove(imageUrl);
            }
        }
        if (mDiskCache == null) {
            return null;
        }
        String key = hashKeyFormUrl(imageUrl);
        DiskLruCache.Snapshot snapShot = mDiskCache.get(key);
        Bitmap bitmap = null;
        if (snapShot != null) {
            // The decoded bitmap goes back into the memory cache so the next lookup skips the
            // disk. If decoding fails, a reference to null is stored, and the next call removes it
            // and retries the disk.
            bitmap = BitmapFactory.decodeStream(snapShot.getInputStream(0));
            mCache.put(imageUrl, new SoftReference<>(bitmap));
        }
        return bitmap;
    }

    // 获取图片地址对应的hash 值
    private String hashKeyFormUrl(String url) {
        // The MD5 digest turns any URL into a fixed-length lowercase hex name usable as a
        // DiskLruCache key and file name. If MD5 is unavailable, the decimal String.hashCode is
        // used instead, which may start with a minus sign.
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

    // 将byte[]数组转换成十六进制字符串
    private String bytesToHexString(byte[] bytes) {
        // Each byte becomes two hex digits: 0xFF & bytes[i] makes it unsigned, so -1 gives 255 and
        // "ff", while 10 gives "a", padded to "0a". A 16-byte MD5 digest yields 32 characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    // 获取图片文件的目录
    private static File getCacheFolder() {
        // Uses the external app cache when available and internal files otherwise; images go in a
        // chat subfolder created on first use.
        File cacheDir = Constant.activity.getExternalCacheDir();
        if(cacheDir == null) {
            cacheDir = Constant.activity.getFilesDir();
        }
        // The leading slash in the child name still resolves to a subdirectory of cacheDir.
        cacheDir = new File(cacheDir, "/chat");
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 将下载好的图片存放到本地磁盘缓存
     *
     * @param imgUrl
     * @param bitmap
     * @return bitmap
     */
    public Bitmap addBitmapToDiskCache(String imgUrl, Bitmap bitmap) throws IOException {
        // Writes the image under the URL's hashed key, then reads it back through
        // getBitmapFromDiskCache, which also fills the memory cache. Returns null without a disk
        // cache. When edit yields no editor because the entry is already being edited, it returns
        // whatever is stored.
        if (mDiskCache == null) {
            return null;
        }
        String key = hashKeyFormUrl(imgUrl);
        DiskLruCache.Editor editor = mDiskCache.edit(key);
        if (editor != null) {
            OutputStream outputStream = editor.newOutputStream(0);

            // Nine-patch files are fetched again from the URL and stored as the server's bytes
            // rather than by re-encoding; the bitmap argument is not used on this path.
            if (imgUrl.contains(".9.png")) {
                boolean ignoreError = downloadUrlToStream(imgUrl, outputStream);
                // Commits only after a complete download; abort discards the partial entry.
                if (ignoreError) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            } else {
                if (bitmap != null) {
                    // Other images are re-encoded as PNG, where the quality value has no effect,
                    // and a null bitmap aborts the entry.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    editor.commit();
                }
                else {
                    editor.abort();
                }
            }

            // Flushing writes the cache journal so that the committed or aborted edit is recorded.
            mDiskCache.flush();
        }
        return getBitmapFromDiskCache(imgUrl);

    }

    /**
     * 从URL 地址下载图片数据流
     *
     * @param coverImg
     * @param outputStream
     */
    private boolean downloadUrlToStream(String coverImg, OutputStream outputStream) {
        // Copies the response body into outputStream and returns true only when the whole body was
        // read; any IOException is logged and yields false.
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            urlConnection = (HttpURLConnection) new URL(coverImg).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            // Closing out in finally also closes the editor's stream passed in, before the caller
            // commits or aborts.
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            int b;
            // Reads byte by byte, but through 8 KB buffers on both sides, so the underlying
            // streams see block-sized reads and writes.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (final IOException ignoreError) {
            ignoreError.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(Constant.activity.getResources(), bitmap);
    }

    // 将bitmap转换为nineDrawable
    public static NinePatchDrawable bitmapToNinePatchDrawable(boolean fromUser, Bitmap rawBitmap) {
        // The nine-patch chunk is read from rawBitmap and passed, with fromUser and the scaled
        // width, to NinePatchChunk to build the drawable's chunk and padding.
        Bitmap bitmap = rawBitmap;
        if (fromUser) {
            // 水平翻转图片
            Matrix matrix = new Matrix();
            // A scale of -1 on x mirrors the image horizontally when fromUser is true.
            matrix.setScale(-1, 1);
            bitmap = Bitmap
                    .createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix,
                            true);

        }

        // 设置缩放比例
        Matrix sizeMatrix = new Matrix();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        width = ChatSystemUtils.ui2px((int)width);
        height = ChatSystemUtils.ui2px((int)height);
        int rawWidth = bitmap.getWidth();
        int rawHeight = bitmap.getHeight();
        // Each scale factor is ui2px of a dimension divided by the dimension itself. For example,
        // if ui2px turns a 40-pixel width into 60, scaleW is 1.5 and the new bitmap is 60 wide.
        float scaleW = width / rawWidth;
        float scaleH = height / rawHeight;
        sizeMatrix.postScale(scaleW, scaleH);
        // 使用重新创建缩放过的图片，会自动生成新的宽高
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), sizeMatrix, true);

        byte[] chunk = rawBitmap.getNinePatchChunk();
        // A bitmap without a valid nine-patch chunk gives null, which callers pass straight to
        // setBackground.
        if (NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(Constant.activity.getResources(), newBitmap,
                    NinePatchChunk.getFlipNinePatchChunk(fromUser, newBitmap.getWidth(), chunk),
                    NinePatchChunk.getPaddingRect(fromUser, newBitmap.getWidth(), chunk), null);
        } else {
            // 图片不是9图
            return null;
        }
    }


    /**
     * 加载混合文本中的图片
     *
     */
    public void setDrawableAsync(final MessageContentParser.ContentImageWrapper imageWrapper, final TextView textView, final MessageContentParser.ContentImageGetter getter,
                                 String rawUrl) {
        // A rawUrl starting with #[image] is a chat picture: the marker is stripped to get the URL
        // and the drawable gets explicit bounds. Any other value is treated as an emoji URL and
        // set without a size.
        XinydUtils.logE("setDrawableAsync ==> " + rawUrl);
        final boolean isEmoji = !rawUrl.startsWith("#[image]");  // 是否为emoji标记

        final String pathUrl;
        if (isEmoji) {
            pathUrl = rawUrl;
        }
        else {
            pathUrl = rawUrl.replace("#[image]", "");
        }

        final boolean checkEmoji = isEmoji;
        Bitmap bitmap = loadImageAsync(pathUrl, new ImageCallback() {
            @Override
            public void loadImage(String path, Bitmap bitmap) {
                // Both failure cases install a transparent placeholder, 50 by 50 after ui2px for
                // pictures, without refreshing the text.
                if (!path.equals(pathUrl) || bitmap == null) {
                    if (checkEmoji) {
                        imageWrapper.setDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    else {
                        imageWrapper.setDrawable(new ColorDrawable(Color.TRANSPARENT),  ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
                    }
                    return;
                }
                if (checkEmoji) {
                    imageWrapper.setDrawable(bitmapToDrawable(bitmap));
                }
                else {
                    imageWrapper.setDrawable(bitmapToDrawable(bitmap), bitmap.getWidth(), bitmap.getHeight());
                }
                // Setting the same text again makes the TextView lay out anew and pick up the new
                // drawable.
                textView.setText(textView.getText());
            }
        });

        // The synchronous result follows the same placeholder and sizing rules as the callback; a
        // picture's bounds are the bitmap's pixel width and height.
        if (bitmap == null) {
            if (isEmoji) {
                imageWrapper.setDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            else {
                imageWrapper.setDrawable(new ColorDrawable(Color.TRANSPARENT), ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
            }
        }
        else {
            if (isEmoji) {
                imageWrapper.setDrawable(bitmapToDrawable(bitmap));
            }
            else {
                imageWrapper.setDrawable(bitmapToDrawable(bitmap), bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }

    /**
     * Looks up a saved chat picture by file name: first in the soft-reference cache, then as a
     * file under the app's external Pictures folder. A decoded file is cached under that name.
     * Returns null when the file is absent or cannot be decoded, or when reading throws.
     */
    public Bitmap getChatImage(String localUrl, int maxWidth, int maxHeight) {
        SoftReference<Bitmap> softReference = mCache.get(localUrl);
        Bitmap bitmap = null;
        if(softReference != null){
            bitmap = softReference.get();
        }
        if(bitmap != null) {
            return bitmap;
        }
        String path = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + localUrl;
        try {
            File file = new File(path);
            if(file.exists()) {
                Bitmap btp = BitmapFactory.decodeStream(new FileInputStream(path));
                if(btp == null) {
                    return null;
                }
                bitmap = btp;
                mCache.put(localUrl, new SoftReference<>(bitmap));
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
