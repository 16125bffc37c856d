/*
 * Drives a sign-up screen. A tap on the code button asks the server whether the phone is
 * registered. If it is not, a verification code generated on the device is sent to that phone. A
 * tap on the register button checks every field against that code and posts the account in a
 * background task. The code, the phone it was sent to and the entered values live in activity
 * fields shared by the listeners and RegisterTask, so a code must be requested before registration
 * can pass. The agreement checkbox gates the register button, and success saves the credentials
 * and opens the login screen.
 */
package wb.zhongfeng.v8;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

import wb.zhongfeng.v8.bean.IsReBean;
import wb.zhongfeng.v8.json.RegisterResult;
import wb.zhongfeng.v8.util.CheckUtil;
import wb.zhongfeng.v8.util.CommonDialog;
import wb.zhongfeng.v8.util.HttpUtils;
import wb.zhongfeng.v8.util.IdentyCodeUtil;
import wb.zhongfeng.v8.util.PreferenceUtils;
import wb.zhongfeng.v8.util.TShow;
import wb.zhongfeng.v8.util.UpButtonTask;
import wb.zhongfeng.v8.view.TitleView;

public class UIRegister extends BaseUI {

	private EditText username, password, password2, phone, code;
	private Button getCode;
	private View register;
	private CommonDialog dialog;
	private TextView showtext;
	/**
	 * These are filled from the inputs on each register tap, and RegisterTask reads them from its
	 * background thread. codeString and codePhone hold the code from the last code request and the
	 * phone the server confirmed as free.
	 */
	private String userName, passWord, phoneText, codeText, codeString, codePhone,
			passWord2;
	private boolean isResult;
	// 网络请求

	private KJHttp kjh;
	private String checkUrl;
	private IsReBean bean;
	/**
	 * Set true when the server reports the phone as unregistered, and false otherwise.
	 */
	private boolean isRe = false;
	private CheckBox cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_register);
		setViews();
	}

	private void setViews() {
		TitleView back = (TitleView) findViewById(R.id.titleView);
		username = (EditText) findViewById(R.id.edit_username);
		password = (EditText) findViewById(R.id.edit_password);
		password2 = (EditText) findViewById(R.id.edit_password2);
		phone = (EditText) findViewById(R.id.edit_phone);
		code = (EditText) findViewById(R.id.edit_code);

		getCode = (Button) findViewById(R.id.btn_getcode);
		register = findViewById(R.id.btn_register);
		cb = (CheckBox) findViewById(R.id.regester_cb);
		showtext = (TextView) findViewById(R.id.regester_queren_text);

		back.setBackListener(back_listener);
		register.setOnClickListener(register_listener);
		getCode.setOnClickListener(getCode_listener);

		String infostr = "已经阅读并同意《V脉软件许可及服务协议》";

		SpannableString sp = new SpannableString(infostr);

		// Colors only the text between the book-title marks: the start is one past 《 and the end
		// is the index of 》, which the span excludes.
		sp.setSpan(new ForegroundColorSpan(Color.RED),
				infostr.indexOf("《") + 1, infostr.indexOf("》"),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		showtext.setText(sp);

		showtext.setOnClickListener(protrol_listener);

		kjh = new KJHttp();

		// Register is enabled only while the agreement box is checked, and the button's background
		// is switched to match.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					register.setBackgroundResource(R.drawable.button_rectangle_blue);
					register.setEnabled(true);
				} else {

					register.setBackgroundResource(R.drawable.button_rectangle_gray);
					register.setEnabled(false);
				}

			}
		});
	}

	// 获取验证码
	private View.OnClickListener getCode_listener = new View.OnClickListener() {
		public void onClick(View v) {
			phoneText = phone.getText().toString();
			// A fresh code is generated on every tap, before the server answers, so an earlier
			// code stops matching even if this request fails.
			codeString = IdentyCodeUtil.getIdentyCode();
			Log.e("code", "   >>>>   identifying code generated");
			final IdentyCodeUtil icu = new IdentyCodeUtil();

			// Uri.encode keeps characters such as + or spaces in the phone text intact in the
			// query string.
			checkUrl = "http://203.0.113.10:8080/VMai/user/phoneIsReg?phone="
					+ Uri.encode(phoneText);
			kjh.get(checkUrl, new HttpCallBack() {

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					TShow.showShort(UIRegister.this, "获取验证码失败，请检查网络！");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					bean = JSONObject.parseObject(t, IsReBean.class);
					// A result of 0 means the phone is free. The phone is remembered as codePhone,
					// the code is sent to it, and UpButtonTask runs on the button while it is made
					// unclickable.
					if (bean.getResult().equals("0")) {

						isRe = true;
						codePhone = phoneText;

						icu.sendMassage(UIRegister.this, phoneText, codeString);
						new UpButtonTask(getCode).execute();
						getCode.setClickable(false);
					} else {

						isRe = false;
						TShow.showShort(UIRegister.this, "该手机已经被注册");
					}

				}
			});

		}
	};

	// 显示软件协议
	private View.OnClickListener protrol_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UIRegister.this, UIProtrol.class);
			intent.putExtra("url", UIProtrol.PROTROL_URL);
			startActivity(intent);
		}
	};

	private View.OnClickListener back_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(UIRegister.this, UILogin.class));
			finish();
		}
	};

	// 注册账户
	private View.OnClickListener register_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			userName = username.getText().toString().trim();
			passWord = password.getText().toString().trim();
			passWord2 = password2.getText().toString().trim();
			phoneText = phone.getText().toString().trim();

			codeText = code.getText().toString().trim();
			// 判断用户输入姓名
			userName = phoneText;
			// Checks run in order and only the first failure is shown. For example, a 5-character
			// password with an empty confirm box reports the length error, not the missing
			// confirmation.
			if (TextUtils.isEmpty(userName)) {
				TShow.showShort(UIRegister.this, R.string.show_phone_null);
			} else if (userName.length() < 4) {
				TShow.showShort(UIRegister.this, R.string.show_username_error);
			} else if (TextUtils.isEmpty(passWord)) {
				TShow.showShort(UIRegister.this, R.string.show_password_null);
			}
			// 判断密码
			else if (passWord.length() < 6) {
				TShow.showShort(UIRegister.this, R.string.show_password_error);

			} else if (TextUtils.isEmpty(passWord2)) { // 判断确认密码
				TShow.showShort(UIRegister.this, R.string.show_password2_null);
			} else if (TextUtils.isEmpty(phoneText)) {// 判断电话
				TShow.showShort(UIRegister.this, R.string.show_phone_null);
			} else if (TextUtils.isEmpty(codeText)) {// 判断验证码
				TShow.showShort(UIRegister.this, R.string.show_code_null);
			} else if (!passWord.equals(passWord2)) {// 判断两次密码不一致
				TShow.showShort(UIRegister.this, R.string.show_password_no);
			} else if (!(codeString != null && codeText.equals(codeString) && phoneText.equals(codePhone))) {
				Log.e("CodeError", "identifying code mismatch");
				TShow.showShort(UIRegister.this, R.string.show_codeError);
			} else if (!cb.isChecked()) {
				TShow.showShort(UIRegister.this, "请先同意软件协议");
			} else {
				isResult = true;

				if (isResult) {
					// 注册响应
					new RegisterTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					// The dialog is assigned after the task starts, but onPostExecute runs on this
					// same main thread only after this handler returns, so dialog is set by then.
					dialog = new CommonDialog(UIRegister.this);
					dialog.showDialog(getResources().getString(
							R.string.show_register));
				}
			}

		}

	};

	/**
	 * Posts user name, password and phone as a UTF-8 form to the registration endpoint off the
	 * main thread, then reports the outcome on the main thread.
	 */
	class RegisterTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String field = "user/JsonRegUser";
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			BasicNameValuePair username = new BasicNameValuePair("username",
					userName);
			BasicNameValuePair password = new BasicNameValuePair("password",
					passWord);
			BasicNameValuePair phone = new BasicNameValuePair("phone",
					phoneText);
			param.add(username);
			param.add(password);
			param.add(phone);
			// Stays HttpUtils.FAIL when encoding or the request throws IOException.
			String result = HttpUtils.FAIL;
			try {
				HttpEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
				result = HttpUtils.post(field, entity);
			} catch (IOException e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.closeDialog();
			if (CheckUtil.isJson(result)) {
				RegisterResult registerresult = new RegisterResult(result);
				// Result 1 means the account was created. The credentials are saved under the
				// username and password preferences and the login screen is opened, while this
				// screen is not finished.
				if (registerresult.getResult().equals("1")) {
					PreferenceUtils.setPrefString(UIRegister.this, "username",
							userName);
					PreferenceUtils.setPrefString(UIRegister.this, "password",
							passWord);

					Intent intent = new Intent(UIRegister.this, UILogin.class);
					startActivity(intent);

				}

				// The server's tag message is shown for every JSON reply, whether or not
				// registration succeeded.
				TShow.showShort(UIRegister.this, registerresult.getTag());

			} else {

				// A non-JSON result is parsed as an integer and passed to TShow, the same way
				// R.string ids are passed to it elsewhere.
				TShow.showShort(UIRegister.this, Integer.parseInt(result));
			}

		}

	}
}
