/*
 * Shows an about page or the service agreement in a WebView, with JavaScript on and zoom off. The
 * page comes from the "url" intent extra, falling back to the first bundled about page. The title
 * reads 关于我们 unless the url equals PROTROL_URL, in which case it reads 服务协议. The back button
 * closes the screen.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UIProtrol extends Activity implements View.OnClickListener{
	
	/** 返回 */
	@ViewInject(R.id.title_back)
	private LinearLayout back;
	/** 标题 */
	@ViewInject(R.id.title)
	private TextView title;
	/** 网页显示 */
	@ViewInject(R.id.webview_protrol)
	private WebView webView;
	/**
	 * Bundled about pages; only ABOUT1 is used here, as the fallback.
	 */
	public static final String ABOUT1 = "file:///android_asset/about1.html";
	public static final String ABOUT2 = "file:///android_asset/about2.html";
	public static final String ABOUT3 = "file:///android_asset/about3.html";
	public static final String ABOUT4 = "file:///android_asset/about4.html";
	/** 服务协议 */
	public static final String PROTROL_URL = "http://www.service-host.example/weixin/phone/userprotocol/protocol.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_protrol);
		init();
	}
	private void init(){
		ViewUtils.inject(this);
		title.setText("关于我们");
		back.setOnClickListener(this);
		WebSettings setting = webView.getSettings();                                                         
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false);//不显示缩放图标
		setting.setSupportZoom(false);//禁止放大缩小		
		String url = getIntent().getStringExtra("url");
		if(TextUtils.isEmpty(url)){
			url = ABOUT1;
		}
		// The title switches only on an exact string match with PROTROL_URL.
		if(url.equals(PROTROL_URL)) title.setText("服务协议");
		webView.loadUrl(url);
		// Returning false keeps link loads inside this WebView instead of handing them to another
		// app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
