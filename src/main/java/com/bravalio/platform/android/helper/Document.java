/*
 * Models one help article: the constructor reads its metadata from a menu JSON entry, and
 * showContent later fills a TextView with the article body. showContent reuses text and image
 * pieces that are already built. Otherwise it shows the loading message and either loads the body
 * (setContent from a versioned local cache file, else setContentFromWeb on a worker thread) or
 * goes straight to setImageString. setImageString splits the body at "[image]{...}" tags, shows
 * loading placeholders, downloads each image and then rebuilds the text with the images inline. UI
 * writes go through mActivity.runOnUiThread into lastCachedTextView, so results reach the view
 * most recently passed to showContent.
 */
package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Document extends DocumentObject {
    private String documentId = "";
    private String version = "";

    private String documentContent = "";
    private String type = "";
    /**
     * Private field that hides the protected articleId of DocumentObject; all code in this class
     * reads and writes this one.
     */
    private int articleId;

    /**
     * The view that asynchronous text and image updates write to; it is replaced on every
     * showContent call, so a late download lands in whichever view was shown last.
     */
    private TextView lastCachedTextView = null;

    private String loadingString = "";

    /**
     * Rendered image pieces, one per parsed tag, with an empty string when a URL or a download
     * fails; together with texts it forms the cache that lets showContent skip reloading.
     */
    private ArrayList<SpannableString> imageStrings = null;
    /**
     * Text pieces around the image tags, one more than the tags, so texts[0] comes before the
     * first image and texts[i+1] follows image i.
     */
    private ArrayList<String> texts = null;
    /**
     * Set only from showContent, and only when it is given a non-null activity; while this is
     * null, every UI-thread update is skipped except the direct setText fallback.
     */
    private Activity mActivity = null;
    /**
     * Guards setImageString so that only one parsing and download thread runs at a time; that
     * thread's finally block clears it.
     */
    private boolean isSettingImageString = false;

    /**
     * Reads id, title, article_id, version and flags from one menu entry, and order gives the
     * position among siblings. The object also becomes Constant.targetDocumentObject when its
     * title equals Constant.helperTargetTiele or its article_id equals Constant.helperTargetId,
     * and it is registered in GameHelperDocumentActivity.searchMap under its article_id.
     */
    public Document(JSONObject document, Menu parentMenu, int order) {
        setParentMenu(parentMenu);
        String title = document.optString("title", "");
        setTitle(title);
        documentId = document.optString("id", "");
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(Constant.helperTargetTiele)) {
                Constant.targetDocumentObject = this;
            }
        }

        articleId = document.optInt("article_id", -1);
        XinydUtils.logE("article_id: " + articleId);
        XinydUtils.logE("title: " + title);
        // The -1 check keeps an entry without article_id from matching a helperTargetId of -1.
        if (articleId != -1 && articleId == Constant.helperTargetId) {
            Constant.targetDocumentObject = this;
        }
        version = document.optString("version", "");
        setSiblingsNo(order);

        loadingString = XinydUtils.getMessage("loading");

        boolean isHot = false;
        if (document.optInt("is_hot", 0) == 1) {
            isHot = true;
        }
        boolean isNew = false;
        if (document.optInt("is_new", 0) == 1) {
            isNew = true;
        }
        // can_share defaults to 1, so an entry without the key is shareable, while is_hot and
        // is_new default to off.
        boolean canShare = false;
        if (document.optInt("can_share", 1) == 1) {
            canShare = true;
        }
        XinydUtils.logE("is_hot: " + isHot + ", is_new: " + isNew + ", can_share: " + canShare);
        setIsHot(isHot);
        setIsNew(isNew);
        setCanShare(canShare);

        // Entries without article_id all use the key -1 here.
        GameHelperDocumentActivity.searchMap.put(articleId, this);
    }

    public int getArticleId() {
        return this.articleId;
    }

    public String getDocumentId() {
        return this.documentId;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDocumentContent(String content) {
        this.documentContent = content;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Runs on the caller's thread. The cache file name combines the article id and
     * Constant.language, e.g. article 12 in language en gives help_system_article_12_en. Cached
     * content is used only when its version equals the version from the menu entry; a different
     * version, or no file, calls setContentFromWeb, which also refreshes the cache.
     */
    private void setContent() {
        String fileName = "help_system_article_" + articleId + "_" + Constant.language;
        if (XinydFileUtils.canFindArticleInLocal(fileName)) {
            String contentJson = XinydFileUtils.getContentFromFiles(fileName);
            try {
                JSONObject jsonObject = new JSONObject(contentJson);
                String help_system_content = jsonObject.optString("help_system_content", "");

                // help_system_content is itself a JSON array string, and only its first element is
                // read.
                JSONArray array = new JSONArray(help_system_content);
                JSONObject contentJsonObject = array.optJSONObject(0);
                // A cached entry without a version reads as "-1" and is fetched again unless the
                // menu version is also "-1".
                String nowVersion = contentJsonObject.optString("version", "-1");
                if (nowVersion.equals(version)) {
                    XinydUtils.logE("本地有缓存,version未改变");
                    documentContent = contentJsonObject.optString("content", "");
                    documentContent += "\n\n";
                    type = contentJsonObject.optString("type", "");

                    JSONObject titleJson = contentJsonObject.optJSONObject("all_langs_title");
                    if (titleJson != null) {
                        setAllLangsTitle(titleJson);
                    }

                    // When the type contains "?" or "!" anywhere, its first three characters are
                    // dropped, e.g. "ab?Guide" becomes "Guide".
                    if (type.contains("?") || type.contains("!")) {
                        type = type.substring(3);
                    }
                    // The title bar is updated on the UI thread; instanceof is false for null or
                    // any other activity, so nothing is posted then.
                    if (mActivity instanceof GameHelperDocumentActivity) {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ((GameHelperDocumentActivity) mActivity).getTitleText().setText(type);
                            }
                        });
                    }
                    setImageString();
                } else {
                    XinydUtils.logE("本地有缓存,version改变");
                    setContentFromWeb(fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            XinydUtils.logE("本地无缓存");
            setContentFromWeb(fileName);
        }
    }

    /**
     * Fetches the article on a new thread. The request sends ids as a one-element JSON array
     * holding documentId, plus article_ids when a target article id is set.
     */
    private void setContentFromWeb(final String fileName) {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();

                    JSONArray array = new JSONArray();
                    array.put(documentId);
                    map.put("ids", array.toString());
                    
                    if (Constant.helperTargetId != -1) {
                        map.put("article_ids", String.valueOf(articleId));
                    }

                    String result = XinydNetwork.makeRequest(Constant.platformURL, map, "get_content_of_help_system");
                    XinydUtils.logE("get_content_of_help_system: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    // Only an error_code of 0 caches the response and updates the content; a
                    // response without the key reads as -1.
                    if (errorCode == 0) {
                        // The whole raw response is cached, which is the same shape that
                        // setContent parses back.
                        XinydFileUtils.cacheDocumentContent(fileName, result); // 缓存
                        String help_system_content = jsonObject.optString("help_system_content", "");
                        JSONArray array2 = new JSONArray(help_system_content);
                        JSONObject contentJsonObject = array2.optJSONObject(0);

                        JSONObject titleJson = contentJsonObject.optJSONObject("all_langs_title");
                        if (titleJson != null) {
                            setAllLangsTitle(titleJson);
                        }

                        documentContent = contentJsonObject.optString("content", "");
                        documentContent += "\n\n";
                        type = contentJsonObject.optString("type", "");
                        if (type.contains("?") || type.contains("!")) {
                            type = type.substring(3);
                        }
                        if (mActivity instanceof GameHelperDocumentActivity) {
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ((GameHelperDocumentActivity) mActivity).getTitleText().setText(type);
                                }
                            });
                        }

                    }
                    // Runs whether or not the request succeeded, and renders whatever
                    // documentContent holds at that moment.
                    setImageString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns at once while another call's thread is still running; a call made then is dropped,
     * not queued.
     */
    private void setImageString() {
        if (isSettingImageString) {
            return;
        }
        isSettingImageString = true;
        new Thread() {
            public void run() {
                try {
                    // 开启新线程初始化图片列表
                    String str = documentContent;
                    // With no tag, the whole body goes to the view as plain text and texts and
                    // imageStrings are not rebuilt.
                    int index = str.indexOf("[image]");
                    if (index == -1) {
                        XinydUtils.logE("document has no image");

                        setTextToTextView(str);
                        return;
                    }
                    XinydUtils.logE("document have image");

                    ArrayList<String> image_tag = new ArrayList<String>();
                    texts = new ArrayList<String>();
                    // Each pass cuts one "[image]...}" tag off the front. For "a[image]{u}b" texts
                    // becomes ["a","b"] and image_tag ["[image]{u}"]. A tag with no closing "}"
                    // ends the loop and the rest, tag included, stays in the last text.
                    while (index != -1) {
                        texts.add(str.substring(0, index));
                        str = str.substring(index);
                        index = str.indexOf("}");
                        if (index == -1) {
                            str = texts.remove(texts.size() - 1) + str;
                            break;
                        }
                        image_tag.add(str.substring(0, index + 1));
                        str = str.substring(index + 1);
                        index = str.indexOf("[image]");
                    }
                    // The remainder after the last tag becomes the final text, which gives texts
                    // one more entry than image_tag.
                    texts.add(str);
                    // 将图片的loading占位图显示到textview中
                    setTextAndTempImage(image_tag.size());
                    // getUrls returns one entry per tag, with null for a tag whose text is not a
                    // valid URL, so both lists have the same length.
                    ArrayList<URL> urls = getUrls(image_tag);
                    if (urls.size() == image_tag.size()) {
                        // A fresh list is built on each run, and setTextAndImage runs only after
                        // every image has been tried, so the images replace the placeholders
                        // together rather than one by one.
                        imageStrings = new ArrayList<SpannableString>();
                        for (URL url : urls) {
                            // Empty pieces keep image i aligned with texts[i+1].
                            if (url == null) {
                                imageStrings.add(new SpannableString(""));
                                continue;
                            }
                            // When the URL has CJK characters, its last path segment is
                            // percent-encoded; the result is null if re-encoding fails.
                            url = CodeChinese(url);
                            // 以下把URL转换成Drawable
                            if (url != null) {
                                Bitmap bitmap = null;
                                try {
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.setConnectTimeout(10 * 1000);
                                    conn.setRequestMethod("GET");
                                    // 产生超时的异常信息；
                                    conn.connect();
                                    InputStream inputStream = conn.getInputStream();
                                    // decodeStream yields null for data it cannot decode, and that
                                    // becomes an empty piece.
                                    bitmap = BitmapFactory.decodeStream(inputStream);
                                    if (bitmap != null) {
                                        // largerBitmap resizes the image to 80% of the screen
                                        // width before it is wrapped in the span.
                                        ImageSpan span = new ImageSpan(mActivity, largerBitmap(bitmap));
                                        SpannableString s = new SpannableString("[pic]");
                                        // The span covers all five characters of "[pic]", so the
                                        // view draws the image in their place.
                                        s.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        imageStrings.add(s);
                                    } else {
                                        imageStrings.add(new SpannableString(""));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    imageStrings.add(new SpannableString(""));
                                }
                            }
                        }

                        setTextAndImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared on every exit, including the early return for text without images,
                    // so a later call can run again.
                    isSettingImageString = false;
                }
            }
        }.start();

    }

    /**
     * 通过图片的标签来得到图片的路径
     */
    private ArrayList<URL> getUrls(ArrayList<String> image_tag) {
        if (image_tag == null || image_tag.size() == 0) {
            return null;
        }
        ArrayList<URL> image_urls = new ArrayList<URL>();
        for (String image : image_tag) {
            String image2 = "";
            // Takes the text between "[image]{" and the last character, e.g. "[image]{u}" gives
            // "u". A tag no longer than "[image]{" gives the empty string, which new URL rejects.
            if (image.length() > "[image]{".length()) {
                image2 = image.substring("[image]{".length(), image.length() - 1);
            }
            try {
                image_urls.add(new URL(image2));
            } catch (Exception e) {
                e.printStackTrace();
                // A null entry keeps this list the same length as image_tag.
                image_urls.add(null);
            }
        }
        return image_urls;
    }

    /**
     * Entry point from DocumentObjectFragment; a null textView does nothing. Cached pieces are
     * rendered at once. Otherwise the loading message is shown, and an empty body is loaded while
     * a loaded body is parsed again.
     */
    public void showContent(Activity activity, TextView textView) {
        if (textView == null) {
            return;
        }

        this.lastCachedTextView = textView;
        if (activity != null) {
            mActivity = activity;
        }
        // Refreshes the title with the current type, which stays empty until content has loaded.
        if (mActivity instanceof GameHelperDocumentActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((GameHelperDocumentActivity) mActivity).getTitleText().setText(type);
                }
            });
        }

        if (imageStrings != null && texts != null) {
            setTextAndImage();
            return;
        }
        setTextToTextView(loadingString);
        if (TextUtils.isEmpty(documentContent)) {
            setContent();
        } else {
            setImageString();
        }
    }

    /**
     * Sets the text on lastCachedTextView on the UI thread; without an activity it sets it
     * directly on the calling thread. Errors are logged and ignored.
     */
    private void setTextToTextView(final CharSequence str) {
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The field is read when the runnable runs, so the text goes to the view
                        // that is current at that time.
                        if (lastCachedTextView != null) {
                            lastCachedTextView.setText(str);
                        }
                    }
                });
            } else if (lastCachedTextView != null) {
                lastCachedTextView.setText(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows texts[0], then for each later text the document_loading drawable as a placeholder
     * image followed by that text. Nothing is shown when mActivity is null.
     */
    private void setTextAndTempImage(final int image_size) {
        if (texts == null || texts.size() == 0) {
            setTextToTextView(loadingString);
            return;
        }

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("document_loading", "drawable", Constant.resPackageName));
                        // runOnUiThread runs at once when already on the UI thread, so this text
                        // is set before the appends below.
                        setTextToTextView(texts.get(0));
                        // The same span object is appended for every placeholder.
                        ImageSpan span = new ImageSpan(mActivity, bitmap);
                        SpannableString s = new SpannableString("[pic]");
                        s.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        XinydUtils.logE("text size:" + texts.size() + ",image count:" + image_size);
                        for (int i = 1; i < texts.size(); i++) {
                            XinydUtils.logE("i = :" + i);
                            if (lastCachedTextView != null) {
                                // Because texts has one more entry than image_size, texts.size() -
                                // image_size is 1, so every i from 1 gets a placeholder; e.g. 3
                                // texts and 2 images put one before texts[1] and one before
                                // texts[2].
                                if ((texts.size() - image_size) <= i) {
                                    lastCachedTextView.append(s);
                                    XinydUtils.logE("add loading pic i=" + i);
                                }
                                lastCachedTextView.append(texts.get(i));

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setTextToTextView(loadingString);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the view as texts[0], image 0, texts[1], image 1, and so on; this relies on texts
     * having exactly one entry more than imageStrings. An empty or missing cache shows the loading
     * message instead.
     */
    private void setTextAndImage() {
        if (imageStrings == null || texts == null || texts.size() == 0) {
            setTextToTextView(loadingString);
            return;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int text_size = texts.size();
                    int image_size = imageStrings.size();
                    try {
                        setTextToTextView(texts.get(0));
                        for (int i = 0; i < imageStrings.size(); i++) {
                            if (lastCachedTextView != null) {
                                lastCachedTextView.append(imageStrings.get(i));
                                lastCachedTextView.append(texts.get(i + 1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Scales width and height by 0.8 times the screen width divided by the bitmap width, so the
     * result is always 80% of the screen width. For example, a 540 px wide image on a 1080 px
     * screen scales by 1.6 to 864 px. Smaller images grow and larger ones shrink.
     */
    private Bitmap largerBitmap(Bitmap bitmap) {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenW = display.getWidth();

        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        XinydUtils.logE("screenW: " + 0.5f * screenW);
        XinydUtils.logE("bitmapWidth: " + bitmapW);
        float scale = 0.8f * screenW / bitmapW;
        XinydUtils.logE("scale: " + scale);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The filter flag true smooths the resampling.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, matrix, true);
        return bitmap;
    }

    /**
     * Looks for any character in U+4E00..U+9FA5 in the URL. If one is found, it splits on "/",
     * encodes the last segment as UTF-8 and substitutes it back with replace, which changes every
     * occurrence of that text in the string. It returns the URL unchanged when no such character
     * exists, and null if encoding or building the new URL fails.
     */
    private URL CodeChinese(URL url) {
        String urlStr = url.toString();
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(urlStr);
        if (m.find()) {
            URL u = null;
            try {
                String[] splitString = urlStr.split("/");
                String chineseString = splitString[splitString.length - 1];
                String encodeUrlStr = urlStr.replace(chineseString, URLEncoder.encode(chineseString, "UTF-8"));
                XinydUtils.logE("encode chinese url : " + encodeUrlStr);
                u = new URL(encodeUrlStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return u;
        }
        return url;
    }
}
