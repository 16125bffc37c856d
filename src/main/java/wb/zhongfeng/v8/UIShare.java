/*
 * Shows a share screen that sends the user's invitation link to social platforms through the Umeng
 * social SDK. On creation, init injects the views, builds the share URL from
 * MyAppLication.countRen, loads a QR code image for the user's phone, and asks a URL-shortening
 * service for a short link to display. Each tap first runs initShare, which registers every
 * platform handler and its content on the service. onClick then posts the share for the tapped
 * platform, opens the link in a browser, opens UIShareWeb for the QR code, or closes the screen.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMTencentSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.util.HttpUrl;

/**分享界面
 */
public class UIShare extends Activity implements View.OnClickListener{
	
	/**
	 * Initialized when the activity object is constructed, so MyAppLication.myinfo must already be
	 * set at that point; the nickname is then fixed into every platform's share title.
	 */
	private final String SHARE_TITLE=MyAppLication.myinfo.getNickname()+" 送您50人脉大红包";
	private static final String SHARE_TEXT="点击领取";
	
	private static final String SHORT_URL="http://short.example/lab/short.php?type=1&url=";
	/**
	 * Empty until init fills it from HttpUrl.getShareUrl(MyAppLication.countRen); initShare and
	 * the browser case both read it, so they rely on init having run first.
	 */
	private String SHARE_URL="";
	
	private KJHttp kjh;
	
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.shareto_weixin)
	private LinearLayout weixin;
	@ViewInject(R.id.shareto_pengyouquan)
	private LinearLayout pengyouquan;
	@ViewInject(R.id.shareto_liulanqi)
	private LinearLayout liulanqi;
	@ViewInject(R.id.shareto_email)
	private LinearLayout email;
	@ViewInject(R.id.shareto_qq)
	private LinearLayout qq;
	@ViewInject(R.id.shareto_tengxun)
	private LinearLayout tengxun;
	@ViewInject(R.id.shareto_qzone)
	private LinearLayout qzone;
	@ViewInject(R.id.shareto_xinlang)
	private LinearLayout xinlang;
	@ViewInject(R.id.share_urltext)
	private TextView urlText;
	@ViewInject(R.id.share_ewm)
	private ImageView ewm;
	private ImageView img;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_share);
		init();
	}
	private void init() {
		ViewUtils.inject(this);
		title.setText("分享");
		SHARE_URL=HttpUrl.getShareUrl(MyAppLication.countRen);
		back.setOnClickListener(this);
		weixin.setOnClickListener(this);
		// This placeholder stays until the shortening request answers; a success with a null body
		// leaves it unchanged.
		urlText.setText("链接生成中，请稍等");
		pengyouquan.setOnClickListener(this);
		liulanqi.setOnClickListener(this);
		email.setOnClickListener(this);
		qq.setOnClickListener(this);
		tengxun.setOnClickListener(this);
		qzone.setOnClickListener(this);
		xinlang.setOnClickListener(this);
		ewm.setOnClickListener(this);
		//二维码图片
		img=new ImageView(this);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(300, 500);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setLayoutParams(params);
		BitmapUtil.loadImageNoHead(HttpUrl.getQrcode(MyAppLication.myinfo.getPhone()), img);
		
		kjh=new KJHttp();
		// The long share URL is appended unchanged to the shortening query, and the response body
		// is shown as the link text.
		kjh.get(SHORT_URL+SHARE_URL, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e(errorNo+"",strMsg);
				urlText.setText("链接生成失败");
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(t!=null)urlText.setText(t);
			}
		});
	}
	/**
	 * Every click, back included, first gets the service and registers all handlers and contents
	 * through initShare, then dispatches on the view id. postShare with a null listener shares
	 * whatever content was registered for that platform.
	 */
	@Override
	public void onClick(View v) {
		//分享的内容
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		 //初始化分享信息
		initShare(mController);
		switch (v.getId()) {
		case R.id.title_back://返回
			finish();
			break;	
		case R.id.shareto_weixin://分享给微信
			 mController.postShare(UIShare.this, SHARE_MEDIA.WEIXIN, null);
			break;	
		case R.id.shareto_pengyouquan://分享给朋友圈
			 mController.postShare(UIShare.this, SHARE_MEDIA.WEIXIN_CIRCLE, null);
			break;	
		case R.id.shareto_liulanqi://用浏览器打开
			// Passes the full share link, not the shortened one, to whichever app handles
			// ACTION_VIEW for that URI.
			Intent intent = new Intent();         
            intent.setAction(Intent.ACTION_VIEW);    
            Uri content_url = Uri.parse(SHARE_URL);   
            intent.setData(content_url);  
            startActivity(intent);
			break;
		case R.id.shareto_email://分享到邮箱
			mController.postShare(UIShare.this, SHARE_MEDIA.EMAIL, null);
			break;
		case R.id.shareto_qq://分享给qq好友
			mController.postShare(UIShare.this, SHARE_MEDIA.QQ, null);
			break;
		case R.id.shareto_tengxun://分享到腾讯微博
			mController.postShare(UIShare.this, SHARE_MEDIA.TENCENT, null);
			break;
		case R.id.shareto_qzone://分享给qq空间
			mController.postShare(UIShare.this, SHARE_MEDIA.QZONE, null);
			break;
		case R.id.shareto_xinlang://分享给新浪
			mController.postShare(UIShare.this, SHARE_MEDIA.SINA, null);
			break;
		case R.id.share_ewm://查看推广的二维码
			startActivity(new Intent(this, UIShareWeb.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Registers one handler per platform with the SDK. Platforms with their own content class get
	 * the shared title, text, red-packet image and target URL through setShareMedia, while email
	 * and SMS get only SHARE_TEXT through setShareContent.
	 */
	private void initShare(UMSocialService mController) {
		//微信初始化
		UMWXHandler wx= new UMWXHandler(this, "YOUR_WEIXIN_APP_ID");
		WeiXinShareContent wxContent=new WeiXinShareContent();
		wxContent.setTitle(SHARE_TITLE);
		wxContent.setShareContent(SHARE_TEXT);
		wxContent.setShareImage(new UMImage(this, R.drawable.hongbao));
		wxContent.setTargetUrl(SHARE_URL);
		mController.setShareMedia(wxContent);
		wx.addToSocialSDK();
		//微信朋友圈
		UMWXHandler wxcircle= new UMWXHandler(this,"YOUR_WEIXIN_APP_ID");
		CircleShareContent wxcircContent=new CircleShareContent();
		wxcircContent.setTitle(SHARE_TITLE);
		wxcircContent.setShareContent(SHARE_TEXT);
		wxcircContent.setTargetUrl(SHARE_URL);
		wxcircContent.setShareImage(new UMImage(this, R.drawable.hongbao));
		mController.setShareMedia(wxcircContent);
		// This uses the same handler class as the chat share; the flag makes this second instance
		// serve the WeChat Moments target.
		wxcircle.setToCircle(true);
		wxcircle.addToSocialSDK();
		//邮箱
		EmailHandler emailHandler = new EmailHandler();
		mController.setShareContent(SHARE_TEXT);
		emailHandler.addToSocialSDK();
		//短信
		SmsHandler smsHandler = new SmsHandler();
		mController.setShareContent(SHARE_TEXT);
		smsHandler.addToSocialSDK();
		//QQ
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		QQShareContent qqContent = new QQShareContent();
		qqContent.setTitle(SHARE_TITLE);
		qqContent.setShareContent(SHARE_TEXT);
		qqContent.setShareImage(new UMImage(this, R.drawable.hongbao));
		qqContent.setTargetUrl(SHARE_URL);
		mController.setShareMedia(qqContent);
		qqHandler.addToSocialSDK();
		//腾讯
		UMTencentSsoHandler tencentSso = new UMTencentSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY") {

			@Override
			protected void initResource() {}

			@Override
			public void authorize(Activity arg0, SocializeListeners.UMAuthListener arg1) {}

			@Override
			public int getRequstCode() {return 0;}

			@Override
			protected void handleOnClick(CustomPlatform arg0,SocializeEntity arg1, SocializeListeners.SnsPostListener arg2) {}

			@Override
			protected void sendReport(boolean arg0) {}
		};
		tencentSso.addToSocialSDK();
		//QQ空间
		 QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		 QZoneShareContent qzcontent = new QZoneShareContent();
		 qzcontent.setTitle(SHARE_TITLE);
		 qzcontent.setShareContent(SHARE_TEXT);
		 qzcontent.setShareImage(new UMImage(this, R.drawable.hongbao));
		 qzcontent.setTargetUrl(SHARE_URL);
		 mController.setShareMedia(qzcontent);
		 qZoneSsoHandler.addToSocialSDK();
		 //新浪微博
		 SinaSsoHandler sinaSsoHandler= new SinaSsoHandler();
		 SinaShareContent sinacontent=new SinaShareContent();
		 sinacontent.setTitle(SHARE_TITLE);
		 sinacontent.setShareContent(SHARE_TEXT);
		 sinacontent.setShareImage(new UMImage(this, R.drawable.hongbao));
		 sinacontent.setTargetUrl(SHARE_URL);
		 mController.setShareMedia(sinacontent);
		 sinaSsoHandler.addToSocialSDK();
	}

}
