/*
 * Resets a forgotten password with a phone verification code. Tapping the code button first asks
 * the server whether the phone is registered, and only then starts the button countdown and
 * requests an SMS with a code generated on the device, remembering which phone it went to.
 * Submitting checks the form, requires the typed code and phone to match that code and phone, then
 * posts username, new password and phone from a background task. When the result is "1", the
 * credentials are saved to preferences and the login screen opens.
 */
package wb.zhongfeng.v8;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import wb.zhongfeng.v8.util.HttpUrl;
import wb.zhongfeng.v8.util.HttpUtils;
import wb.zhongfeng.v8.util.IdentyCodeUtil;
import wb.zhongfeng.v8.util.PreferenceUtils;
import wb.zhongfeng.v8.util.TShow;
import wb.zhongfeng.v8.util.UpButtonTask;
import wb.zhongfeng.v8.view.TitleView;

public class UIForgetPass extends BaseUI {

	private EditText username;
	private EditText password;
	private EditText password2;
	private EditText editPhone;
	private EditText editCode;
	private Button btnGetCode;
	private Button OK;
	private KJHttp kjh;
	private String phoneText, checkUrl;
	private String userName;
	private String passWord;
	private String passWord2;
	private String phone;
	private String code;
	private boolean isResult;
	/**
	 * Code generated on the device for the latest tap; compared with the typed code on submit.
	 */
	private String codeString;
	/** 验证码发往的手机号 */
	private String codePhone;
	private CommonDialog dialog;
	private String mUsername;
	private boolean phoneRegistered=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_forgetpass);
		setViews();
		kjh = new KJHttp();
	}

	private void setViews() {
		TitleView titleview = (TitleView) findViewById(R.id.titleView);

		username = (EditText) findViewById(R.id.edit_username);
		password = (EditText) findViewById(R.id.edit_password);
		password2 = (EditText) findViewById(R.id.edit_password2);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editCode = (EditText) findViewById(R.id.edit_code);
		btnGetCode = (Button) findViewById(R.id.btn_getcode);
		OK = (Button) findViewById(R.id.btn_register);

		titleview.setBackListener(back_listener);
		OK.setOnClickListener(OK_listener);
		btnGetCode.setOnClickListener(getCode_listener);

	}

	private View.OnClickListener back_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener getCode_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			phoneText = editPhone.getText().toString();
			mUsername= username.getText().toString();
			// The phone is URL-encoded so characters such as + or spaces survive in the query
			// string.
			checkUrl = "http://203.0.113.1:8080/VMai/user/phoneIsReg?phone="
					+ Uri.encode(phoneText);
			// 调用短信验证的接口
			codeString = IdentyCodeUtil.getIdentyCode();
			kjh.get(checkUrl, new HttpCallBack() {

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					TShow.showShort(UIForgetPass.this, "请求错误");
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					IsReBean bean = JSONObject
							.parseObject(t, IsReBean.class);
					Log.e("check", bean.getResult() + " >>>>>>> "+mUsername);
					// Only "1" starts the countdown and disables the button; any other value shows
					// the phone-not-registered message.
					if (bean.getResult().equals("1")) {
						phoneRegistered=true;     
						// Changing the phone box after this point makes the submit check fail.
						codePhone = phoneText;
						new UpButtonTask(btnGetCode).execute();
						btnGetCode.setClickable(false);
						sendMassage(phoneText, codeString);
					} else {					
							phoneRegistered=false;
							TShow.showShort(UIForgetPass.this, "手机未注册");	
					}

				}

			});
              
		}

	};
	
	private View.OnClickListener OK_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			userName = username.getText().toString();
			passWord = password.getText().toString();
			passWord2 = password2.getText().toString();
			phone = editPhone.getText().toString();
			// The username sent is the phone number, so the username checks below apply to the
			// phone, e.g. a 3-digit entry fails the length check.
			userName = phone;
			code = editCode.getText().toString();

			/**
			 * 用户名检验
			 * */
			if (TextUtils.isEmpty(userName)) {
				TShow.showShort(UIForgetPass.this, R.string.show_username_null);
				return;
			} else if (userName.length() < 4) {
				TShow.showShort(UIForgetPass.this, R.string.show_username_error);
				return;
			}
			/**
			 * 密码检验
			 * */
			if (TextUtils.isEmpty(passWord)) {
				TShow.showShort(UIForgetPass.this, R.string.show_password_null);
				return;
			} else if (passWord.length() < 6) {
				TShow.showShort(UIForgetPass.this, R.string.show_password_error);
				return;
			}
			/**
			 * 确认密码检验
			 * */
			if (TextUtils.isEmpty(passWord2)) {
				TShow.showShort(UIForgetPass.this, R.string.show_password2_null);
				return;
			}
			/**
			 * 手机号检验
			 * */
			if (TextUtils.isEmpty(phone)) {
				TShow.showShort(UIForgetPass.this, R.string.show_phone_null);
				return;
			}
			/**
			 * 验证码检验
			 * */
			if (TextUtils.isEmpty(code)) {
				TShow.showShort(UIForgetPass.this, R.string.show_code_null);
				return;
			} else if (codeString == null
					|| !code.equals(codeString) || !phone.equals(codePhone)) {
				TShow.showShort(UIForgetPass.this, R.string.show_codeError);
				return;
			}
			if (!passWord.equals(passWord2)) {
				TShow.showShort(UIForgetPass.this, R.string.show_password_no);
				return;
			} else {
				isResult=true;
				// 提交新密码
				if(isResult){
					UpNewPassTask upTask = new UpNewPassTask();
					 // Runs on the thread pool rather than the serial executor. onPostExecute runs
					 // on the main thread after this handler returns, so dialog is assigned and
					 // shown before it is closed.
					 upTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					dialog=new CommonDialog(UIForgetPass.this);
					dialog.showDialog(getResources().getString(R.string.show_resetPass));
				}
			}

		}

	};

	class UpNewPassTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String field = "user/JsonForgetPassword";
			// Starts as HttpUtils.FAIL, so an IOException from building the entity or posting
			// returns that value.
			String result = HttpUtils.FAIL;
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			BasicNameValuePair userPair = new BasicNameValuePair("username",
					userName);
			BasicNameValuePair passPair = new BasicNameValuePair("newPassword",
					passWord);
			BasicNameValuePair phonepair = new BasicNameValuePair("phone", phone);
			param.add(userPair);
			param.add(passPair);
			param.add(phonepair);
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
			// A result that is not JSON is parsed as an int and shown through the same TShow
			// overload used with string resource ids.
			if (CheckUtil.isJson(result)) {
				RegisterResult myResult = new RegisterResult(result);
				// On any value other than "1", the tag carried by the result is shown as the
				// message.
				if (myResult.getResult().equals("1")) {
					// 保存用户名
					PreferenceUtils.setPrefString(UIForgetPass.this, "username",
							userName);
					// Both values go to preferences under the keys "username" and "password",
					// where the phone number is the saved username.
					PreferenceUtils.setPrefString(UIForgetPass.this, "password",
							passWord);
					// 跳到登录界面
					Intent intent = new Intent(UIForgetPass.this, UILogin.class);
					startActivity(intent);
				} else {
					TShow.showShort(UIForgetPass.this, myResult.getTag());
				}
			} else {
				TShow.showShort(UIForgetPass.this, Integer.parseInt(result));
			}
		}
	}

	/**
	 * Called only after the countdown has started, so a rejected number shows a message while the
	 * button keeps counting down.
	 */
	private void sendMassage(String phoneText, String codeString) {
		// 手机号检验

		if (TextUtils.isEmpty(phoneText)) {
			TShow.showShort(this, R.string.show_phone_null);
		} else if (!CheckUtil.isMobile(phoneText)) {
			TShow.showShort(this, R.string.show_phone_error);
		} else {
			// Clears isResult before the request; OK_listener sets it again only on a valid
			// submit.
			isResult = false;
			Log.e("check1", " >>>>>>>1112233 ");
			try {

				// The URL is built from phone and code; the callbacks report only the HTTP outcome
				// and do not read the response body.
				kjh.get(HttpUrl.getMessage(phoneText, codeString),
						new HttpCallBack() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								TShow.showShort(UIForgetPass.this,
										R.string.show_codeSendOk);
							}

							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								TShow.showShort(UIForgetPass.this, R.string.show_codeSendFailure);
							}

						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
