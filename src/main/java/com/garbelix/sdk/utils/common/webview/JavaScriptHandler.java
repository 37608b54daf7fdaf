/*
 * Exposes each @JavascriptInterface method to page scripts and forwards the call unchanged to the
 * listener set by setJavaScriptListener. The constructor keeps neither the context nor the web
 * view. WebView delivers these calls on its own background thread rather than the main thread, so
 * the listener must move any UI work to the main thread itself. setJavaScriptListener must run
 * before a page's scripts call in, because every method calls the listener directly.
 */
package com.garbelix.sdk.utils.common.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The object a page's scripts call; each call is handed to the listener on the script's thread.
 */
public class JavaScriptHandler implements IJavaScriptOperationListener {
    private IJavaScriptOperationListener listener;

    public JavaScriptHandler(Context context, WebView webView) {
    }

    public void setJavaScriptListener(IJavaScriptOperationListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    @Override
    public void showWebErrorPage() {
        listener.showWebErrorPage();
    }

    @JavascriptInterface
    @Override
    public void setNavBarBackButton(boolean isHidden) {
        listener.setNavBarBackButton(isHidden);
    }

    @JavascriptInterface
    @Override
    public void setNavBarCloseButton(boolean isHidden) {
        listener.setNavBarCloseButton(isHidden);
    }

    @JavascriptInterface
    @Override
    public void setNavBarButtonStyle(String style) {
        listener.setNavBarButtonStyle(style);
    }

    @JavascriptInterface
    @Override
    public void setTitleColor(String color) {
        listener.setTitleColor(color);
    }

    @JavascriptInterface
    @Override
    public void onSetTitle(String title) {
        listener.onSetTitle(title);
    }

    @JavascriptInterface
    @Override
    public void onSetNavBarBackGround(String color) {
        listener.onSetNavBarBackGround(color);
    }

    @JavascriptInterface
    @Override
    public void onClose() {
        listener.onClose();
    }
}
