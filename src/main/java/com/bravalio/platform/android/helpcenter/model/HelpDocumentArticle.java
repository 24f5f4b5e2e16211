/*
 * Holds one help-center article built from a JSON summary and renders its body into a TextView
 * with downloaded inline images. showContent is the entry point. It shows a loading text, then
 * fills documentContent from a version-checked local cache file or, failing that, from a network
 * request on a background thread that also writes the cache. The body then goes to setImageString,
 * which splits it at image markers and first shows the text with a placeholder picture per marker.
 * It then downloads each image on another thread and finally interleaves texts and images. The
 * view and activity given to showContent are kept, and every later render targets the most recent
 * ones.
 */
package com.bravalio.platform.android.helpcenter.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helpcenter.GameHelpCenter;
import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances are filled in place; the parsed texts and image spans are kept, so a second
 * showContent call can re-render without reloading.
 */
public class HelpDocumentArticle {

    /**
     * documentId is sent as the "ids" request parameter; articleId names the cache file and is
     * sent as "article_ids" only when GameHelpCenter.targetId is not -1.
     */
    private int documentId = -1;
    private int articleId;
    /**
     * Version from the article list; a cached file is used only when its first entry's version
     * string equals this one exactly.
     */
    private String version = "";
    private String title;
    /**
     * Body text, empty until loaded; showContent takes an empty value to mean loading must start
     * rather than parsing.
     */
    private String documentContent = "";
    /**
     * Label shown in the activity's title text; it stays empty until content loads, so an early
     * showContent sets an empty title.
     */
    private String type = "";
    private boolean mIsHot = false;
    private boolean mIsNew = false;
    private boolean mCanShare = true;
    /**
     * Most recent view passed to showContent; every render writes here, so a load that finishes
     * after a newer view was passed lands in that newer view.
     */
    private TextView lastCachedTextView = null;

    /**
     * Localized placeholder shown while loading and when a render step fails.
     */
    private String loadingString = "";
    
    public HelpDocumentArticle(JSONObject jsonObject) {
        XinydUtils.logE("HelpCenter: New Article" + jsonObject.toString());
        String tTitle = jsonObject.optString("title", "");
        setTitle(tTitle);
        documentId = jsonObject.optInt("id", -1);
        this.articleId = jsonObject.optInt("article_id", -1);
        XinydUtils.logE("article_id: " + this.articleId);
        XinydUtils.logE("title: " + tTitle);
        version = jsonObject.optString("version", "");
        loadingString = XinydUtils.getMessage("loading");

        // Only an exact 1 counts as true; is_hot and is_new default to off and can_share defaults
        // to on.
        boolean isHot = jsonObject.optInt("is_hot", 0) == 1 ? true : false;
        boolean isNew = jsonObject.optInt("is_new", 0) == 1 ? true : false;
        boolean canShare = jsonObject.optInt("can_share", 1) == 1 ? true : false;
        XinydUtils.logE("is_hot: " + isHot + ", is_new: " + isNew + ", can_share: " + canShare);
        setIsHot(isHot);
        setIsNew(isNew);
        setCanShare(canShare);
    }
    
    public int getArticleId() {
        return articleId;
    }
    
    public int getDocumentId() {
        return documentId;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setDocumentContent(String content) {
        documentContent = content;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String tTitle) {
        this.title = tTitle;
    }
    

    public boolean isCanShare() {
        return mCanShare;
    }

    /** 是否允许被分享.
     * @param canShare
     */
    public void setCanShare(boolean canShare) {
        this.mCanShare = canShare;
    }
    
    public String getType() {
        return type;
    }

    /** 是否显示热门.
     * @param isHot
     */
    public void setIsHot(boolean isHot) {
        this.mIsHot = isHot;
    }

    public boolean getIsHot() {
        return mIsHot;
    }
    
    /** 是否显示新.
     * @param isNew
     */
    public void setIsNew(boolean isNew) {
        this.mIsNew = isNew;
    }
    
    public boolean getIsNew() {
        return mIsNew;
    }

    /**
     * Per-language titles from the content response; stays null until content is loaded from a
     * response that holds all_langs_title.
     */
    private JSONObject allLangsTitle;

    public JSONObject getAllLangsTitle() {
        return allLangsTitle;
    }

    public void setAllLangsTitle(JSONObject allLangsTitle) {
        this.allLangsTitle = allLangsTitle;
    }

    /**
     * 1.查询缓存 2.缓存中没有，则获取后台 3.将获取到的内容缓存到文件 4.设置显示内容
     */
    private void setContent() {
        // One cache file per article and language, e.g. articleId 57 with language "en" gives
        // help_system_article_57_en; the version check below, not the name, decides whether it is
        // still valid.
        String fileName = "help_system_article_" + articleId + "_" + Constant.language;
        if (XinydFileUtils.canFindArticleInLocal(fileName)) {
            // 存在
            String content = XinydFileUtils.getContentFromFiles(fileName);
            try {
                // The file holds the raw response saved by setContentFromWeb, so it parses the
                // same way: help_system_content is itself a string holding a JSON array, and only
                // element 0 is used.
                JSONObject jsonObject = new JSONObject(content);
                String helpSystemContent = jsonObject.optString("help_system_content", "");
                JSONArray jsonArray = new JSONArray(helpSystemContent);
                JSONObject object = jsonArray.optJSONObject(0);
                String ve = object.optString("version", "-1");
                // A cached entry without a version reads as "-1", which matches only if the list
                // also gave "-1"; any mismatch fetches the article again.
                if (ve.equals(version)) {
                    // version没变则显示缓存内容
                    XinydUtils.logE("本地有缓存,version未改变");
                    documentContent = object.optString("content", "");
                    // Two trailing newlines are appended here and after a download alike, so
                    // cached and fresh bodies render the same.
                    documentContent += ("\n" + "\n");

                    JSONObject titles = object.optJSONObject("all_langs_title");
                    if (null != titles) {
                        setAllLangsTitle(titles);
                    }

                    type = object.optString("type", "");
                    // When the type holds "?" or "!", its first three characters are dropped; a
                    // shorter type throws here and ends in the catch below.
                    if (type.contains("?") || type.contains("!")) {
                        type = type.substring(3);
                    }
                    // Set on the UI thread because the web path runs this same step on a worker
                    // thread.
                    if (mActivity instanceof GameHelpCenterActivity) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((GameHelpCenterActivity) mActivity).getTitleText().setText(type);
                            }
                        });

                    }
                    setImageString();
                }else{
                    XinydUtils.logE("本地有缓存,version改变");
                    setContentFromWeb(fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            XinydUtils.logE("本地无缓存");
            setContentFromWeb(fileName);
        }
    }

    /**
     * Request, caching and parsing run on a new thread, so the caller returns at once with the
     * loading text still shown.
     */
    private void setContentFromWeb(final String fileName){
        new Thread(){
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    JSONArray idArray = new JSONArray();
                    // ids is sent as a one-element JSON array, e.g. documentId 12 gives "[12]".
                    idArray.put(documentId);
                    params.put("ids", idArray.toString());
                    if (GameHelpCenter.targetId != -1) {
                        params.put("article_ids", String.valueOf(articleId));
                    }
                    String response = XinydNetwork.makeRequest(Constant.platformURL, params, "get_content_of_help_system");
                    XinydUtils.logE("get_content_of_help_system" + ": " + response);
                    // 获取document内容并显示，同时进行缓存
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response with error_code 0 is cached and parsed; a missing code reads
                    // as -1.
                    if (jsonObject.optInt("error_code", -1) == 0) {
                        //cache
                        XinydFileUtils.cacheDocumentContent(fileName, response);

                        String helpSystemContent = jsonObject.optString("help_system_content", "");
                        JSONArray jsonArray = new JSONArray(helpSystemContent);
                        JSONObject object = jsonArray.optJSONObject(0);

                        JSONObject titles = object.optJSONObject("all_langs_title");
                        if (null != titles) {
                            setAllLangsTitle(titles);
                        }

                        documentContent = object.optString("content", "");
                        documentContent += ("\n" + "\n");
                        type = object.optString("type", "");
                        if (type.contains("?") || type.contains("!")) {
                            type = type.substring(3);
                        }
                        if(mActivity instanceof  GameHelpCenterActivity) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((GameHelpCenterActivity)mActivity).getTitleText().setText(type);
                                }
                            });
                        }
                    }
                    // Runs whatever error_code was, so after a failed request it renders the
                    // current documentContent, which on a first load is empty and replaces the
                    // loading text.
                    setImageString();
                }catch(Exception e){
                    e.printStackTrace();
                }
            };
        }.start();
    }

    /**
     * Set while a parse-and-download thread runs so that repeated showContent calls do not start a
     * second one; the finally block clears it on every exit, including the early return.
     */
    private boolean isSettingImageString = false;
    private void setImageString(){
        if(isSettingImageString){
            return;
        }
        isSettingImageString = true;
        new Thread(){
            public void run() {
                try{
                    // Works on its own copy, so documentContent can be reassigned while this
                    // thread runs.
                    String content = new String(documentContent);
                    String image = "[image]";
                    int index = content.indexOf(image);
                    if(index == -1){
                        XinydUtils.logE("document has no image");
                        setTextToTextView(content);
                        return;
                    }else{
                        XinydUtils.logE("document have image");
                    }

                    // Splits the body around each marker: "A[image]{u}B" gives texts ["A","B"] and
                    // image strings ["[image]{u}"], so texts ends with one more entry than the
                    // image list.
                    ArrayList<String> imageByeStringArray = new ArrayList<String>();
                    texts = new ArrayList<String>();
                    while(index != -1){
                        texts.add(content.substring(0, index));

                        content = content.substring(index);
                        // If no "}" follows the marker, the loop ends and the rest, marker
                        // included, stays in the last text.
                        int end = content.indexOf("}") + 1;
                        if (end == 0) {
                            // Putting the last text back together with the unmatched rest keeps
                            // texts exactly one longer than the image list.
                            content = texts.remove(texts.size() - 1) + content;
                            break;
                        }
                        imageByeStringArray.add(content.substring(0, end));
                        content = content.substring(end);

                        index = content.indexOf(image);
                    }
                    texts.add(content);

                    // Shows the text at once with a placeholder picture in each image slot while
                    // the downloads run.
                    setTextAndTempImage(imageByeStringArray.size());

                    ArrayList<URL> imageUrls = getUrls(imageByeStringArray);
                    // getUrls returns one entry per image string, nulls included, so this check
                    // fails only when there are no image strings; the placeholder view is then
                    // left as it is.
                    if(null != imageUrls && imageUrls.size() == imageByeStringArray.size()){
                        imageStrings = new ArrayList<SpannableString>();
                        for(URL url : imageUrls){
                            // A URL that fails to parse or encode becomes an empty span, so
                            // imageStrings stays aligned with the marker count.
                            url = null == url ? null : CodeChinese(url);
                            if (url == null) {
                                imageStrings.add(new SpannableString(""));
                                continue;
                            }
                            try {
                                // Images are fetched one after another on this thread, each with a
                                // 10 second connect timeout.
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setConnectTimeout(10000);
                                conn.setRequestMethod("GET");
                                conn.connect();
                                Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                                if(null != bitmap){
                                    // Scaled to 80% of the screen width and set as a span over the
                                    // five characters "[pic]", which it replaces on display.
                                    ImageSpan imageSpan = new ImageSpan(mActivity, largerBitmap(bitmap));
                                    String pic = "[pic]";
                                    SpannableString spannableString = new SpannableString(pic);
                                    spannableString.setSpan(imageSpan, 0, pic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    imageStrings.add(spannableString);
                                }else{
                                    imageStrings.add(new SpannableString(""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                imageStrings.add(new SpannableString(""));
                            }
                        }
                        // Placeholders are replaced only once every download has finished, in a
                        // single pass.
                        setTextAndImage();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    isSettingImageString = false;
                }
            };
        }.start();
    }

    private ArrayList<URL> getUrls(ArrayList<String> imageByeStringArray) {
        // Null means no images, which setImageString treats as a size mismatch.
        if(null == imageByeStringArray || imageByeStringArray.size() == 0){
            return null;
        }
        ArrayList<URL> imageUrls = new ArrayList<URL>();
        for(String tt : imageByeStringArray){
            String str = "";
            if(tt.length() > 9){
                str = tt.substring(8, tt.length() - 1);
            }

            try {
                URL url = new URL(str);
                imageUrls.add(url);
            } catch (Exception e) {
                e.printStackTrace();
                imageUrls.add(null);
            }
        }
        return imageUrls;
    }

    private Activity mActivity = null;
    /**
     * Entry point, called with the view that should show the article; a null view does nothing,
     * and a null activity keeps the one stored earlier.
     */
    public void showContent(Activity activity, TextView textView) {
        if (null == textView) {
            return;
        }

        lastCachedTextView = textView;
        if(null != activity){
            mActivity = activity;
        }
        if(mActivity instanceof GameHelpCenterActivity){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((GameHelpCenterActivity)mActivity).getTitleText().setText(type);
                }
            });
        }
        // Both lists exist only after an image download pass has finished, so a reopened article
        // with images re-renders from memory, while one without images has them null and parses
        // documentContent again.
        if(null != imageStrings && null != texts){
            setTextAndImage();
        }else{
            setTextToTextView(loadingString);
            // An empty body means nothing is loaded yet; a non-empty one only needs parsing and
            // image loading.
            if (TextUtils.isEmpty(documentContent)) {
                setContent();
            } else {
                setImageString();
            }
        }
    }

    /**
     * Posts to the UI thread when an activity is known; Android runs the action immediately when
     * already on the UI thread, which keeps setText ahead of the appends in the render methods
     * below.
     */
    private void setTextToTextView(final CharSequence string){
        try{
            if(null != mActivity){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != lastCachedTextView) {
                            lastCachedTextView.setText(string);
                        }
                    }
                });
            }else{
                if (null != lastCachedTextView) {
                    lastCachedTextView.setText(string);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * imageStrings[i] is drawn between texts[i] and texts[i+1]; setImageString rebuilds both.
     */
    private ArrayList<SpannableString> imageStrings = null;
    private ArrayList<String> texts = null;

    private void setTextAndTempImage(final int count){
        if(null != texts && texts.size() != 0){
            if(null != mActivity){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The placeholder is the drawable named document_loading, looked up by
                            // name in Constant.resPackageName; one span instance is appended into
                            // every slot.
                            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("document_loading", "drawable", Constant.resPackageName));
                            setTextToTextView(texts.get(0));
                            ImageSpan imageSpan = new ImageSpan(mActivity, bitmap);
                            String pic = "[pic]";
                            SpannableString spannableString = new SpannableString(pic);
                            spannableString.setSpan(imageSpan, 0, pic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            XinydUtils.logE("text size:" + texts.size() + ",image count:" + count);
                            for(int i=1; i<texts.size(); i++){
                                XinydUtils.logE("i = :" + i);
                                if (null != lastCachedTextView) {
                                    // texts has count+1 entries, so this holds for every i from 1
                                    // and a placeholder precedes each following text; with count 0
                                    // none is added.
                                    if(texts.size()-count <= i){
                                        lastCachedTextView.append(spannableString);
                                        XinydUtils.logE("add loading pic i=" + i);
                                    }
                                    lastCachedTextView.append(texts.get(i));
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            // Any failure falls back to the loading text.
                            setTextToTextView(loadingString);
                        }
                    }
                });
            }
        }else{
            setTextToTextView(loadingString);
        }
    }

    /**
     * Expects imageStrings.size() to be texts.size() - 1; the first text is set, then each image
     * followed by the next text is appended.
     */
    private void setTextAndImage(){
        if(null == imageStrings || null == texts || texts.size() == 0){
            setTextToTextView(loadingString);
            return;
        }
        if(null != mActivity){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int imageCount = imageStrings.size();
                    try{
                        setTextToTextView(texts.get(0));
                        for(int i=0; i<imageCount; i++){
                            if (null != lastCachedTextView) {
                                lastCachedTextView.append(imageStrings.get(i));
                                lastCachedTextView.append(texts.get(i+1));
                            }
                        }
                    }catch(Exception e){
                        // A size mismatch stops appending partway, leaving what was already shown.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Scales to 80% of the screen width whatever the image size, so small images grow and wide
     * ones shrink; e.g. a 1080 screen and a 432-pixel image give scale 2.0 and an 864-pixel width,
     * with height scaled the same.
     */
    private Bitmap largerBitmap(Bitmap bitmap){
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int screenW = wm.getDefaultDisplay().getWidth();
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        XinydUtils.logE("screenW: " + (0.5f*screenW));
        XinydUtils.logE("bitmapWidth: " + bitmapW);
        float sca = screenW * 0.8f / bitmapW;
        XinydUtils.logE("scale: " + sca);
        Matrix matrix = new Matrix();
        matrix.postScale(sca, sca);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, matrix, true);
        return bmp;
    }

    /**
     * Only a URL containing a character in U+4E00–U+9FA5 is rewritten: its last path segment is
     * UTF-8 percent-encoded and substituted back into the string; a failure returns null, which
     * the caller turns into an empty span.
     */
    private URL CodeChinese(URL url){
        String str = url.toString();
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(str);
        if(matcher.find()){
            URL newUrl = null;
            try {//当URL中出现中文字符时需要进行转换
                String[] sa = str.split("/");
                String lastS = sa[sa.length - 1];
                String newLastS = URLEncoder.encode(lastS, "UTF-8");
                String newUrlStr = str.replace(lastS, newLastS);
                XinydUtils.logE("encode chinese url : " + newUrlStr);
                newUrl = new URL(newUrlStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newUrl;
        }else{
            return url;
        }
    }
}
