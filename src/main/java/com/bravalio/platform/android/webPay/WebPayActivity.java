/*
 * Shows a payment page, taken from the intent's "url" extra, full-screen in a WebView under a
 * custom title bar, and reports the outcome to the calling activity through setResult. onCreate
 * builds the views in a fixed order: the vertical root, then the title bar, then the body, where a
 * loading cover sits over the WebView, then the click listeners, which need the buttons to exist
 * already. The page talks back through a JavaScript bridge named "android". Through it, the page
 * can hide the loading cover, change the title, return parameters or a gift bag id, or open
 * another app. Each page start records whether the page is on the start URL's host, and four of
 * the five bridge calls do nothing when it is not.
 */
package com.bravalio.platform.android.webPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.forum.AndroidBug5497Workaround;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayActivity extends Activity {

    /**
     * Start URL from the intent. Its host is the reference that onPageStarted compares every later
     * page against.
     */
    private String mUrl;

    private LinearLayout mainLayout;
    private RelativeLayout mBackBtnLayout = null;
    private ImageButton mBackButton = null;
    private RelativeLayout mCloseBtnLayout = null;
    private ImageButton mCloseButton = null;
    private TextView mTitleText = null;
    /**
     * FrameLayout that stacks its children. The WebView is added first and the loading cover
     * second, so the cover draws on top until closeLoadingView hides it.
     */
    private FrameLayout bodyLayout = null;
    private LinearLayout loadingLayout = null;
    private WebView mWebView = null;
    // Whether the page shown is on the pay page's own host: only then may the bridge close the
    // screen, set its result or title, or open another app.
    private volatile boolean onPayHost = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在onCreate下，判断当前游戏是不是横屏游戏，以此调整当前界面横屏
        if (XinydUtils.isLandscapeGame() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // Requested only while the screen is portrait now. Sensor landscape lets the device
            // use either landscape side.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        //全屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, immersive sticky flags hide the status and navigation bars, and
            // cutout mode NEVER keeps content out of the notch area. Older versions only get
            // FLAG_FULLSCREEN.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mUrl = getIntent().getStringExtra("url");
        // A missing or empty url ends the activity before any view is built, so the init methods
        // never run without a URL. The caller sees RESULT_CANCELED.
        if (TextUtils.isEmpty(mUrl)) {
            XinydToastUtil.showMessage(this, "Invalid Url");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        mainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill importance is set on the root and on the WebView, from O, so the system may
            // offer autofill for form fields in the page.
            androidx.core.view.ViewCompat.setImportantForAutofill(mainLayout, View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        setContentView(mainLayout);

        AndroidBug5497Workaround.assistActivity(this);

        // The order matters: the title bar and body are added to the vertical root top to bottom,
        // and initListener attaches handlers to buttons made here.
        initTitleView();

        initBodyView();

        initListener();
    }

    private void initTitleView(){
        RelativeLayout topLayout = new RelativeLayout(this);
        // Sizes are design units converted by ui2px. The bar is 144 units high, and each button
        // area is a 144 by 144 square at one end, a larger touch target than the icon inside it.
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui2px(144));
        topLayout.setLayoutParams(topLayoutParams);
        topLayout.setBackgroundColor(Color.rgb(42, 42, 42));
        mainLayout.addView(topLayout);

        mBackBtnLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams backBtnLayoutParams = new RelativeLayout.LayoutParams(ui2px(144), ui2px(144));
        backBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBackBtnLayout.setLayoutParams(backBtnLayoutParams);
        mBackBtnLayout.setBackgroundColor(Color.TRANSPARENT);
        topLayout.addView(mBackBtnLayout);

        mBackButton = new ImageButton(this);
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(ui2px(23), ui2px(40));
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonLayoutParams.setMargins(ui2px(40), 0, 0, 0);
        mBackButton.setLayoutParams(backButtonLayoutParams);
        mBackButton.setBackground(XinydPictureUtils.getDrawableFromResource(this, "web_pay_back"));
        mBackBtnLayout.addView(mBackButton);

        mCloseBtnLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams closeBtnLayoutParams = new RelativeLayout.LayoutParams(ui2px(144), ui2px(144));
        closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mCloseBtnLayout.setLayoutParams(closeBtnLayoutParams);
        mCloseBtnLayout.setBackgroundColor(Color.TRANSPARENT);
        topLayout.addView(mCloseBtnLayout);

        mCloseButton = new ImageButton(this);
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(ui2px(39), ui2px(39));
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonLayoutParams.setMargins(0, 0, ui2px(40), 0);
        mCloseButton.setLayoutParams(closeButtonLayoutParams);
        mCloseButton.setBackground(XinydPictureUtils.getDrawableFromResource(this, "web_pay_close"));
        mCloseBtnLayout.addView(mCloseButton);

        mTitleText = new TextView(this);
        // Centred in the bar with a fixed width of 900 units. The text size is set in pixels from
        // ui2px, so it scales with the layout and not with the user's font-size setting.
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(ui2px(900), RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleText.setLayoutParams(closeLayoutParams);
        // Starting title from the message table. changeTitle may replace it later.
        mTitleText.setText(XinydUtils.getMessage("web_pay_activity_title"));
        mTitleText.setTextColor(Color.rgb(245, 245, 245));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(35));
        mTitleText.setGravity(Gravity.CENTER);
        topLayout.addView(mTitleText);
    }

    private void initBodyView(){
        bodyLayout = new FrameLayout(this);
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        bodyLayout.setBackgroundColor(Color.rgb(18, 18, 18));
        mainLayout.addView(bodyLayout);

        // The WebView must come first and the loading cover second: in a FrameLayout later
        // children draw over earlier ones, so swapping these would hide the cover under the page.
        initWebView();
        initLoadingView();
    }

    private void initLoadingView(){
        loadingLayout = new LinearLayout(this);
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingLayout.setLayoutParams(loadingLayoutParams);
        loadingLayout.setBackgroundColor(Color.rgb(18, 18, 18));
        loadingLayout.setGravity(Gravity.CENTER);
        bodyLayout.addView(loadingLayout);

        ImageView loadingImageView = new ImageView(this);
        LinearLayout.LayoutParams loadingImageViewLayoutParams = new LinearLayout.LayoutParams(ui2px(87), ui2px(87));
        loadingImageView.setLayoutParams(loadingImageViewLayoutParams);
        loadingImageView.setBackground(XinydPictureUtils.getDrawableFromResource(this, "web_pay_loading"));
        // The animation is looked up by name in Constant.resPackageName. If no such resource
        // exists, getIdentifier returns 0 and loadAnimation throws, so the resource must be
        // packaged with the app.
        Animation animationLoading = AnimationUtils.loadAnimation(this,getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName));
        loadingImageView.startAnimation(animationLoading);
        loadingLayout.addView(loadingImageView);
    }


    private void initWebView() {
        mWebView = new WebView(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        // Wide viewport with overview mode scales the page to fit the screen width, and zoom is
        // off so users cannot pinch it out of that fit.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        // JavaScript and DOM storage are on because the page drives the bridge and may keep state
        // in localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        // Remote debugging of page contents is turned on only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }


        // Compatibility mode lets an https page load some http sub-resources, such as images,
        // where strict mode would block them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        WebChromeClient client = new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(view);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(view);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        mWebView.setWebChromeClient(client);

        mWebView.setWebViewClient(new WebViewClient() {
            // This request-based overload is called from API 24. Returning true means the WebView
            // does not load the URL itself, and false lets it load normally.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intents = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intents != null) {
                                intents.addCategory(Intent.CATEGORY_BROWSABLE);
                                intents.setComponent(null);
                                intents.setSelector(null);
                                // resolveActivity is checked first so startActivity is not called
                                // for an app that is not installed. In that case the link is only
                                // logged, and the page stays where it was.
                                if (getPackageManager().resolveActivity(intents, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                    startActivity(intents);
                                } else {
                                    //可以跳转到引导用户下载APP的页面
                                    XinydUtils.logE("[WebView]App is not installed");
                                }
                            }
                        } catch (URISyntaxException e) {
                            XinydUtils.logE("Can't resolve url:" + request.getUrl());
                        }
                        return true;
                    }
                    boolean startsWith = url.startsWith("fb://");
                    if (startsWith) {
                        return true;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed on every page start, including redirects. A redirect to a page on
                // another host turns it false until a page on the start host loads again. Hosts
                // must match exactly, so a subdomain counts as a different host.
                onPayHost = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost());
            }

            public void onPageFinished(WebView webView, String str) {
            }
        });

        bodyLayout.addView(mWebView);
        // Registered before loadUrl so the first page can already call window.android methods. The
        // WebView calls these methods on a background thread, not the UI thread.
        mWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        mWebView.loadUrl(mUrl);
    }

    /**
     * Bridge object exposed to page JavaScript. Only methods marked JavascriptInterface are
     * callable from the page.
     */
    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void closeAndJumpTo(String params){
            if (!onPayHost) {
                return;
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("params", params);
            setResult(XinydRequestCode.RESULT_CODE_WEB_PAY, resultIntent);
            WebPayActivity.this.finish();
        }

        @JavascriptInterface
        public void openApp(String params){
            if (!onPayHost) {
                return;
            }
            try {
                JSONObject result = new JSONObject(params);
                String deepLink = result.optString("app_link");
                String url = result.optString("url");
                Xinyd.openApp(deepLink, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void closeLoadingView(String params){
            XinydUtils.logD("======closeLoadingView=======");
            WebPayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void changeTitle(final String params){
            if (!onPayHost) {
                return;
            }
            if(TextUtils.isEmpty(params)){
                return;
            }
            WebPayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTitleText.setText(params);
                }
            });
        }

        @JavascriptInterface
        public void googleStorePay(final String giftbagId){
            if (!onPayHost) {
                return;
            }
            if(TextUtils.isEmpty(giftbagId)){
                return;
            }
            WebPayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("giftbagId", giftbagId);
                    setResult(XinydRequestCode.RESULT_CODE_WEB_PAY_GOOGLE_PAY, resultIntent);
                    WebPayActivity.this.finish();
                }
            });
        }
    }

    private void initListener(){
        // The same handler is on both the large area and the icon, since the ImageButton is
        // clickable and takes the taps that land on it. Back first steps through WebView history
        // and only closes with RESULT_CANCELED when there is no page to go back to.
        mBackBtnLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    if(mWebView.canGoBack())
                        mWebView.goBack();
                    else{
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    if(mWebView.canGoBack())
                        mWebView.goBack();
                    else{
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });

        // Close ends the screen at once with RESULT_CANCELED, whatever history the WebView holds.
        // The icon gets the same handler for the same reason as the back button.
        mCloseBtnLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Every size in this class goes through here, so the whole layout scales by one rule from
     * XinydUtils.getPXWidth.
     */
    private int ui2px(int ui) {
        return XinydUtils.getPXWidth(this, ui);
    }
}
