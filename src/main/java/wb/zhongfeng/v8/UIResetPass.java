/*
 * Lets a signed-in user set a new password after proving they control the phone number stored in
 * their profile. Tapping the get-code button asks the server whether the typed number is
 * registered and checks it against the profile phone. Only if both pass does it record that number
 * in codePhone and send it the code held in codeString. Tapping OK validates the form, compares
 * the typed code and phone with codeString and codePhone, and on a match runs UpNewPassTask behind
 * a progress dialog. A result of "1" saves the credentials and opens the login screen.
 */
package wb.zhongfeng.v8;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import wb.zhongfeng.v8.util.HttpUtils;
import wb.zhongfeng.v8.util.IdentyCodeUtil;
import wb.zhongfeng.v8.util.PreferenceUtils;
import wb.zhongfeng.v8.util.TShow;
import wb.zhongfeng.v8.util.UpButtonTask;
import wb.zhongfeng.v8.view.TitleView;

/**
 * 设置新密码页面 */
public class UIResetPass extends BaseUI {

	private EditText password,password2,editPhone,editCode;
	private Button btnGetCode ;
	
	private CommonDialog dialog;
	
	private boolean isResult;
	
	private String passWord,passWord2,code;
	private String username,phone;
	private String checkUrl;
	
	private String phoneText;
	/**
	 * Replaced on every get-code tap and null until the first tap, so a press of OK before any tap
	 * falls to the code-error branch.
	 */
	private String codeString ;
	/** 验证码发往的手机号 */
	private String codePhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_resetpass);
		
		// Read once here; it is shown in the read-only name field and later written to preferences
		// after a successful reset.
		username = MyAppLication.myinfo.getUsername();
		
		setViews();
	}

	private void setViews() {
		TitleView titleview = (TitleView) findViewById(R.id.titleView);
		
		TextView userName = (TextView) findViewById(R.id.edit_username);
		userName.setText(username);
		
		password = (EditText) findViewById(R.id.edit_password);
		password2 = (EditText) findViewById(R.id.edit_password2);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editCode = (EditText) findViewById(R.id.edit_code);
		btnGetCode = (Button) findViewById(R.id.btn_getcode);
		Button OK = (Button) findViewById(R.id.btn_register);
		// 标题设置
		
		titleview.setBackListener(back_listener);
		OK.setOnClickListener(OK_listener);
		
		btnGetCode.setOnClickListener(getCode_listener);
	}
	private OnClickListener back_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			
		}
	};
	
	/**
	 * 获取验证码 
	 */
	private OnClickListener getCode_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			phoneText = editPhone.getText().toString();
			// A new code is made before any validation, so any later tap, even with an empty or
			// invalid phone, makes an earlier sent code stop matching.
			codeString = IdentyCodeUtil.getIdentyCode();

			KJHttp kjh = new KJHttp();
			final IdentyCodeUtil icu = new IdentyCodeUtil();
			// The phone is URI-encoded into the query string so characters the user typed cannot
			// break the URL.
			checkUrl = "http://203.0.113.10:8080/" + "VMai/user/phoneIsReg?phone="+ Uri.encode(phoneText);

			if (TextUtils.isEmpty(phoneText)) {
				TShow.showShort(UIResetPass.this, R.string.show_phone_null);
			} else if (CheckUtil.isMobile(phoneText)) {
				kjh.get(checkUrl, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						TShow.showShort(UIResetPass.this, "手机跟用户名不匹配！");
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						IsReBean bean = JSONObject.parseObject(t,IsReBean.class);
						Log.e("check", bean.getResult() + " >>>>>>> " + username);
						// Both checks are needed: result "1" means the number is registered, and
						// equality with the profile phone ties it to this user. For example, a
						// registered number belonging to another account still gets the mismatch
						// message.
						if (bean.getResult().equals("1") && phoneText.equals(MyAppLication.myinfo.getPhone())) {
							codePhone = phoneText;
							new UpButtonTask(btnGetCode).execute();
							// Turning off clicks stops a second tap from replacing codeString and
							// sending another message while UpButtonTask runs on the button.
							btnGetCode.setClickable(false);
							icu.sendMassage(UIResetPass.this, phoneText, codeString);
						}else{
							TShow.showShort(UIResetPass.this, "手机与用户名不配对");
						}
					}
				});
			} else {
				TShow.showShort(UIResetPass.this, R.string.show_phone_error);
			}
		}
	};
	
	private OnClickListener OK_listener = new OnClickListener() {
		public void onClick(View v) {
			passWord = password.getText().toString();
			passWord2 = password2.getText().toString();
			phone = editPhone.getText().toString();
			code = editCode.getText().toString();
			Log.e("code888", code + "   >>>>   ");

			if (codeString != null) {
				Log.e("code333", code + "   >>>>   ");
			}

			if (TextUtils.isEmpty(passWord)) {
				TShow.showShort(UIResetPass.this, R.string.show_password_null);
			} else if (passWord.length() < 6) {
				TShow.showShort(UIResetPass.this, R.string.show_password_error);
			} else if (TextUtils.isEmpty(passWord2)) {
				TShow.showShort(UIResetPass.this, R.string.show_password2_null);
			} else if (TextUtils.isEmpty(phone)) {
				TShow.showShort(UIResetPass.this, R.string.show_phone_null);
			} else if (TextUtils.isEmpty(code)) {
				TShow.showShort(UIResetPass.this, R.string.show_code_null);
			} else if (!passWord.equals(passWord2)) {
				TShow.showShort(UIResetPass.this, R.string.show_password_no);
			} else if (codeString != null && code.equals(codeString) && phone.equals(codePhone)) {
				isResult = true;
				if (isResult) {
					// The thread-pool executor lets this task run alongside other AsyncTasks
					// instead of queuing behind them on the serial executor.
					new UpNewPassTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					// Assigned after execute, but onPostExecute runs on the main thread only after
					// this handler returns, so dialog is set before closeDialog uses it.
					dialog = new CommonDialog(UIResetPass.this);
					dialog.showDialog(getResources().getString(R.string.show_resetPass));
					
				}
			}else{
				TShow.showShort(UIResetPass.this, R.string.show_codeError);
			}
		}
	};
	
	/**
	 * Posts passWord from the enclosing activity with the session id, then handles the reply on
	 * the main thread.
	 */
	class UpNewPassTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String field = "user/JsonEditPassword";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			NameValuePair password = new BasicNameValuePair("newPassword", passWord);
			param.add(password);
			// Stays as the HttpUtils.FAIL default when encoding or posting throws an IOException,
			// so onPostExecute always gets a value.
			String result = HttpUtils.FAIL;
			try {
				HttpEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
				result = HttpUtils.post(field, entity, MyAppLication.myinfo.getJSESSIONID());
			} catch (IOException e) {
				// 失败时返回默认结果
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.closeDialog();
			// A JSON reply is read through RegisterResult, and its tag is shown as the message
			// when the result is not "1".
			if (CheckUtil.isJson(result)) {
				RegisterResult myResult = new RegisterResult(result);
				if (myResult.getResult().equals("1")) {
					PreferenceUtils.setPrefString(UIResetPass.this, "username", username);
					// The new password replaces the stored one so the login screen can use the
					// saved pair.
					PreferenceUtils.setPrefString(UIResetPass.this, "password", passWord);
					// 跳转
					Intent intent = new Intent(UIResetPass.this, UILogin.class);
					intent.putExtra("login", "no");
					startActivity(intent);
					
					finish();
				} else {
					TShow.showShort(UIResetPass.this, myResult.getTag());
				}
			} else {
				// A non-JSON reply, including the FAIL default, is parsed as an integer and passed
				// to the int form of showShort.
				TShow.showShort(UIResetPass.this, Integer.parseInt(result));
			}
		}
		
	}

}
