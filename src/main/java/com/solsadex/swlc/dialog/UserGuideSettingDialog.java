/*
 * Shows a local HTML file in a fullscreen WebView dialog. showDialog builds and shows a separate
 * fullscreen Dialog with the screen kept on, then initView wires the close control and loads the
 * file. Links followed in the page open in the same WebView.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;

public class UserGuideSettingDialog extends Dialog implements View.OnClickListener  {

	private Context context;
	private LinearLayout lv_guanbi;
	private WebView web_user_guide;
	private WebSettings settings;
	private Dialog dialog;
	private String htmlPath;

	public UserGuideSettingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void showDialog(String filePath) {
		this.htmlPath = filePath;
		// This inner dialog is the one shown and dismissed; the Dialog this class extends is not
		// displayed by this code.
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_user_guide_setting);
		Window window = dialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		dialog.show();
		// initView runs after the content view is set, so the lookups in it find the layout's
		// views.
		initView();
	}

	private void initView() {
		TextView tvTitle=(TextView)dialog.findViewById(R.id.tv_title);
		// A plain path gets a file scheme, e.g. /sdcard/guide.html becomes
		// file:/sdcard/guide.html.
		String path = "file:" + htmlPath;
		lv_guanbi = (LinearLayout)dialog.findViewById(R.id.lv_guanbi);
		lv_guanbi.setOnClickListener(this);
		web_user_guide = (WebView)dialog. findViewById(R.id.web_user_guide);
		settings = web_user_guide.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		// Script in pages loaded from file URLs may not reach other origins or other local files.
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccessFromFileURLs(false);
		web_user_guide.loadUrl(path);
		web_user_guide.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The URL is loaded here and true is returned, so navigation stays inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.lv_guanbi:
				dialog.dismiss();
				break;
		}
	}
}
