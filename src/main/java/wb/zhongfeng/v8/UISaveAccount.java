/*
 * Collects an Alipay account name and number and saves them on the server for balance withdrawal.
 * On a "success" reply it hands both values back to the calling screen as its result. Saving needs
 * both fields filled, a network connection and a non-empty session id.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.util.MachineInfo;
import wb.zhongfeng.v8.util.TShow;

/**已登录，余额 - 支付宝提现，新账号*/
public class UISaveAccount extends Activity implements OnClickListener{

	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.withdraw_next_save)
	private TextView save;
	@ViewInject(R.id.withdraw_next_name)
	private EditText name;
	@ViewInject(R.id.withdraw_next_num)
	private EditText num;
	
	private KJHttp http;
	private String alipay_name;
	private String alipay_num;
	
	/**
	 * The body is trimmed and compared ignoring case. A body other than "success" or "fail"
	 * produces no feedback and leaves the screen open.
	 */
	private HttpCallBack callback = new HttpCallBack() {
		@Override
		public void onSuccess(String t) {
			if ("success".equalsIgnoreCase(t.trim())) { 
				Intent intent = new Intent(UISaveAccount.this,UIYueTixian.class);
				intent.putExtra("name", alipay_name);
				intent.putExtra("num", alipay_num);
				// Result code 100 with the name and num extras is how the caller receives the new
				// account; the UIYueTixian class only labels the intent.
				setResult(100, intent);
				finish();
			}else if ("fail".equalsIgnoreCase(t.trim())) {
				TShow.showShort(UISaveAccount.this, "保存失败，请确保信息不重复");
			}
		}
		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			TShow.showShort(UISaveAccount.this, "保存失败");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uiwithdrawnext);
		init();
	}
	
	private void init(){
		// Injection fills the annotated fields, so it must run after setContentView and before any
		// field is used below.
		ViewUtils.inject(this);
		http = new KJHttp();
		title.setText("余额提现");
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back://返回
			finish();
			break;
		case R.id.withdraw_next_save://保存
			alipay_name = name.getText().toString();
			alipay_num = num.getText().toString();
			// Only truly empty strings are rejected; whitespace-only input counts as filled.
			if (!"".equals(alipay_name)&&!"".equals(alipay_num)) {
				if (MachineInfo.isNetWorkConnected(this)) {
					saveAccount(alipay_name,alipay_num);
				}else{
					TShow.showShort(this, "当前无网络");
				}
			}else{
				TShow.showShort(this, "请完成信息再提交");
			}
			break;
		}
	}
	
	private void saveAccount(String name,String num) {
		HttpParams params = new HttpParams();
		String cookieValue = MyAppLication.myinfo.getJSESSIONID();
		// Without a session id nothing is sent and no message is shown, so the screen stays as it
		// is.
		if (!TextUtils.isEmpty(cookieValue)) {
			params.putHeaders("Cookie", "JSESSIONID="+ cookieValue);
			params.put("alipay_name", name);
			params.put("alipay_card", num);
			http.post("http://203.0.113.10:8080/VMai/pay/alipay_user", params, false, callback);
		}
	}
}
