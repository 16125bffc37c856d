package wb.zhongfeng.v8;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import wb.zhongfeng.v8.util.HttpUrl;

/**
 * 推广二维码
 */
public class UIShareWeb extends BaseUI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_web);
		((TextView) findViewById(R.id.title)).setText("我的二维码");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_webview);
		webView.loadUrl(HttpUrl.getQrcode(MyAppLication.myinfo.getPhone()));
	}
}
