/*
 * Robolectric tests of CommonWebViewLayout and the game's DialogWebView. They cover loading with
 * headers, the page bridge changing the title bar, the error panel on main-frame errors and load
 * timeouts, reload, and close. setUp builds a layout whose provider names the bridge and user
 * agent and whose state only counts closes; the ShadowWebView records what was loaded. Bridge
 * calls post their changes to the main looper, so tests idle it before asserting.
 */
package com.garbelix.sdk.utils.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbelix.sdk.R;
import com.syvitia.bzbee.magiccarddeluxe.DialogWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {
    private Activity activity;
    private CommonWebViewLayout layout;
    private ShadowWebView web;
    /**
     * How many times the layout reported a close, whether through a button click or the page
     * bridge.
     */
    private int closes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new CommonWebViewLayout(activity, new CommonWebViewLayout.WebViewProvider() {
            public String getJsName() {
                return "GPCBridge";
            }

            public String getUserAgent() {
                return "GPCAgent/1";
            }
        });
        layout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            public void onPageFinished(WebView view, String url) {
            }

            public void closeButtonClickListener() {
                closes++;
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            }

            public void shouldOverrideUrlLoading(WebView view, String url) {
            }
        });
        activity.setContentView(layout);
        // The shadow records each load's URL and headers instead of fetching anything.
        web = shadowOf(layout.getWebView());
    }

    private boolean errorShown() {
        // The error panel counts as shown only when it is VISIBLE; INVISIBLE and GONE both count
        // as hidden.
        return layout.findViewById(R.id.webview_rl_error).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loadsUrlWithBridgeAndUserAgent() {
        Map<String, String> headers = Collections.singletonMap("X-Token", "t");
        layout.loadUrl("https://example.org/a", headers);
        assertEquals("https://example.org/a", web.getLastLoadedUrl());
        // Headers passed to loadUrl reach the WebView unchanged.
        assertEquals(headers, web.getLastAdditionalHttpHeaders());
        layout.loadUrl("https://example.org/b");
        assertEquals("https://example.org/b", web.getLastLoadedUrl());
        // The bridge is registered under the name the provider gave, and the user agent is
        // replaced outright by the provider's string.
        assertTrue(web.getJavascriptInterface("GPCBridge") instanceof JavaScriptHandler);
        assertEquals("GPCAgent/1", layout.getWebView().getSettings().getUserAgentString());
        assertEquals("Reload", ((TextView) layout.findViewById(R.id.webview_btn_reload)).getText().toString());
    }

    @Test
    public void pageBridgeCallsSetTheBar() {
        JavaScriptHandler page = (JavaScriptHandler) web.getJavascriptInterface("GPCBridge");
        TextView title = layout.findViewById(R.id.webview_title);
        page.onSetTitle("Shop");
        page.setTitleColor("#FF0000");
        // An unparsable colour is ignored, so the red set just before it stays.
        page.setTitleColor("not a colour");
        page.onSetNavBarBackGround("#00FF00");
        // The black button style picks the dark back icon.
        page.setNavBarButtonStyle(CommonWebViewLayout.NAVBAR_BUTTON_STYLE_BLACK);
        page.setNavBarBackButton(false);
        page.setNavBarCloseButton(true);
        page.onClose();
        // Runs the UI changes the bridge calls posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shop", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) layout.findViewById(R.id.webview_rl_title).getBackground()).getColor());
        assertEquals(R.drawable.gpc_a_icon_webview_back_dark, shadowOf(layout.backBtn.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, layout.backBtn.getVisibility());
        assertEquals(View.INVISIBLE, layout.closeBtn.getVisibility());
        // The page's onClose reaches the same state callback as the close button.
        assertEquals(1, closes);
        page.showWebErrorPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(errorShown());
    }

    @Test
    public void mainFrameErrorShowsErrorViewAndReloadLoadsAgain() {
        layout.loadUrl("https://example.org/shop");
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://example.org/shop");
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // Fakes a host-lookup failure of the main frame, as the WebView client would report it.
        web.getWebViewClient().onReceivedError(layout.getWebView(), request, new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "host lookup";
            }
        });
        assertTrue(errorShown());
        // On a main-frame error the layout shows its error panel and loads about:blank over the
        // failed page.
        assertEquals("about:blank", web.getLastLoadedUrl());
        layout.findViewById(R.id.webview_btn_reload).performClick();
        assertFalse(errorShown());
        // Reload hides the panel and loads the last requested URL again.
        assertEquals("https://example.org/shop", web.getLastLoadedUrl());
    }

    @Test
    public void timeoutShowsErrorUnlessPageFinished() {
        layout.loadUrl("https://example.org/slow");
        // A finished page keeps the load timeout from showing the error panel, even after 31
        // seconds.
        web.getWebViewClient().onPageFinished(layout.getWebView(), "https://example.org/slow");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(errorShown());
        layout.loadUrl("https://example.org/slow");
        // The second load never finishes, so the timeout fires after more than 29 and at most 31
        // seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(errorShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(errorShown());
    }

    @Test
    public void closeButtonReachesState() {
        // A click on the close button calls closeButtonClickListener once.
        layout.closeBtn.performClick();
        assertEquals(1, closes);
    }

    @Test
    public void dialogLoadsUrlWithTitleAndHidesOnBack() {
        DialogWebView dialog = new DialogWebView(activity);
        dialog.show();
        // startLoad loads the URL, sets the title label and shows the loading bar.
        dialog.startLoad("https://example.org/news", "News");
        WebView webView = dialog.findViewById(com.syvitia.android.deckheroesru.R.id.webViewSop);
        assertEquals("https://example.org/news", shadowOf(webView).getLastLoadedUrl());
        assertEquals("News", ((TextView) dialog.findViewById(com.syvitia.android.deckheroesru.R.id.lblTitle)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(com.syvitia.android.deckheroesru.R.id.SoplayoutLoadBar).getVisibility());
        // The return button dismisses the dialog.
        dialog.findViewById(com.syvitia.android.deckheroesru.R.id.btnReturn).performClick();
        assertFalse(dialog.isShowing());
    }
}
