/*
 * Builds the home screen: it injects the layout's views, routes taps on its entries to other
 * activities, and fills the profile header from the shared MyAppLication.myinfo. When a session id
 * is present, it sends two GET requests with KJHttp. The user-info callback copies a count into
 * MyAppLication.countRen. The banner callback parses a JSON array into imageList, adds one dot
 * ImageView per entry to img_dot and re-binds the auto-scrolling pager. imageList is shared by
 * ImageAdapter and bannerCallBack, and MyOnPageChangeListener keeps the focused dot in step with
 * the page on screen.
 */
package wb.zhongfeng.v8;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.bean.BannerImage;
import wb.zhongfeng.v8.json.GetPeopleResult;
import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.view.VipView;

public class HomeFragment extends Fragment implements View.OnClickListener{
	@ViewInject(R.id.main_imgheader)
	private ImageView headicon;
	@ViewInject(R.id.main_nickname)
	private TextView nickname;
	@ViewInject(R.id.main_job)
	private TextView job;
	@ViewInject(R.id.main_remark)
	private TextView remark;
	@ViewInject(R.id.main_vip)
	private VipView vip;
	@ViewInject(R.id.main_chekc_permission)
	private TextView lookPemission;
	@ViewInject(R.id.main_search_renmai)
	private TextView searchRen;
	@ViewInject(R.id.main_vrenmai)
	private TextView VRenMai;
	@ViewInject(R.id.main_mywallet)
	private TextView myWallet;
	@ViewInject(R.id.main_mycontact)
	private TextView myContact;
	@ViewInject(R.id.main_invade)
	private TextView invade;
	@ViewInject(R.id.main_charge)
	private TextView charge;
	@ViewInject(R.id.main_share)
	private TextView share;
	@ViewInject(R.id.main_info)
	private RelativeLayout userinfo;
	@ViewInject(R.id.view_banner)
	private AutoScrollViewPager banner;
	@ViewInject(R.id.img_dot)
	private LinearLayout img_dot;
	/**
	 * Dot views in the same order as imageList; the array stays null until a banner response with
	 * at least one entry arrives.
	 */
	private View[] viewList;
	private List<BannerImage> imageList;
	private int currentItem = 0;
	
	private KJHttp kjh;
	/**
	 * Handles the user-info response: it parses a non-empty body with GetPeopleResult and stores
	 * getDowncount_all into MyAppLication.countRen when the result code is "1".
	 */
	private HttpCallBack callback = new HttpCallBack() {
		
		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			// The error number, turned into a string, is used as the log tag.
			Log.e(errorNo+"", strMsg);
		}
		
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			if(!TextUtils.isEmpty(t)){
			GetPeopleResult result = new GetPeopleResult(t);
			// Any result code other than "1" leaves the earlier count unchanged.
			if(result != null && result.getResult().equals("1")){
				MyAppLication.countRen = result.getEntity().getDowncount_all();
			}
		  }
		}
	};
	
	private HttpCallBack bannerCallBack = new HttpCallBack() {

		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			Log.e(errorNo+"", strMsg);
		}

		@Override
		public void onSuccess(String t) {
			// Replaces the empty list that initData set, so ImageAdapter now reads the parsed
			// entries.
			imageList = JSONArray.parseArray(t, BannerImage.class);
			// An empty response list adds no dots and does not re-bind the pager.
			if((imageList != null)&&(imageList.size()!=0)){
			int len = imageList.size();
			viewList = new ImageView[len];
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels: 5 on the left and right, 10 on the top and bottom; every
			// dot shares this one params object.
			margin.setMargins(5, 10, 5, 10);
			for(int i=0;i<len;i++){
				ImageView imgview = new ImageView(getActivity());
				imgview.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
				// The first dot starts focused, to match setCurrentItem(0) below.
				if(i==0)
					imgview.setBackgroundResource(R.drawable.dot_focus);
				else
					imgview.setBackgroundResource(R.drawable.dot);
				viewList[i] = imgview;
			    img_dot.addView(viewList[i],margin);
			}
			// Setting the adapter again makes the pager read getCount from the filled list, so 3
			// entries give pages 0 to 2 and dots 0 to 2.
			banner.setAdapter(ImageAdapter);
			banner.setCurrentItem(0);
			//设置监听
			banner.setOnPageChangeListener(new MyOnPageChangeListener());
			}
		}
	};
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Page changes that come before the banner response arrives find no dots to update.
			if(viewList != null){
				// Every dot is reset to plain and only the one at position gets focus; for
				// position 2 of 3, dots 0 and 1 are plain and dot 2 is focused.
				for(int i=0;i<viewList.length;i++){
					viewList[i].setBackgroundResource(R.drawable.dot);
					if(position == i){
						viewList[i].setBackgroundResource(R.drawable.dot_focus);
					}
				}
			}
		}	
	}
	
	/**
	 * Exposes the dot views in viewList as adapter items, so the count is the length of viewList.
	 */
	BaseAdapter DotAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return viewList[position];
		}
		
		@Override
		public long getItemId(int position) {
			return viewList.length;
		}
		
		@Override
		public Object getItem(int position) {
			return viewList[position];
		}
		
		@Override
		public int getCount() {
			return viewList.length;
		}
	};
	
	/**
	 * Creates one stretched ImageView per imageList entry when it is needed; the view itself is
	 * the key object, so isViewFromObject compares references.
	 */
	PagerAdapter ImageAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Reads the field each time it is called, so the count follows whichever list
			// imageList holds at that moment.
			return imageList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView done in instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapUtil.loadImageNoHead(imageList.get(position).getImg(), img);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),UIBannerWeb.class);
					// The url is looked up in imageList when the view is clicked, then passed to
					// UIBannerWeb under the "url" extra.
					intent.putExtra("url", imageList.get(position).getUrl());
					getActivity().startActivity(intent);
				}
			});
			container.addView(img);
			return img;
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		init(view);
		return view;
	}

	/**
	 * 初始化View
	 * @param view
	 */
	private void init(View view){
		// Must run first: it fills the @ViewInject fields, which stay null without it, and the
		// lines below use them.
		ViewUtils.inject(this, view);
		lookPemission.setOnClickListener(this);
		searchRen.setOnClickListener(this);
		VRenMai.setOnClickListener(this);
		myWallet.setOnClickListener(this);
		myContact.setOnClickListener(this);
		invade.setOnClickListener(this);
		charge.setOnClickListener(this);
		share.setOnClickListener(this);
		userinfo.setOnClickListener(this);
		// This label replaces whatever text the layout sets.
		VRenMai.setText("我的人脉");
		changeDrawable(R.drawable.searchrm, searchRen);
		changeDrawable(R.drawable.invate, invade);
		changeDrawable(R.drawable.main_myren, VRenMai);
		changeDrawable(R.drawable.main_contact, myContact);
		changeDrawable(R.drawable.mywallet, myWallet);
		changeDrawable(R.drawable.vipcharge, charge);
		// Runs after injection because it writes into the injected views.
		initData();
		
	}
	
	private void initData(){
		// MyAppLication.myinfo must be set before this fragment creates its view.
		String headStr = MyAppLication.myinfo.getHead();
		if(TextUtils.isEmpty(headStr)){
			headStr = "default.png";
		}
		if(headStr.indexOf("http://") == -1){
			BitmapUtil.loadImage(headStr,headicon);
		}else{
			BitmapUtil.loadImageNoHead(headStr, headicon);
		}
		// An empty field keeps the text from the layout.
		if(!TextUtils.isEmpty(MyAppLication.myinfo.getNickname())){
			nickname.setText(MyAppLication.myinfo.getNickname());
		}
		if(!TextUtils.isEmpty(MyAppLication.myinfo.getJob())){
			job.setText(MyAppLication.myinfo.getJob());
		}
		if(!TextUtils.isEmpty(MyAppLication.myinfo.getNote())){
			remark.setText(MyAppLication.myinfo.getNote());
		}
		vip.setLv(MyAppLication.myinfo.getLevel());
		// Without a session id, no request is sent and the banner pager gets no adapter.
		if(!TextUtils.isEmpty(MyAppLication.myinfo.getJSESSIONID())){
			kjh = new KJHttp();
			HttpParams params = new HttpParams();
			// The session is sent as a Cookie header on the user-info request only.
			params.putHeaders("Cookie", "JSESSIONID="+MyAppLication.myinfo.getJSESSIONID());
			kjh.get("http://203.0.113.10:8080/VMai/user/getUserInfos",params,callback);
			//Banner
			imageList = new ArrayList<BannerImage>();
			banner.setAdapter(ImageAdapter);
			// The auto-scroll interval is 3000 ms.
			banner.setInterval(3000);
			banner.startAutoScroll();
			banner.setCurrentItem(0);
			 kjh.get("http://203.0.113.10:8080/VMai/banner/getBanner", bannerCallBack);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the level again on each resume, so a change made on another screen shows when the
		// user returns.
		vip.setLv(MyAppLication.myinfo.getLevel());
	}

	@Override
	public void onClick(View v) {
		// Both main_share and main_invade open UIShare, and both main_chekc_permission and
		// main_charge open UICharge.
		switch (v.getId()) {
		case R.id.main_share:
			startActivity(new Intent(getActivity(),UIShare.class));
			break;
		case R.id.main_info:
			startActivity(new Intent(getActivity(),UIChangeInfo.class));
			break;
		case R.id.main_chekc_permission:
			startActivity(new Intent(getActivity(),UICharge.class));
			break;
		case R.id.main_search_renmai:
			startActivity(new Intent(getActivity(),UISearchRen.class));
			break;
		case R.id.main_vrenmai://我的人脉
			Intent intent1 = new Intent(getActivity(),UIMyContact.class);
			// UIMyContact receives "op" = "0".
			intent1.putExtra("op", "0");
			startActivity(intent1);
			break;
		case R.id.main_mywallet:
			startActivity(new Intent(getActivity(),UIMyWallet.class));
			break;
		case R.id.main_mycontact:
			startActivity(new Intent(getActivity(),UIContactMange.class));
			break;
		case R.id.main_invade:
			startActivity(new Intent(getActivity(),UIShare.class));
			break;
		case R.id.main_charge:
			startActivity(new Intent(getActivity(),UICharge.class));
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Bounds are set to 110 by 110 pixels because setCompoundDrawables uses the drawable's own
	 * bounds; the icon goes above the text.
	 */
	private void changeDrawable(int id,TextView textview){
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0,0,110,110);
		textview.setCompoundDrawables(null, drawable, null, null);
	}
	
	
}
