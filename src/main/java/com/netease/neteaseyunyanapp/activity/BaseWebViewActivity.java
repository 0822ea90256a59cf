/*
 * Hosts one web page whose title and URL arrive as Intent extras written by start(). onCreate
 * binds the annotated views through ButterKnife, reads the extras, configures WebSettings and
 * installs the WebViewClient and key listener, and only then loads the URL, so url must already be
 * read when loadUrl runs. Three panes share the screen: the loading spinner, the WebView and the
 * error layout. The client callbacks switch which pane is visible, and an error counts only when
 * it is for the URL first passed in. The back icon and the hardware back key walk the WebView
 * history before leaving.
 */
package com.netease.neteaseyunyanapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.framework.log.Logger;
import com.netease.neteaseyunyanapp.R;

public class BaseWebViewActivity extends StatsActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by start() and initViews(). They are public and non-final, so
     * reassigning one would make the writer and the reader use different keys.
     */
    public static String EXTRA_TITLE ="web_title";
    public static String EXTRA_URL ="params_url";

    /**
     * Filled by the generated ViewBinder when ButterKnife.bind runs in onCreate, and cleared again
     * by unbind in onDestroy.
     */
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.title)
    TextView titleView;

    /**
     * Looked up by hand in initViews rather than bound, like the error views below.
     */
    RelativeLayout loadingLayout;
    ImageView loadingImage;
    private View errorLayout;
    private ImageView errorImage;
    private Button errorButton;
    private TextView errorText;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        // This must run before initViews, which calls methods on the bound back and titleView
        // fields.
        ButterKnife.bind(this);
        // initViews reads url from the Intent, so it has to come before the loadUrl call at the
        // end of onCreate.
        initViews();
        initWebSettings();
        setupWebView();
        loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initViews() {
        back.setOnClickListener(this);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        // The title view is made visible only when a non-empty title was passed; otherwise it
        // keeps its layout default.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        // 网络错误的界面
        errorLayout = findViewById(R.id.default_layout);
        errorImage = (ImageView) findViewById(R.id.default_view);
        errorText = (TextView) findViewById(R.id.default_text);
        errorButton = (Button) findViewById(R.id.default_button);

        // 加载动画

        loadingImage = (ImageView) findViewById(R.id.content_process_image);
        // The cast requires the loading image's background to be an AnimationDrawable. The
        // animation starts here, so the spinner already shows before the first onPageStarted.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
        anim.start();
        loadingLayout = (RelativeLayout) findViewById(R.id.content_process_layout);
        loadingLayout.setVisibility(View.VISIBLE);

    }



    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        final WebSettings webSettting = webView.getSettings();
        webSettting.setAppCacheEnabled(true);
        webSettting.setJavaScriptEnabled(true);
        webSettting.setDatabaseEnabled(false);
        webSettting.setSaveFormData(false);
        webSettting.setBuiltInZoomControls(true);
        webSettting.setAllowFileAccess(true);
        webSettting.setUseWideViewPort(true);
        webSettting.setLoadWithOverviewMode(true);
        webSettting.setDomStorageEnabled(true);
        webSettting.setGeolocationEnabled(true);
        // The geolocation permission database is kept in the app's cache directory.
        webSettting.setGeolocationDatabasePath(this.getCacheDir().toString());
        webSettting.setSupportZoom(false);
        // Built-in zoom controls are set twice; this later false value is the one in effect,
        // together with setSupportZoom(false).
        webSettting.setBuiltInZoomControls(false);
    }

    protected void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log("BaseWebViewActivity", "url = " + url);
                // Callbacks can still arrive after finish(), so returning early keeps them from
                // changing the views of a closing screen.
                if (isFinishing()) {
                    return;
                }
                // The page is hidden while it loads, and any error layout from an earlier attempt
                // is cleared so a retry starts under the spinner.
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isFinishing()) {
                    return;
                }
                // If an error callback showed errorLayout during this load, the page stays hidden
                // and only the spinner is removed.
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 判断关闭H5页面的URL，结束当前Activity
                boolean handled = false;
                // The check is true when the fixed close URL ends with the requested url, for
                // example on an exact match. Returning true tells WebView the navigation was
                // handled, so nothing loads and the screen closes instead.
                if ("http://webview-close.example/".endsWith(url)) {
                    BaseWebViewActivity.this.finish();
                    handled = true;
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only errors for the main URL from the Intent switch to the error view; failures
                // of sub-resources such as images or scripts are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.equals(request.getUrl().toString())) {
                    showErrorView();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.equals(request.getUrl().toString())) {
                    showErrorView();
                }
            }

            // This older overload passes the failing URL as a string and applies the same main-URL
            // check.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                if (url.equals(failingUrl)) {
                    showErrorView();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding, so the page never shows
                // and the usual finish and error callbacks decide what remains visible.
                handler.cancel();
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the back key's ACTION_DOWN is consumed, and only while history exists.
                // Returning false otherwise lets the activity handle back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
    }

    private void showErrorView() {
        Logger.log("BaseWebViewActivity", "showErrorView");
        if (isFinishing()) {
            return;
        }
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // The network-error image is used here, so setErrorView always shows the retry button on
        // this path.
        setErrorView(R.mipmap.default_image_neterror, "重新尝试", "哎呦，网络不给力");
    }

    /**
     * Only the page-null image hides the button; every other resId gets a visible button labelled
     * with buttonText.
     */
    public void setErrorView(int resId, String buttonText, String errorText) {
        errorLayout.setVisibility(View.VISIBLE);
        errorImage.setBackgroundResource(resId);
        this.errorText.setText(errorText);
        if (resId == R.mipmap.default_image_pagenull) {
            errorButton.setVisibility(View.GONE);
        } else {
            errorButton.setVisibility(View.VISIBLE);
        }
        errorButton.setText(buttonText);
        // Each call replaces the listener. Retry reloads the same url, and onPageStarted then
        // hides errorLayout and shows the spinner again.
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Same history rule as the key listener: step back in the WebView first, and
                // finish only when there is no page to go back to.
                if (webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
        }
    }
    /**
     * Title and url go into the extras read by initViews. A null or empty title leaves the title
     * view at its layout default.
     */
    public static void start(Context context,String title,String url){
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }
}
