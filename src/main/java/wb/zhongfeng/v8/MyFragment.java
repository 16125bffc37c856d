/*
 * Builds the account screen: it injects the views, sets click listeners, draws five rounded icons
 * and loads the header image with the same http rule as the home screen. If any of nickname, job
 * or note is empty, a hint is added to the info label. Taps open other activities. Exit clears the
 * default SharedPreferences, asks the Umeng social service to delete the WeChat authorization,
 * opens UILogin and finishes the host activity.
 */
package wb.zhongfeng.v8;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.util.PreferenceUtils;
import wb.zhongfeng.v8.view.CircleImageView;

public class MyFragment extends Fragment implements View.OnClickListener{
	@ViewInject(R.id.my_info)
	private RelativeLayout myinfo;
	@ViewInject(R.id.my_wallet)
	private RelativeLayout wallet;
	@ViewInject(R.id.my_reset_password)
	private RelativeLayout resetpass;
	@ViewInject(R.id.my_contract_deal)
	private RelativeLayout contactDeal;
	@ViewInject(R.id.my_aboutus)
	private RelativeLayout aboutus;
	@ViewInject(R.id.my_exit)
	private LinearLayout exit;
	@ViewInject(R.id.my_imgicon)
	private CircleImageView headicon;
	@ViewInject(R.id.my_text_info)
	private TextView myinfoText;
	//图标
	@ViewInject(R.id.my_img01)
	private ImageView img1;
	@ViewInject(R.id.my_img02)
	private ImageView img2;
	@ViewInject(R.id.my_img03)
	private ImageView img3;
	@ViewInject(R.id.my_img04)
	private ImageView img4;
	@ViewInject(R.id.my_img05)
	private ImageView img5;
	/**
	 * Used only to delete the WeChat authorization on exit.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		init(view);
		return view;
	}
	
	private void init(View view){
		// Must come before the listener calls, which use the injected fields.
		ViewUtils.inject(this, view);
		myinfo.setOnClickListener(this);
		wallet.setOnClickListener(this);
		resetpass.setOnClickListener(this);
		contactDeal.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		exit.setOnClickListener(this);
		initImageView();
		initData();
	}
	
	/**
	 * 初始化图标
	 */
	private void initImageView(){
		setImageRect(img1, R.drawable.myinfos);
		setImageRect(img2, R.drawable.my_wallet);
		setImageRect(img3, R.drawable.resetpass);
		setImageRect(img4, R.drawable.conmana);
		setImageRect(img5, R.drawable.myabout);
	}
	
	private void initData(){
		String headStr = MyAppLication.myinfo.getHead();
		if(TextUtils.isEmpty(headStr)){
			headStr = "default.png";
		}
		if(headStr.indexOf("http://") == -1){
			BitmapUtil.loadImage(headStr,headicon);
		}else{
			BitmapUtil.loadImageNoHead(headStr, headicon);
		}
		
		// If any of the three fields is empty, the hint is appended; when all are filled, the
		// label keeps its layout text.
		if(TextUtils.isEmpty(MyAppLication.myinfo.getNickname())||TextUtils.isEmpty(MyAppLication.myinfo.getJob())||TextUtils.isEmpty(MyAppLication.myinfo.getNote())){
			myinfoText.setText(getResources().getString(R.string.text_my_info)+" (请完善个人资料)");
		}
	}
	
	private void setImageRect(ImageView img,int imgId){
		// Decodes the resource on each call and rounds its corners with radius 5.0F.
		Bitmap afterBitmap = BitmapUtil.convertToRoundedCorner(BitmapFactory.decodeResource(getResources(), imgId), 5.0F);
		img.setImageBitmap(afterBitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_info:
			// The host activity is finished before UIChangeInfo starts, so going back from it does
			// not return to this host.
			getActivity().finish();
			startActivity(new Intent(getActivity(),UIChangeInfo.class));
			break;
		case R.id.my_wallet:
			startActivity(new Intent(getActivity(),UIMyWallet.class));
			break;
		case R.id.my_reset_password:
			startActivity(new Intent(getActivity(),UIResetPass.class));
			break;
		case R.id.my_contract_deal:
			startActivity(new Intent(getActivity(),UIContactMange.class));
			break;
		case R.id.my_aboutus:
			startActivity(new Intent(getActivity(),UIAboutUs.class));
			break;
		case R.id.my_exit:
			// Stored preferences are cleared before logging out.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			PreferenceUtils.clearPreference(getActivity(), sp);
			// The application context is captured because the callback may run after the host
			// activity has been finished below.
			final Context appContext = getActivity().getApplicationContext();
			mController.deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onComplete(int status, SocializeEntity entity) {
					// A toast is shown only when the status is 200.
					if(status == 200)
						Toast.makeText(appContext, "注销成功", Toast.LENGTH_SHORT).show();
				}
			});
			// UILogin starts and the host finishes without waiting for the deleteOauth callback.
			startActivity(new Intent(getActivity(),UILogin.class));
			getActivity().finish();
			
			break;
		default:
			break;
		}
	}
}
