/*
 * A full-screen web container: it inflates a title bar, a WebView area with a progress bar and an
 * error panel, and loads pages under a 30-second timeout. loadUrl shows the web area, starts the
 * load and posts this object as a delayed Runnable on taskHandler. Page finish or a reported error
 * removes that callback; otherwise run() stops the load and switches to the error panel. Page
 * scripts reach a JavaScriptHandler registered under the provider's name, and each request is
 * posted to the UI thread to change the title, colors, buttons or close. An optional WebViewState
 * receives page, error, navigation and close events.
 */
package com.garbelix.sdk.utils.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.garbelix.sdk.GPCSDKFundamental;
import com.garbelix.sdk.R;
import com.garbelix.sdk.i18n.GPCI18NHelper;
import com.garbelix.util.LogUtils;

import java.util.Map;

/**
 * WebView的公共容器. 具有标题栏，加载条等.
 */
public class CommonWebViewLayout extends RelativeLayout
    implements View.OnClickListener, Runnable {

    /**
     * 导航条按钮样式：白色.
     */
    public static final String NAVBAR_BUTTON_STYLE_WHITE = "1";
    /**
     * 导航条按钮样式：黑色.
     */
    public static final String NAVBAR_BUTTON_STYLE_BLACK = "0";

    private String TAG = "CommonWebViewLayout";

    private Context context;

    private WebView webView;

    private RelativeLayout layoutWebView;

    private RelativeLayout layoutTitle;

    private RelativeLayout layoutError;

    /**
     * Bridge object exposed to page scripts; its listener is what lets the page drive this
     * layout's title bar.
     */
    private JavaScriptHandler javaScriptHandler;

    /**
     * True while the error panel is shown; the progress and finish callbacks use it to keep the
     * back button hidden on the error screen.
     */
    private boolean isWebError = false;

    private ProgressBar progressBar;

    private TextView titleTextView;

    private TextView reloadFailText;

    private TextView reloadBtn;

    /**
     * Last requested URL, kept so reLoad can repeat it from the error panel's reload button.
     */
    private String url;

    /**
     * Headers from the last two-argument load; the one-argument load leaves this unchanged.
     */
    private Map<String, String> httpHeaders;

    /**
     * Runs the load-timeout task; bound to the constructing thread's Looper, so construction needs
     * a thread with a Looper, normally the UI thread.
     */
    private Handler taskHandler;

    /**
     * May be null; most callbacks check it before forwarding events.
     */
    private WebViewState webViewState;

    /**
     * Supplies the JavaScript interface name and user agent, read once while the WebView is
     * configured.
     */
    private WebViewProvider provider;

    /**
     * WebView后退按钮.
     */
    public ImageView backBtn;

    /**
     * WebView关闭按钮.
     */
    public ImageView closeBtn;

    /**
     * Instantiates a new Common webview layout.
     *
     * @param context the context
     */
    public CommonWebViewLayout(Context context, WebViewProvider provider) {
        // Views must be inflated before webViewInit looks them up; taskHandler is assigned last,
        // and the client callbacks that use it fire during later page loads.
        super(context);
        this.context = context;
        this.provider = provider;
        initView(context);
        webViewInit(context);
        taskHandler = new Handler(Looper.myLooper());
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById lookups below resolve against this container.
        inflate(context, R.layout.gpc_a_common_webview, this);
        layoutTitle = findViewById(R.id.webview_rl_title);
        layoutWebView = findViewById(R.id.webview_content);
        layoutError = findViewById(R.id.webview_rl_error);
        webView = findViewById(R.id.webview_web);
        backBtn = findViewById(R.id.webview_btn_back);
        closeBtn = findViewById(R.id.webview_btn_close);
        titleTextView = findViewById(R.id.webview_title);
        progressBar = findViewById(R.id.webview_content_load_progress);
        reloadFailText = findViewById(R.id.webview_text_reload);
        reloadBtn = findViewById(R.id.webview_btn_reload);

        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Hidden at first because a fresh WebView has no history; INVISIBLE keeps its slot in the
        // title bar. The progress callbacks show it later.
        backBtn.setVisibility(INVISIBLE);
        // Ripple background drawables are applied only on Lollipop and later; older versions keep
        // the layout's default backgrounds.
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            backBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray_radius_100));
            closeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray_radius_100));
            reloadBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.gpc_a_bg_ripple_gray));
        }

        reloadBtn.setText(GPCI18NHelper.getString("gpc_a_webview_reload"));
        reloadFailText.setText(GPCI18NHelper.getString("gpc_a_webview_load_failed"));
    }

    private void showErrorView() {
        // Set before the panels swap so any progress callback after this point keeps the back
        // button hidden.
        isWebError = true;
        layoutWebView.setVisibility(GONE);
        layoutError.setVisibility(VISIBLE);
    }

    private void showWebView() {
        // Cleared on each new load so the back button can reappear once the page has history.
        isWebError = false;
        layoutWebView.setVisibility(VISIBLE);
        layoutError.setVisibility(GONE);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void webViewInit(final Context context) {
        //设置通信对象
        javaScriptHandler = new JavaScriptHandler(context, webView);
        javaScriptHandler
            .setJavaScriptListener(new IJavaScriptOperationListener() {
                @Override
                public void showWebErrorPage() {
                    // Bridge methods are called off the UI thread, so every listener method posts
                    // its view change to this view's UI message queue instead of touching views
                    // directly.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            CommonWebViewLayout.this.showErrorView();
                        }
                    });
                }

                @Override
                public void setNavBarBackButton(final boolean isHidden) {
                    post(() -> applyBackButtonHidden(isHidden));
                }

                @Override
                public void setNavBarCloseButton(final boolean isHidden) {
                    post(() -> setCloseButtonHidden(isHidden));
                }

                @Override
                public void setNavBarButtonStyle(final String style) {
                    post(() -> applyNavBarButtonStyle(style));
                }

                @Override
                public void setTitleColor(final String color) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Color.parseColor throws IllegalArgumentException for strings it
                                // cannot parse; the catch logs it and leaves the title color
                                // unchanged, so a bad value from the page never crashes the app.
                                setWebViewTitleColor(Color.parseColor(color));
                            } catch (Exception e) {
                                LogUtils.e(TAG, "the color is illegal.error message is " + e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onSetTitle(final String title) {
                    post(() -> applyTitle(title));
                }

                @Override
                public void onSetNavBarBackGround(final String color) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same guard as the title color: a bad color string from the page
                                // is logged and the bar keeps its current background.
                                setHeaderViewBackgroundColor(Color.parseColor(color));
                            } catch (Exception e) {
                                LogUtils.e(TAG, "the color is illegal.error message is " + e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onClose() {
                    // 此处onClose会由JS线程来调用 所以需要跳转到UI线程进行后续处理
                    post(() -> notifyCloseClicked());
                }

                private void setCloseButtonHidden(boolean isHidden) {
                    LogUtils.d(TAG, "closeBtn setViewVisibility isHidden:" + isHidden);
                    setViewVisibility(closeBtn, isHidden);
                }

                private void applyBackButtonHidden(boolean isHidden) {
                    LogUtils.d(TAG, "JS setNavBarBackButton isHidden:" + isHidden);
                    setBackButtonHidden(isHidden);
                }

                private void applyTitle(String title) {
                    CommonWebViewLayout.this.setTitle(title);
                }

                private void applyNavBarButtonStyle(String style) {
                    setWebViewNavBarButtonStyle(style);
                }

                // Unlike the close button's click path, this path checks for a missing
                // WebViewState and does nothing if none is set.
                private void notifyCloseClicked() {
                    if (webViewState != null) {
                        webViewState.closeButtonClickListener();
                    }
                }

            });
        //设置JavaScipt
        WebSettings webSettings = webView.getSettings();
        // DOM storage and JavaScript are both on so hosted pages can run scripts and keep local
        // state.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure subresources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // The page sees the handler as a global object with the provider's name; the SuppressLint
        // above covers this call.
        webView.addJavascriptInterface(javaScriptHandler, provider.getJsName());
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        // Replaces the whole default user agent with the provider's string rather than appending
        // to it.
        webSettings.setUserAgentString(provider.getUserAgent());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.d(TAG, "onConsoleMessage" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; for example, 45 shows the bar and sets it to 45.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                // On API 21 and later the back button is updated here once progress passes 70;
                // older versions do it in onPageFinished. With canGoBack true and isWebError
                // false, the button is shown; either condition alone hides it.
                if (VERSION.SDK_INT > VERSION_CODES.KITKAT_WATCH && newProgress > 70) {
                    LogUtils.d(TAG, "onProgressChanged view.canGoBack():" + view.canGoBack()
                        + " ;isWebError:" + isWebError);
                    setBackButtonHidden(!view.canGoBack() || isWebError);
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        //设置网页的链接接收响应的WebViewClient <- 实现网页的跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // In debug builds a toast flags any plain http: page, so insecure URLs are noticed
                // during testing.
                if (GPCSDKFundamental.isDebugMode() && !TextUtils.isEmpty(url) && url.startsWith("http:")) {
                    Toast.makeText(context, "HTTP地址异常:" + url, Toast.LENGTH_SHORT).show();
                }
                // The page has finished, so the pending timeout is removed before it can stop the
                // load and show the error panel.
                cancelStopLoadTask();

                LogUtils.i(TAG, "onPageFinished:" + url);
                LogUtils.i(TAG, "onPageFinished Title:" + view.getTitle());

                if (VERSION.SDK_INT <= VERSION_CODES.KITKAT_WATCH) {
                    LogUtils.d(TAG, "onProgressChanged view.canGoBack():" + view.canGoBack()
                        + " ;isWebError:" + isWebError);
                    setBackButtonHidden(!view.canGoBack() || isWebError);
                }
                if (webViewState != null) {
                    webViewState.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);

                cancelStopLoadTask();
                // Only a main-frame failure blanks the page and shows the error panel; failed
                // images or scripts are logged and forwarded. Because isWebError stays true, the
                // about:blank load leaves the back button hidden.
                if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                    view.loadUrl("about:blank");
                    showErrorView();
                }

                if (VERSION.SDK_INT >= VERSION_CODES.M) {
                    // Error code and description are read only on API 23 and later; older versions
                    // log the object's string form.
                    LogUtils.e(TAG, "onReceivedError:" + error.getErrorCode() + " " + error.getDescription());
                } else {
                    LogUtils.e(TAG, "onReceivedError:" + error.toString());
                }
                if (webViewState != null) {
                    webViewState.onReceivedError(view, request, error);
                }

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // An HTTP status error stops the timeout but keeps the web area visible, since the
                // server still returned a page.
                cancelStopLoadTask();
                if (VERSION.SDK_INT >= VERSION_CODES.M) {
                    LogUtils.e(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode()
                        + " " + errorResponse.getReasonPhrase());
                } else {
                    LogUtils.e(TAG, "onReceivedHttpError:" + errorResponse.toString());
                }
                if (webViewState != null) {
                    webViewState.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i(TAG, url);
                if (GPCSDKFundamental.isDebugMode() && !TextUtils.isEmpty(url) && url.startsWith("http:")) {
                    Toast.makeText(context, "HTTP地址异常:" + url, Toast.LENGTH_SHORT).show();
                }
                if (webViewState != null) {
                    // The state is only notified; its result cannot change the decision, which
                    // stays the default below.
                    webViewState.shouldOverrideUrlLoading(view, url);
                }
                // Each in-page navigation queues another 30-second timeout; cancelStopLoadTask
                // later removes every pending instance at once.
                stopLoadIfNeedByTimeout();
                // The default result lets the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 取消加载超时任务.
     */
    public void cancelStopLoadTask() {
        try {
            // removeCallbacks drops every queued post of this Runnable, so one call clears
            // timeouts queued by several loads or navigations.
            taskHandler.removeCallbacks(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelStopLoadTask", e);
        }
    }

    /**
     * 获取WebView控件.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * 加载指定URL.
     *
     * @param url         the url
     * @param httpHeaders http请求所带的头
     */
    public void loadUrl(String url, Map<String, String> httpHeaders) {
        LogUtils.w(TAG, "loadUrl:" + url);
        this.url = url;
        this.httpHeaders = httpHeaders;
        // The web area is shown and isWebError cleared before loading, so a retry from the error
        // panel is visible at once.
        showWebView();
        webView.loadUrl(url, httpHeaders);
        // The timeout starts after the load begins; onPageFinished or an error callback normally
        // cancels it first.
        stopLoadIfNeedByTimeout();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.webview_btn_back) {
            // Goes back only when there is history; otherwise the tap does nothing.
            if (webView.canGoBack()) {
                LogUtils.w(TAG, "canGoBack");
                webView.goBack();
            }
        } else if (view.getId() == R.id.webview_btn_close) {
            webViewState.closeButtonClickListener();
        } else if (view.getId() == R.id.webview_btn_reload) {
            // The reload button is only visible on the error panel, so this repeats the last
            // failed load.
            reLoad();
        }
    }

    /**
     * 重新加载.
     */
    public void reLoad() {
        // The overload is chosen by whether headers were stored. After loadUrl(a, h) and then
        // loadUrl(b), reLoad loads b with h, because the one-argument load keeps the earlier
        // headers.
        if (httpHeaders == null) {
            loadUrl(url);
        } else {
            loadUrl(url, httpHeaders);
        }
    }

    @Override
    public void run() {
        try {
            // Reached only when no finish or error callback removed this task within 30 seconds;
            // the catch covers calls made after the WebView is unusable.
            webView.stopLoading();
            showErrorView();
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoading", e);
        }
    }

    /**
     * 设置标题后退图标.
     *
     * @param backBtnIcon the back btn icon
     */
    public void setBackBtnIcon(int backBtnIcon) {
        backBtn.setImageResource(backBtnIcon);
    }

    /**
     * 设置后退按钮是否可见.
     *
     * @param isHidden 是否隐藏
     */
    public void setBackButtonHidden(boolean isHidden) {
        // Hidden means INVISIBLE, not GONE, so the title layout does not shift.
        setViewVisibility(backBtn, isHidden);
    }

    /**
     * 设置标题关闭图标.
     *
     * @param closeBtnIcon the close btn icon
     */
    public void setCloseBtnIcon(int closeBtnIcon) {
        closeBtn.setImageResource(closeBtnIcon);
    }

    /**
     * 设置标题背景色.
     *
     * @param headerBackgroundColor 颜色值
     */
    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        // Unlike the bridge path, an unparseable string here makes Color.parseColor throw to the
        // caller.
        setHeaderViewBackgroundColor(Color.parseColor(headerBackgroundColor));
    }

    /**
     * 设置标题背景色.
     *
     * @param headerBackgroundColor 颜色值
     */
    public void setHeaderViewBackgroundColor(int headerBackgroundColor) {
        LogUtils.i(TAG, "setHeaderViewBackgroundColor: " + headerBackgroundColor);
        layoutTitle.setBackgroundColor(headerBackgroundColor);
    }

    /**
     * 设置标题文本.
     *
     * @param titleTxt 标题文本
     */
    public void setTitle(String titleTxt) {
        // The null check covers a layout without a title view; the text is applied as given,
        // including null or empty.
        if (titleTextView != null) {
            titleTextView.setText(titleTxt);
        }
    }

    /**
     * 设置控件是否可见.
     *
     * @param view     控件实例
     * @param isHidden 是否隐藏
     */
    public void setViewVisibility(View view, boolean isHidden) {
        LogUtils.d(TAG, "setViewVisibility isHidden:" + isHidden);
        // Hidden views use INVISIBLE so they keep their place and the title stays centered between
        // the buttons.
        if (isHidden) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置导航条按钮样式.
     *
     * @param buttonStyle 1：白色 0：黑色
     */
    public void setWebViewNavBarButtonStyle(String buttonStyle) {
        // Only "0" selects the dark icons; "1", null or any other value falls through to the
        // normal icons.
        if (NAVBAR_BUTTON_STYLE_BLACK.equals(buttonStyle)) {
            backBtn.setImageResource(R.drawable.gpc_a_icon_webview_back_dark);
            closeBtn.setImageResource(R.drawable.gpc_a_icon_webview_close_dark);
        } else {
            backBtn.setImageResource(R.drawable.gpc_a_icon_webview_back_normal);
            closeBtn.setImageResource(R.drawable.gpc_a_icon_webview_close_normal);
        }
    }

    /**
     * 设置WebView状态监听器.
     *
     * @param webViewState the web view state
     */
    public void setWebViewState(WebViewState webViewState) {
        this.webViewState = webViewState;
    }

    /**
     * 设置标题文本颜色.
     *
     * @param color 颜色值
     */
    public void setWebViewTitleColor(@ColorInt int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * 30秒后若仍未加载完成，由run()停止加载并显示错误页.
     */
    public void stopLoadIfNeedByTimeout() {
        try {
            // postDelayed adds one more pending run each call; it does not replace an earlier one.
            taskHandler.postDelayed(this, 30000);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoadByTimeout", e);
        }
    }

    /**
     * Same flow as the two-argument load, but without headers and without clearing any stored
     * ones.
     */
    public void loadUrl(String url) {
        LogUtils.w(TAG, "loadUrl:" + url);
        this.url = url;
        showWebView();
        webView.loadUrl(url);
        stopLoadIfNeedByTimeout();
    }

    /**
     * The interface Web view state.
     */
    public interface WebViewState {
        /**
         * 处理WebView加载完毕的页面方法.
         */
        void onPageFinished(WebView view, String url);

        /**
         * 点击关闭按钮或网页请求关闭时触发.
         */
        void closeButtonClickListener();

        /**
         * 页面加载错误的通知方法.
         */
        void onReceivedError(WebView view, WebResourceRequest request,
                             WebResourceError error);

        /**
         * 页面加载错误,传回对应的 statusCode 的通知方法.
         */
        void onReceivedHttpError(WebView view, WebResourceRequest request,
                                 WebResourceResponse errorResponse);

        /**
         * 拦截网页内的跳转请求.
         */
        void shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Read during construction, so its values must be ready when the layout is created; later
     * changes do not reach the WebView.
     */
    public interface WebViewProvider {

        /**
         * Name under which the JavaScript bridge object appears in the page's global scope.
         */
        String getJsName();
        /**
         * Used as the complete user-agent string for every request the WebView makes.
         */
        String getUserAgent();

    }
}
