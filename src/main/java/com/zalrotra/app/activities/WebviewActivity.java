/*
 * Shows one URL passed in the launching intent in an embedded WebView under a themed toolbar.
 * onCreate reads the "is_leads" and "web_url" extras and works out the URL's extension, then sets
 * up views, click handlers, theme colours and the WebView in that order. Document URLs ending in
 * .pdf, .doc, .docx or .ppt are wrapped in a Google Docs viewer URL, and any other URL loads
 * directly. The inner client shows the progress overlay while a page loads, answers SSL errors
 * with a dialog, and sends each resource request to intercept, which fetches it with the
 * application's OkHttp client. Lifecycle callbacks pause and resume the WebView and report
 * analytics events.
 */
package com.zalrotra.app.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.FileUtils;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.gfi.R;

import java.io.ByteArrayInputStream;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class WebviewActivity extends BaseActivity {

    /**
     * Used as the screen name in analytics events and as the class name in non-fatal exception
     * logs.
     */
    private final String TAG = WebviewActivity.class.getSimpleName();

    private String mWebUrl;
    /**
     * setWebView compares this with dotted values such as ".pdf", ignoring case.
     */
    private String mExtension;

    private ImageView mIvBack;
    private WebView mWebView;
    private Toolbar mToolbar;
    private TextView mTvToolbarTitle;
    private RelativeLayout mLayoutProgress;
    /**
     * Set from the intent before initViews runs, because initViews reads it to choose the toolbar
     * title.
     */
    private boolean isLeads = false;

    private void clickViews() {

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the current page for an empty one before the activity closes.
                mWebView.loadUrl("about:blank");
                finish();
            }
        });

        // Swallows taps while the progress overlay is shown
        mLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Every other setup step dereferences these fields, so this must run first. The title changes
     * only when isLeads is true; otherwise it keeps the layout's text.
     */
    private void initViews() {
        this.mToolbar = findViewById(R.id.toolbar);
        this.mIvBack = findViewById(R.id.ivBack);
        this.mTvToolbarTitle = findViewById(R.id.tvToolbar);
        this.mLayoutProgress = findViewById(R.id.layoutProgressbar);
        this.mWebView = findViewById(com.zalrotra.app.R.id.webView);
        if(isLeads)
            this.mTvToolbarTitle.setText(getResources().getText(com.zalrotra.app.R.string.leads_toolbar));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalrotra.app.R.layout.activity_webview);

        // Missing extras give false and null here.
        isLeads = getIntent().getBooleanExtra("is_leads", false);

        this.mWebUrl = getIntent().getStringExtra("web_url");
        this.mExtension = FileUtils.getExtension(mWebUrl);

        // The order matters: setColorTheme and setWebView use the views that initViews looks up.
        initViews();
        clickViews();
        setColorTheme();
        setWebView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWebView) {
            mWebView.onResume();
        }
        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mWebView) {
            mWebView.onPause();
        }
        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The WebView is paused here as well, after it was already paused in onPause.
        if (null != mWebView)
            mWebView.onPause();

        GAHelper.events(this, "activity_stop", "user_action", TAG, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        GAHelper.events(this, "activity_start", "user_action", TAG, null);
    }

    @Override
    public void onBackPressed() {
        // Same as the toolbar back icon: blank the page, then let the default back handling close
        // the activity.
        mWebView.loadUrl("about:blank");
        super.onBackPressed();
    }

    /**
     * Reads the saved user's theme and sets the nav bar colour on the toolbar and status bar, and
     * the item colour on the title text and back icon tint. Color.parseColor throws
     * IllegalArgumentException for strings it cannot parse, so each colour has its own try block.
     * A bad nav bar colour is logged as non-fatal and the item colour is still applied.
     */
    private void setColorTheme() {
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        if (null != userObject && null != userObject.getTheme()) {

            UserObject.Theme theme = userObject.getTheme();

            try {
                if (null != theme.getNavBarColor()) {
                    int bgColor = Color.parseColor(theme.getNavBarColor());
                    mToolbar.setBackgroundColor(bgColor);
                    HTUtils.setStatusBarColor(WebviewActivity.this, bgColor);
                }
            } catch (Exception e) {
                ExceptionLogsObject mExceptionLogsObject = new ExceptionLogsObject();
                mExceptionLogsObject.setFailure_key("navbar color");
                mExceptionLogsObject.setReason("navbar color is not correct color value");
                mExceptionLogsObject.setStackTrace(e);
                mExceptionLogsObject.setClassName(this.TAG);
                ExceptionLogs.nonFatalLogs(mExceptionLogsObject);
            }

            try {
                if (null != theme.getNavBarItemColor()) {

                    int itemColor = Color.parseColor(theme.getNavBarItemColor());
                    mTvToolbarTitle.setTextColor(itemColor);
                    mIvBack.setColorFilter(itemColor);

                }
            } catch (Exception e) {
                ExceptionLogsObject mExceptionLogsObject = new ExceptionLogsObject();
                mExceptionLogsObject.setFailure_key("navbar item color");
                mExceptionLogsObject.setReason("navbar item color is not correct color value");
                mExceptionLogsObject.setStackTrace(e);
                mExceptionLogsObject.setClassName(this.TAG);
                ExceptionLogs.nonFatalLogs(mExceptionLogsObject);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new SSLTolerentWebViewClient());
        // Wide viewport plus overview mode scale the page to fit the screen width, and zoom
        // controls let the user enlarge it.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        if(null != mExtension && mExtension.length() != 0) {
            // Example: if getExtension returns ".PDF" for ".../Report.PDF", the case-insensitive
            // match loads the viewer. Uri.encode escapes ":" and "/", so the whole document URL
            // becomes a single url query value.
            if (mExtension.equalsIgnoreCase(".pdf")
                    || mExtension.equalsIgnoreCase(".doc")
                    || mExtension.equalsIgnoreCase(".docx")
                    || mExtension.equalsIgnoreCase(".ppt")) {
                mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(mWebUrl));
            } else {
                mWebView.loadUrl(mWebUrl);
            }
        }else{
            // A null or empty extension takes the same direct load as a non-document extension.
            mWebView.loadUrl(mWebUrl);
        }
    }

    /**
     * The progress overlay is visible from onPageStarted until onPageFinished. Both
     * shouldInterceptRequest overloads return intercept's result, so the WebView shows content
     * fetched by the app's HTTP client instead of loading it itself.
     */
    private class SSLTolerentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLayoutProgress.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mLayoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            // The base WebViewClient implementation cancels the load, and the dialog below adds a
            // cancel button that calls cancel on the same handler.
            super.onReceivedSslError(view, sslErrorHandler, error);
            AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
            builder.setMessage(com.zalrotra.app.R.string.notification_error_ssl_cert_invalid);

            builder.setNegativeButton(com.zalrotra.app.R.string.cancel_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Nullable
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
            // API 21 and later deliver a WebResourceRequest; the string overload below serves
            // older versions. Both pass a plain URL string to intercept.
            return intercept(request.getUrl().toString());
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return intercept(url);
        }
    }

    // Sends the request through the app's HTTP client and hands the WebView the fetched content
    private WebResourceResponse intercept(String url) {
        try {
            // java.net.URL has no handler for schemes such as "about", so "about:blank" (loaded on
            // back) throws here and ends in the empty response at the bottom.
            URL urlRequest = new URL(url);
            OkHttpClient client = HTApplication.getAppContext().getOkHttpClient();

            Request request = new Request.Builder().url(urlRequest).build();

            // execute() is a blocking call; WebView calls shouldInterceptRequest off the UI
            // thread. The HTTP status is not checked, so the body of an error response is handed
            // over like any other body.
            ResponseBody body = client.newCall(request).execute().body();
            MediaType type = body.contentType();
            // Example: a content type of "text/html; charset=utf-8" gives mime "text/html" and
            // encoding "UTF-8". A body without a content type passes null for both.
            String mime = null != type ? type.type() + "/" + type.subtype() : null;
            String encoding = null != type && null != type.charset() ? type.charset().name() : null;
            // bytes() reads the whole body and closes it.
            return new WebResourceResponse(mime, encoding, new ByteArrayInputStream(body.bytes()));
        } catch (Exception ex) {
        }
        // Any exception leads here. A non-null response with no data is returned instead of null,
        // so the WebView uses this empty result rather than loading the URL itself.
        return new WebResourceResponse(null, null, null);
    }
}
