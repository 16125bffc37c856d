/*
 * Completes account creation for a user who arrived through WeChat authorization but has no
 * registered account. Tapping the code button reads the phone, generates a verification code
 * locally and asks the server whether the phone is registered. Only if the answer is "0" does it
 * text that code to the phone. Tapping register validates the fields in order, checks the typed
 * code and phone against the ones sent, and requires the agreement checkbox before posting the
 * WeChat profile with the password and phone. On a reply carrying a tag, the unionid is saved and
 * the login screen opens.
 */
package wb.zhongfeng.v8;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import org.json.JSONException;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.bean.IsReBean;
import wb.zhongfeng.v8.util.CommonDialog;
import wb.zhongfeng.v8.util.IdentyCodeUtil;
import wb.zhongfeng.v8.util.PreferenceUtils;
import wb.zhongfeng.v8.util.TShow;
import wb.zhongfeng.v8.util.UpButtonTask;
import wb.zhongfeng.v8.view.TitleView;

/**通过微信授权未注册
 ***/
public class UIWXRegister extends BaseUI {

	private View register;	//注册按钮
	private Button getCode;	//获取验证码
	private EditText username, password, password2,phone,code;//输入的用户名，密码
	private boolean isRe=false;//手机号未被注册、可以注册的标记
	private boolean isResult;//是不是满足注册条件
	private CommonDialog dialog;//注册时显示
	/**
	 * codeString holds the locally generated code and codePhone the number it was sent to; both
	 * are written by getCode_listener and read by register_listener.
	 */
	private String userName,passWord,passWord2,phoneText,codeText,codeString,codePhone;
	private String checkUrl;
	private KJHttp kjh;
	private IsReBean bean;
	private CheckBox cb;
	private TextView showtext;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_wxregister);
		setViews();
	}
	/**界面控件初始化*/
	private void setViews() {
		TitleView back=(TitleView) findViewById(R.id.titleView);
		username = (EditText) findViewById(R.id.edit_username);
		password = (EditText) findViewById(R.id.edit_password);
		password2 = (EditText) findViewById(R.id.edit_password2);
		phone = (EditText)findViewById(R.id.edit_phone);
		code = (EditText) findViewById(R.id.edit_code);
		getCode = (Button) findViewById(R.id.btn_getcode);
		register = findViewById(R.id.btn_register);
		cb=(CheckBox) findViewById(R.id.regester_cb);
		showtext=(TextView) findViewById(R.id.regester_queren_text);
		back.setBackListener( back_listener );
		register.setOnClickListener( register_listener);
		getCode.setOnClickListener(getCode_listener);
		//设置验证使用协议颜色
		String infostr="已经阅读并同意《V脉软件许可及服务协议》";
		SpannableString sp=new SpannableString(infostr);
		// The span starts one character after 《 and ends at the index of 》, which is exclusive, so
		// only the agreement name between the brackets turns red.
		sp.setSpan(new ForegroundColorSpan(Color.RED),infostr.indexOf("《")+1,infostr.indexOf("》"),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		showtext.setText(sp);
		kjh=new KJHttp();
		// Registration is enabled only while the agreement box is checked, and the blue or gray
		// background mirrors that state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					register.setBackgroundResource(R.drawable.button_rectangle_blue);
					register.setEnabled(true);
				}else{
					register.setBackgroundResource(R.drawable.button_rectangle_gray);
					register.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * The listeners are field initializers, so they already exist when setViews attaches them
	 * during onCreate.
	 */
	private View.OnClickListener getCode_listener=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			phoneText=phone.getText().toString();
			// A new code replaces codeString on every tap, before the server check, so a code sent
			// by an earlier tap no longer passes the register check.
			codeString=IdentyCodeUtil.getIdentyCode();
			final IdentyCodeUtil icu=new IdentyCodeUtil();
			//先验证数据库是否已有此手机号码
			checkUrl="http://203.0.113.10:8080/VMai/user/phoneIsReg?phone="+Uri.encode(phoneText);
			kjh.get(checkUrl, new HttpCallBack() {
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					TShow.showShort(UIWXRegister.this, "获取验证码失败，请检查网络！");
				};
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// Expects a JSON body that maps to IsReBean; a result of "0" means the phone
					// is free, and any other value is treated as taken.
					bean=JSONObject.parseObject(t, IsReBean.class);
					if(bean.getResult().equals("0")){
						isRe=true;
						// codePhone is recorded only when a code is actually sent, so changing the
						// phone field afterwards fails the code check.
						codePhone=phoneText;
						icu.sendMassage(UIWXRegister.this, phoneText, codeString);
						new UpButtonTask(getCode).execute();
						// Made unclickable once a code is sent, so further taps cannot regenerate
						// codeString.
						getCode.setClickable(false);
					}else{
						isRe=false;
						TShow.showShort(UIWXRegister.this, "该手机已经被注册");
					}
				};
			});
		}
	};
	//返回
	private View.OnClickListener back_listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	//注册
	private View.OnClickListener register_listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			userName = username.getText().toString().trim();
			passWord = password.getText().toString().trim();
			passWord2 = password2.getText().toString().trim();
			phoneText= phone.getText().toString().trim();
			codeText= code.getText().toString().trim();
			// The typed username is discarded and the phone is used instead, so the first two
			// checks actually validate the phone number.
			userName=phoneText;
			if (TextUtils.isEmpty(userName)) {
				TShow.showShort(UIWXRegister.this,R.string.show_phone_null);	//手机号码为空
			}else if(userName.length()<4){
				TShow.showShort(UIWXRegister.this,R.string.show_username_error);	
			} else if (TextUtils.isEmpty(passWord)) {
				TShow.showShort(UIWXRegister.this,R.string.show_password_null);	//密码为空
			}else if(passWord.length()<6){
				TShow.showShort(UIWXRegister.this,R.string.show_password_error);	//密码位数不足
			} else if (TextUtils.isEmpty(passWord2)) {
				TShow.showShort(UIWXRegister.this,R.string.show_password2_null);	//密码2为空
			} else if (TextUtils.isEmpty(phoneText)) {
				TShow.showShort(UIWXRegister.this,R.string.show_phone_null);	//手机号码为空
			} else if (TextUtils.isEmpty(codeText)) {
				TShow.showShort(UIWXRegister.this,R.string.show_code_null);	//验证码为空
			} else if (!passWord.equals(passWord2)) {
				TShow.showShort(UIWXRegister.this,R.string.show_password_no);	//密码不一致
			} else if(codeString==null||!codeText.equals(codeString)||!phoneText.equals(codePhone)){
				Log.e("CodeError", " >>>>> "+code);
				TShow.showShort(UIWXRegister.this,R.string.show_codeError);		//验证码不符
			}else {				
				if(cb.isChecked()){
					isResult=true;
					if(isResult){
						// 注册
						HttpParams params=new HttpParams();
						params.put("unionid", MyAppLication.weixininfo.getUnionid());
						params.put("nickname", MyAppLication.weixininfo.getNickname());
						params.put("head", MyAppLication.weixininfo.getHead());
						params.put("password", passWord);
						params.put("phone", phoneText);
						kjh.post("http://203.0.113.10:8080/VMai/user/AutoRegByUnionid",params,false,wxreCallback);
						// The progress dialog is closed by wxreCallback on both success and
						// failure.
						dialog= new CommonDialog(UIWXRegister.this);
						dialog.showDialog(getResources().getString(R.string.show_register));
					}
				}else{
					TShow.showShort(UIWXRegister.this, "请先同意软件协议");
				}
			}
		};
	};
	//第三方注册
	private HttpCallBack wxreCallback=new HttpCallBack() {
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			try {
				// The reply must be JSON with a "tag" string. A non-JSON body or a missing tag
				// throws JSONException, which shows the failure toast and keeps the user on this
				// screen.
				String tag=new org.json.JSONObject(t).getString("tag");
				TShow.showShort(UIWXRegister.this, tag);
				// The unionid is stored under the key "unionid" before UILogin opens and this
				// screen finishes.
				PreferenceUtils.setPrefString(UIWXRegister.this, "unionid", MyAppLication.getWeiXinInfo().getUnionid());
				startActivity(new Intent(UIWXRegister.this, UILogin.class));
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				TShow.showShort(UIWXRegister.this, "注册失败");
			}
			dialog.closeDialog();
		}
		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			dialog.closeDialog();
			Log.e("wxreCallbackError", strMsg);
			TShow.showShort(UIWXRegister.this, "网络错误");
		}
	};
}
