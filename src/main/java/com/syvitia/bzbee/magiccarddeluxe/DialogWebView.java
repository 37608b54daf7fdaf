/*
 * Shows a web page in a full-screen dialog with a title bar, a spinning loading indicator and a
 * back button. Touching outside the dialog does not cancel it. The constructor sets window
 * features before any content exists, and onCreate inflates the layout, sizes the window and
 * installs the WebView client. startLoad then shows the indicator, registers the "Android"
 * JavaScript bridge and loads the URL; the client hides the indicator when the page finishes.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.android.deckheroesru.R;

public class DialogWebView extends Dialog {
	private WebView m_webView = null;
	private TextView m_lblTitle = null;
	private RelativeLayout m_progressBar = null;
	private ImageView m_loading = null;
	public DialogWebView(Context context) {
		super(context, R.style.myDialogTheme);
		// requestFeature has to run before any content view is set, which is why it is here and
		// not in onCreate after setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_web_view);

		// 调整dialog背景大小
		WindowManager.LayoutParams params;
		Window myWindow = this.getWindow();
		myWindow.setGravity(Gravity.CENTER);
		Display d = myWindow.getWindowManager()
				.getDefaultDisplay();
		// Sizes the window to the display's pixel size; onStart later replaces both values with
		// MATCH_PARENT.
		params = this.getWindow().getAttributes();
		params.height = d.getHeight();
		params.width = d.getWidth();
		myWindow.setAttributes(params);

		m_webView = findViewById(R.id.webViewSop);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setDefaultTextEncodingName("utf-8");
		m_progressBar = findViewById(R.id.SoplayoutLoadBar);
		m_loading = findViewById(R.id.Soploading);
		// The anonymous subclass keeps MyWebViewClient's link and SSL handling, and TAG here
		// resolves to MyWebViewClient.TAG.
		m_webView.setWebViewClient(new MyWebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG,url);
				m_progressBar.setVisibility(View.GONE);
				m_loading.clearAnimation();
				super.onPageFinished(view, url);
			}
		});
		m_lblTitle = findViewById(R.id.lblTitle);
		ImageButton backButton = findViewById(R.id.btnReturn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding rather than dismissing keeps the views, so a later startLoad can reuse
				// this instance.
				hide();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// onStart runs on every show, so the full-size layout is reapplied each time the dialog
		// appears.
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}
	
	/**
	 * Passes an empty title, which clears the title bar.
	 */
	public void startLoad(String url){
		startLoad(url,"");
	}
	
	/**
	 * The dialog must already be shown or created, because the views are looked up in onCreate and
	 * the fields stay null until then.
	 */
	public void startLoad(String url,String title){
		m_loading.setAnimation(AnimationUtils.loadAnimation(m_loading.getContext(), R.anim.loading));
		m_progressBar.setVisibility(View.VISIBLE);
		m_webView.clearView();
		m_webView.getSettings().setJavaScriptEnabled(true);
		// Each call installs a new JsObject under the name "Android", so page scripts reach it as
		// window.Android.
		m_webView.addJavascriptInterface(new JsObject(), "Android");
		m_webView.loadUrl(url);
		m_lblTitle.setText(title);
	}
	
	public class MyWebViewClient extends WebViewClient {
		public static final String TAG = "MyWebViewClient";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every navigation in this same WebView. Returning true stops the system from
			// handing the link to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling makes the WebView stop loading that page whenever there is a certificate
			// error.
			handler.cancel();
		}
		
	}

}
