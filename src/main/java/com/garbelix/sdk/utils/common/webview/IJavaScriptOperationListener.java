/*
 * Lists the operations a page can ask of the web container: showing the error page, hiding the nav
 * bar buttons and setting their style, setting the title text and colour, setting the nav bar
 * background colour, and closing.
 */
package com.garbelix.sdk.utils.common.webview;

/**
 * What a page's scripts ask of the web container, through JavaScriptHandler.
 */
public interface IJavaScriptOperationListener {
    void showWebErrorPage();

    void setNavBarBackButton(boolean isHidden);

    void setNavBarCloseButton(boolean isHidden);

    void setNavBarButtonStyle(String style);

    void setTitleColor(String color);

    void onSetTitle(String title);

    void onSetNavBarBackGround(String color);

    void onClose();
}
