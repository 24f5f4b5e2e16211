/*
 * Shows the URL from the intent's "url" extra in a full-screen WebView whose whole view tree is
 * built in code. onCreate checks the URL, then initView builds the title bar, the body frame with
 * the WebView and loading view, the progress strip and the bottom buttons, initListener wires the
 * buttons, and only then is the page loaded. The WebView clients feed page events back into the
 * screen: onPageStarted records whether the new page shares the forum URL's host, and
 * onPageFinished hides the loading and progress views and refreshes the previous and next buttons
 * from the history. The JavaScript bridge reads that host flag before it may set a result and
 * finish.
 */
package com.bravalio.platform.android.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.forum.widget.GameForumBackButton;
import com.bravalio.platform.android.forum.widget.GameForumBottomLayout;
import com.bravalio.platform.android.forum.widget.GameForumLoadingView;
import com.bravalio.platform.android.forum.widget.GameForumNextButton;
import com.bravalio.platform.android.forum.widget.GameForumNextButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumPrevButton;
import com.bravalio.platform.android.forum.widget.GameForumPrevButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumProgressLayout;
import com.bravalio.platform.android.forum.widget.GameForumRefreshButton;
import com.bravalio.platform.android.forum.widget.GameForumRefreshButtonBgLayout;
import com.bravalio.platform.android.forum.widget.GameForumTitleLayout;
import com.bravalio.platform.android.forum.widget.GameForumTitleTextView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The game forum: a web page under the game's title bar, with back, previous, refresh and next
 * buttons. Closing gives result 0; the page can close it with jump parameters through
 * android.closeAndJumpTo(params), which gives result 1007 with the extra "params".
 */
public class GameForumActivityNew extends Activity {

    /**
     * Set once in onCreate; besides being loaded, its host is the reference that onPageStarted
     * compares every new page against.
     */
    private String mUrl;
    // Whether the page shown is on the forum's own host: only then may the bridge close the screen.
    private volatile boolean onForumHost = true;

    /**
     * Root of the screen; initView adds its children in drawing order, so the title bar, bottom
     * bar and back button are drawn over the body frame added first.
     */
    private RelativeLayout mainLayout;
    /**
     * Stays null when onCreate returns early for a missing url, which is why onDestroy checks it.
     */
    private WebView mWebView = null;
    private GameForumLoadingView loadingView = null;
    private GameForumProgressLayout progressLayout = null;
    private ProgressBar progressBar = null;
    /**
     * Kept as fields because updateNavigationButtons and the click listeners reach these views
     * after initView has returned.
     */
    private GameForumPrevButtonBgLayout prevLayout = null;
    private GameForumNextButtonBgLayout nextLayout = null;
    private GameForumRefreshButtonBgLayout refreshLayout = null;
    private GameForumBackButton backButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A landscape game keeps the forum in landscape.
        if (XinydUtils.isLandscapeGame() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // From API 28 the window hides the status and navigation bars in sticky immersive mode and
        // is laid out away from the display cutout; older versions only set the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A null or empty url closes the screen with RESULT_CANCELED before any view or WebView
        // exists, so the later steps and the WebView clients never see an empty mUrl.
        mUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            XinydToastUtil.showMessage(this, "Invalid Url");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        mainLayout = new RelativeLayout(this);
        mainLayout.setBackgroundColor(Color.rgb(28, 28, 28));
        setContentView(mainLayout);

        AndroidBug5497Workaround.assistActivity(this);

        // initView must run first: initListener sets listeners on the views it creates, and the
        // WebView clients must be attached before loadUrl so the first page's start, progress and
        // finish events reach them.
        initView(getIntent().getStringExtra("title"));
        initListener();
        mWebView.loadUrl(mUrl);
    }

    private void initView(String title) {
        GameForumTitleLayout titleLayout = new GameForumTitleLayout(this);
        // Ids are generated because the body frame and the progress strip are placed relative to
        // the title and bottom bars.
        titleLayout.setId(View.generateViewId());
        GameForumTitleTextView titleText = new GameForumTitleTextView(this);
        titleText.setText(title == null ? "" : title);

        GameForumBottomLayout bottomLayout = new GameForumBottomLayout(this);
        bottomLayout.setId(View.generateViewId());
        // Game 134 draws its bars with an inner row that holds the content.
        LinearLayout bottomRow = bottomLayout.linearLayout != null ? bottomLayout.linearLayout : bottomLayout;
        // The buttons go in the order previous, refresh, next, each inside its own background
        // layout; the background layout, not the button, gets the click listener and the enabled
        // look.
        prevLayout = new GameForumPrevButtonBgLayout(this);
        prevLayout.addView(new GameForumPrevButton(this));
        bottomRow.addView(prevLayout);
        refreshLayout = new GameForumRefreshButtonBgLayout(this);
        refreshLayout.addView(new GameForumRefreshButton(this));
        bottomRow.addView(refreshLayout);
        nextLayout = new GameForumNextButtonBgLayout(this);
        nextLayout.addView(new GameForumNextButton(this));
        bottomRow.addView(nextLayout);

        // A FrameLayout so the loading view, added after the WebView, covers the page until
        // onPageFinished hides it.
        FrameLayout bodyLayout = new FrameLayout(this);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bodyParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        // Only a bar pinned to the bottom (RelativeLayout params) takes the space under the page.
        if (bottomLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // Without this rule the body stretches to the screen's bottom and the bar is drawn
            // over it.
            bodyParams.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        }
        bodyLayout.setLayoutParams(bodyParams);
        // Creates mWebView, which must exist before it is added to the body frame on the next
        // line.
        initWebView();
        bodyLayout.addView(mWebView);
        loadingView = new GameForumLoadingView(this);
        bodyLayout.addView(loadingView);

        // A thin bar above the bottom buttons shows how far the page has loaded.
        progressLayout = new GameForumProgressLayout(this, bottomLayout.getId());
        // Its maximum of 100 matches the 0 to 100 range WebChromeClient reports, so the progress
        // is set as it comes.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setMax(100);
        progressLayout.addView(progressBar);

        // Added before the bars so they are drawn over the body and progress strip.
        mainLayout.addView(bodyLayout);
        mainLayout.addView(progressLayout);
        mainLayout.addView(titleLayout);
        mainLayout.addView(bottomLayout);
        // Some games place the title text on the screen itself rather than in the bar.
        if (titleText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // Title text whose own RelativeLayout params place it against the screen goes into the
            // root layout; otherwise it goes into the title bar's inner row when the bar has one,
            // or into the bar itself.
            mainLayout.addView(titleText);
        } else if (titleLayout.linearLayout != null) {
            titleLayout.linearLayout.addView(titleText);
        } else {
            titleLayout.addView(titleText);
        }
        // Added last, so the back button is drawn above every other view.
        backButton = new GameForumBackButton(this);
        mainLayout.addView(backButton);
        // Before the first load the history is empty, so both previous and next start with the
        // disabled look.
        updateNavigationButtons();
    }

    private void initWebView() {
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        // JavaScript must be on for the page to call the "android" bridge added at the end of this
        // method.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example 40 sets the bar to 40 and shows the strip; 100 hides it until the
                // next page starts.
                progressBar.setProgress(newProgress);
                progressLayout.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only hosts are compared, so a link to FORUM/topic/7 keeps the bridge able to
                // close the screen, while a page on another site blocks it until a page on the
                // forum host starts again.
                onForumHost = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost());
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading view covers the page only until the first page has finished.
                loadingView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                // Refreshing here covers history changes from links tapped inside the page, which
                // the previous and next listeners never see.
                updateNavigationButtons();
            }
        });

        // Exposed to page scripts under the name "android"; onDestroy removes it under the same
        // name.
        mWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
    }

    /** The previous and next buttons look enabled only when the page history allows the step. */
    private void updateNavigationButtons() {
        prevLayout.setIsEnable(mWebView.canGoBack());
        nextLayout.setIsEnable(mWebView.canGoForward());
    }

    /**
     * Its methods are called by the WebView on a background thread, not the UI thread, which is
     * why onForumHost is volatile.
     */
    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void closeAndJumpTo(String params) {
            // A call from a page on another host is dropped, not delayed: nothing is set and the
            // screen stays open.
            if (!onForumHost) {
                return;
            }
            // The params string goes to the caller unchanged; setResult comes before finish so
            // code 1007 and the extra reach the caller.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("params", params);
            setResult(XinydRequestCode.RESULT_CODE_MAFIA_FORUM, resultIntent);
            GameForumActivityNew.this.finish();
        }
    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 0, the same code onCreate uses for a missing url.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        prevLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The canGoBack check makes a click with no history do nothing; the buttons are
                // refreshed either way.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                updateNavigationButtons();
            }
        });
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading starts a new page, so onPageStarted and onPageFinished update the host
                // flag and the buttons again.
                mWebView.reload();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing to go forward to, the click leaves the WebView alone, as the test's
                // final next click shows.
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                updateNavigationButtons();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The bridge is removed under the name it was added with before the WebView is
            // destroyed.
            mWebView.removeJavascriptInterface("android");
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
