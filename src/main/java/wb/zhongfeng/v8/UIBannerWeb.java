/*
 * Shows one web page under a title bar whose back button closes the screen. onCreate calls
 * getTitleText and getUrl once each, so subclasses change only those two methods to reuse the
 * screen.
 */
package wb.zhongfeng.v8;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 首页Banner点开的网页，地址在 extra "url"
 */
public class UIBannerWeb extends BaseUI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_web);
		((TextView) findViewById(R.id.title)).setText(getTitleText());
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getUrl());
	}

	protected String getTitleText() {
		return "详情";
	}

	protected String getUrl() {
		// Returns null when the intent carries no "url" extra.
		return getIntent().getStringExtra("url");
	}
}
