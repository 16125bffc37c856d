/*
 * Signs the user in either with a username and password or with a WeChat unionid; both paths run
 * through LoginTask, which posts a form to the server. On create it fills the inputs from saved
 * preferences and may log in automatically. The WeChat path is a chain of callbacks: the tap
 * registers the handler and asks for authorization, authListener fetches the profile, and
 * dataListener stores it in MyAppLication.weixininfo before logging in by unionid. On result "1"
 * the credentials used are saved and toMain opens the main screen. An unknown unionid goes to
 * UIWXRegister.
 */
package wb.zhongfeng.v8;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import wb.zhongfeng.v8.bean.WeiXinInfo;
import wb.zhongfeng.v8.json.LoginResult;
import wb.zhongfeng.v8.util.CheckUtil;
import wb.zhongfeng.v8.util.CommonDialog;
import wb.zhongfeng.v8.util.HttpUtils;
import wb.zhongfeng.v8.util.PreferenceUtils;
import wb.zhongfeng.v8.util.TShow;

/**
 * 登录界面：账号密码登录、微信登录
 */
public class UILogin extends BaseUI {

	private EditText username, password;
	/**
	 * Set just before a LoginTask starts, and read by that task on its background thread, so they
	 * must be assigned before executeOnExecutor.
	 */
	private String userName, passWord, unionid;
	private CommonDialog dialog;
	/**
	 * One Umeng social service serves both the WeChat authorization and the profile fetch that
	 * follows it.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_login);
		setViews();
		// Must run after setViews, because autoLogin reads the inputs that setViews filled from
		// preferences.
		autoLogin();
	}

	private void setViews() {
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(login_listener);
		findViewById(R.id.login_register).setOnClickListener(register_listener);
		findViewById(R.id.login_forgetpass).setOnClickListener(forget_listener);
		findViewById(R.id.login_weixin).setOnClickListener(weixin_listener);
		dialog = new CommonDialog(this);
		username.setText(PreferenceUtils.getPrefString(this, "username"));
		password.setText(PreferenceUtils.getPrefString(this, "password"));
	}

	/** 保存过的账号自动登录（修改密码后回来不自动登录） */
	private void autoLogin() {
		// An extra "login" equal to "no" stops automatic login; any other value, or no extra at
		// all, lets it run.
		if ("no".equals(getIntent().getStringExtra("login"))) {
			return;
		}
		String savedUnionid = PreferenceUtils.getPrefString(this, "unionid");
		// Saved credentials win over a saved unionid: when both exist, only the password login
		// runs.
		if (!TextUtils.isEmpty(username.getText()) && !TextUtils.isEmpty(password.getText())) {
			login();
		} else if (!TextUtils.isEmpty(savedUnionid)) {
			loginByUnionid(savedUnionid);
		}
	}

	private void login() {
		// The trimmed values are the ones sent and later saved, so " abc " is stored as "abc".
		userName = username.getText().toString().trim();
		passWord = password.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			TShow.showShort(UILogin.this, R.string.show_username_null);
		} else if (TextUtils.isEmpty(passWord)) {
			TShow.showShort(UILogin.this, R.string.show_password_null);
		} else {
			// onPostExecute runs on the main thread only after this method returns, so the dialog
			// is shown before the task closes it.
			new LoginTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			dialog.showDialog("正在登录...");
		}
	}

	/**
	 * Makes no emptiness check; callers supply the id that the task will send.
	 */
	private void loginByUnionid(String id) {
		unionid = id;
		new LoginTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		dialog.showDialog("正在登录...");
	}

	private View.OnClickListener login_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			login();
		}
	};

	private View.OnClickListener register_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(UILogin.this, UIRegister.class));
		}
	};

	private View.OnClickListener forget_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(UILogin.this, UIForgetPass.class));
		}
	};

	// 微信授权登录
	private View.OnClickListener weixin_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Registers the WeChat handler with the Umeng SDK on each tap, before the
			// authorization request that depends on it.
			new UMWXHandler(UILogin.this, "YOUR_WEIXIN_APP_ID").addToSocialSDK();
			mController.doOauthVerify(UILogin.this, SHARE_MEDIA.WEIXIN, authListener);
		}
	};

	private SocializeListeners.UMAuthListener authListener = new SocializeListeners.UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Authorization counts as successful only when the bundle carries a non-empty "uid";
			// the profile then arrives in dataListener.
			if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				mController.getPlatformInfo(UILogin.this, platform, dataListener);
			} else {
				TShow.showShort(UILogin.this, "授权失败");
			}
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			TShow.showShort(UILogin.this, "授权错误");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			TShow.showShort(UILogin.this, "授权取消");
		}
	};

	private SocializeListeners.UMDataListener dataListener = new SocializeListeners.UMDataListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// Each value is turned into text with "" +, so a missing key becomes the text "null"
			// instead of a null reference.
			if (status == 200 && info != null) {
				MyAppLication.weixininfo = new WeiXinInfo("" + info.get("unionid"),
						"" + info.get("nickname"), "" + info.get("headimgurl"));
				// The WeiXinInfo set just above must stay in place, because onPostExecute checks
				// it before sending an unknown unionid to UIWXRegister.
				loginByUnionid(MyAppLication.weixininfo.getUnionid());
			} else {
				TShow.showShort(UILogin.this, "获取微信信息失败");
			}
		}
	};

	/** 登录成功：保存用户信息，进入主界面 */
	private void toMain(LoginResult loginResult) {
		// Replaces the shared user object that other screens read; UIShareWeb, for example, takes
		// the phone number from it.
		MyAppLication.myinfo = loginResult.getEntity();
		startActivity(new Intent(UILogin.this, UIMainActivity.class));
		// Finishing removes the login screen from the back stack, so Back from the main screen
		// does not return here.
		finish();
	}

	/** 登录请求：账号密码 user/JsonLogin，微信 user/loginByUnionid */
	class LoginTask extends AsyncTask<String, String, String> {
		private boolean byUnionid;

		LoginTask(boolean byUnionid) {
			this.byUnionid = byUnionid;
		}

		@Override
		protected String doInBackground(String... params) {
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			if (byUnionid) {
				param.add(new BasicNameValuePair("unionid", unionid));
			} else {
				param.add(new BasicNameValuePair("username", userName));
				param.add(new BasicNameValuePair("password", passWord));
			}
			// Starts as HttpUtils.FAIL, so an IOException leaves that value to be returned.
			String result = HttpUtils.FAIL;
			try {
				// The form is UTF-8 encoded, for example unionid=... or username=abc&password=123.
				HttpEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
				result = HttpUtils.post(byUnionid ? "user/loginByUnionid" : "user/JsonLogin", entity);
			} catch (IOException e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closed before any branch, so the dialog does not stay up whatever the outcome.
			dialog.closeDialog();
			// Any non-JSON answer, including the failure value, is parsed as an integer and shown
			// as a toast, so such answers are expected to be numeric text.
			if (!CheckUtil.isJson(result)) {
				TShow.showShort(UILogin.this, Integer.parseInt(result));
				return;
			}
			LoginResult loginResult = new LoginResult(result);
			// Only the credentials of the path just used are saved; autoLogin reads them on the
			// next start.
			if ("1".equals(loginResult.getResult())) {
				if (byUnionid) {
					PreferenceUtils.setPrefString(UILogin.this, "unionid", unionid);
				} else {
					PreferenceUtils.setPrefString(UILogin.this, "username", userName);
					PreferenceUtils.setPrefString(UILogin.this, "password", passWord);
				}
				toMain(loginResult);
			} else if (byUnionid && "0".equals(loginResult.getResult()) && MyAppLication.weixininfo != null) {
				// 微信未注册：去绑定手机注册
				startActivity(new Intent(UILogin.this, UIWXRegister.class));
			} else {
				// Any other result, including "0" on the password path, shows the server's tag
				// text.
				TShow.showShort(UILogin.this, loginResult.getTag());
			}
		}
	}
}
