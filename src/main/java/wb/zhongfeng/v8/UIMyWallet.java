/*
 * Shows the signed-in user's wallet: a profile header, a VIP badge, balance totals and a
 * pull-to-refresh list of account entries, filtered by income or expense and by a date range.
 * onCreate runs init, which binds the views and builds the list adapter; through initdata it also
 * creates the KJHttp client and requests the balance. initWindow then builds the date popup and
 * loads the income entries for the default range. The income and expense boxes and the two
 * calendar icons all lead to getMyAccount, which posts the type and the dates held in the popup's
 * two labels, then appends the answer to the list shared with the adapter.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.adapter.MyWalletAdapter;
import wb.zhongfeng.v8.bean.MyWalletBean;
import wb.zhongfeng.v8.bean.MyAccountList;
import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.util.TShow;

/**
 * 我的钱包
 */
public class UIMyWallet extends Activity implements View.OnClickListener{
	/** 返回按钮 */
	@ViewInject(R.id.title_back)
	private LinearLayout back;
	/** 分享按钮 */
	@ViewInject(R.id.title_ok)
	private TextView share;
	/** 标题栏标题 */
	@ViewInject(R.id.title)
	private TextView title;
	/** 充值按钮 */
	@ViewInject(R.id.mywallet_recharge)
	private TextView charge;
	/** 提现按钮 */
	@ViewInject(R.id.mywallet_withdraw)
	private TextView withdraw;
	/** 头像 */
	@ViewInject(R.id.mywallet_headicon)
	private ImageView headerIcon;
	/** 昵称 */
	@ViewInject(R.id.mywallet_nickname)
	private TextView nickname;
	/** 备注 */
	@ViewInject(R.id.mywallet_remark)
	private TextView remark;
	/** VIP */
	@ViewInject(R.id.mywallet_vipimg)
	private ImageView vipimg;
	/** 支出 */
	@ViewInject(R.id.mywallet_mypay)
	private TextView mPay;
	/** 收入 */
	@ViewInject(R.id.mywallet_myincome)
	private TextView mIncome;
	/** 余额 */
	@ViewInject(R.id.mywallet_balance)
	private TextView balance;
	/** 列表 */
	@ViewInject(R.id.mywallet_plistview)
	private PullToRefreshListView plistview;
	/**
	 * Tapping this icon toggles the date popup under it, and the popup's OK button then queries
	 * income entries.
	 */
	@ViewInject(R.id.mywallet_incalendar)
	private ImageView inCalendar;
	/**
	 * Same as inCalendar, but the popup's OK button then queries expense entries.
	 */
	@ViewInject(R.id.mywallet_paycalendar)
	private ImageView payCalendar;
	/** 收入框 */
	@ViewInject(R.id.mywallet_flag1)
	private RelativeLayout inComeArea;
	/** 收入框文字说明 */
	@ViewInject(R.id.mywallet_text1)
	private TextView intext;
	/** 支出框文字说明 */
	@ViewInject(R.id.mywallet_text2)
	private TextView paytext;
	/** 支出框 */
	@ViewInject(R.id.mywallet_flag2)
	private RelativeLayout payArea;
	/**
	 * Views of the date popup, looked up in initWindow, so they stay null until onCreate has
	 * called it; startTime and endTime hold the range text that every getMyAccount call reads.
	 */
	private TextView startTime;
	private TextView endTime;
	private Button ok;
	private Button cencal;
	private DatePicker start;
	private DatePicker end;
	private PopupWindow pop;
	
	/**
	 * Set only by the expense OK handler; the other requests read the label text directly.
	 */
	private String startString;
	private String endString;
	/** 适配器 */
	private MyWalletAdapter adapter;
	/** 数据集合 */
	private List<MyAccountList> list = new ArrayList<MyAccountList>();
	/** 请求http */
	private KJHttp http;
	/** sessionid */
	private String cookieValue;
	/** 当前页面,默认第一页 */
	private int page = 1;
	/** 请求的页码 */
	private int pageNumber = 1;
	/** 每页数据条数 */
	private int pageSize = 50;
	
	/** 自己的账户 */
	MyWalletBean<MyAccountList> bean1;
	/**
	 * Last parsed balance answer; its map carries expenses, income and balance.
	 */
	private MyWalletBean<?> bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_mywallet);
		// init must run before initWindow, because initdata creates http and the first
		// getMyAccount call in initWindow uses it.
		init();
		initWindow();
	}
	
	private void init(){
		ViewUtils.inject(this);
		title.setText("我的钱包");
		share.setText("分享");
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		share.setVisibility(View.INVISIBLE);
		withdraw.setOnClickListener(this);
		charge.setOnClickListener(this);
		inCalendar.setOnClickListener(this);
		payCalendar.setOnClickListener(this);
		inComeArea.setOnClickListener(this);
		payArea.setOnClickListener(this);
		
		adapter = new MyWalletAdapter(this, list);
		plistview.setAdapter(adapter);
		plistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		plistview.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_upull));
		plistview.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.pull_loading));
		plistview.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.pull_release));
		plistview.setOnRefreshListener(rListener);
		
		// Session id from the app-wide user info; when it is empty, both kinds of request are
		// skipped without any message.
		cookieValue = MyAppLication.myinfo.getJSESSIONID();
		initdata();
	}
	private void initdata(){
		http = new KJHttp();
		String headStr = MyAppLication.myinfo.getHead();
		if(TextUtils.isEmpty(headStr)) headStr = "default.png";
		if(headStr.indexOf("http://")==-1) {
			BitmapUtil.loadImage(headStr, headerIcon);
		}
		else {
			BitmapUtil.loadImageNoHead(headStr, headerIcon);
		}
		String nickStr = MyAppLication.myinfo.getNickname();
		String remarkStr = MyAppLication.myinfo.getNote();
		int level = MyAppLication.myinfo.getLevel();
		showVip(level);
		// An empty nickname or note clears the label instead of keeping the layout's text.
		if(!TextUtils.isEmpty(nickStr)){
			nickname.setText(nickStr);
		}
		else {
			nickname.setText("");
		}
		if(!TextUtils.isEmpty(remarkStr)){
			remark.setText(remarkStr);
		}
		else {
			remark.setText("");
		}
		getBalance();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_ok:
			startActivity(new Intent(this, UIShare.class));
			break;
		case R.id.mywallet_recharge:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择充值方式");
			builder.setItems(new String[]{"充值到余额","充值成为VIP"}, chargeToCount).setNegativeButton("取消", null);
			builder.create().show();
			break;
		case R.id.mywallet_withdraw:
			Intent intent = new Intent(this, UIYueTixian.class);
			// Once the balance answer has arrived, the text carries the "元" suffix and is passed
			// on as shown; this screen then closes.
			String balan = balance.getText().toString();
			intent.putExtra("balance", balan);
			startActivity(intent);
			finish();
			break;
		case R.id.mywallet_flag1:
			// Both boxes stay disabled while the request runs. Both callbacks of getMyAccount
			// enable them again.
			inComeArea.setEnabled(false);
			payArea.setEnabled(false);
			// Clearing before the request makes the response replace the list instead of extending
			// it.
			list.clear();
			paytext.setTextColor(Color.GRAY);
			mPay.setTextColor(Color.GRAY);
			// 01 is an octal literal equal to 1; the selected box turns this blue and the other
			// box turns gray.
			intext.setTextColor(Color.rgb(01, 89, 255));
			mIncome.setTextColor(Color.rgb(01, 89, 255));
			// Income entries (type "1") over the range currently shown in the popup.
			getMyAccount(1, "1", startTime.getText().toString(), endTime.getText().toString());
			break;
		case R.id.mywallet_incalendar:
			// Tapping the same icon again closes the popup.
			if(pop.isShowing()) pop.dismiss();
			else pop.showAsDropDown(inCalendar);
			// OK's listener is replaced on every tap, so the type it queries follows the icon
			// tapped last; unlike the box taps, this path leaves both boxes enabled.
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Equal start and end days pass, since both are compared at midnight.
					if(isDateAfter(start, end)){
						TShow.showShort(UIMyWallet.this, "开始时间不能超过结束时间");
					} else {
						list.clear();
						getMyAccount(pageNumber, "1", startTime.getText().toString(), endTime.getText().toString());
						paytext.setTextColor(Color.GRAY);
						mPay.setTextColor(Color.GRAY);
						intext.setTextColor(Color.rgb(01, 89, 255));
						mIncome.setTextColor(Color.rgb(01, 89, 255));
						pop.dismiss();
					}
				}
			});
			break;
		case R.id.mywallet_flag2:
			inComeArea.setEnabled(false);
			payArea.setEnabled(false);
			list.clear();
			intext.setTextColor(Color.GRAY);
			mIncome.setTextColor(Color.GRAY);
			paytext.setTextColor(Color.rgb(01, 89, 255));
			mPay.setTextColor(Color.rgb(01, 89, 255));
			// Expense entries use type "-1".
			getMyAccount(1, "-1", startTime.getText().toString(), endTime.getText().toString());
			break;
		case R.id.mywallet_paycalendar:
			if(pop.isShowing()) pop.dismiss();
			else pop.showAsDropDown(payCalendar);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isDateAfter(start, end)){
						TShow.showShort(UIMyWallet.this, "开始时间不能超过结束时间");
					} else {
						list.clear();
						startString = startTime.getText().toString();
						endString = endTime.getText().toString();
						getMyAccount(pageNumber, "-1", startString, endString);
						intext.setTextColor(Color.GRAY);
						mIncome.setTextColor(Color.GRAY);
						paytext.setTextColor(Color.rgb(01, 89, 255));
						mPay.setTextColor(Color.rgb(01, 89, 255));
						pop.dismiss();
					}
				}
			});
			break;
		default:
			break;
		}
	}
	public void initWindow() {
		// The popup is not focusable, because the last constructor argument is false.
		View view = LayoutInflater.from(this).inflate(R.layout.window_select_time, null);
		pop =new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
		
		start = (DatePicker) view.findViewById(R.id.start_picker);
		end = (DatePicker) view.findViewById(R.id.end_picker);
		startTime = (TextView) view.findViewById(R.id.start_time);
		endTime = (TextView) view.findViewById(R.id.end_time);
		ok = (Button) view.findViewById(R.id.window_ok);
		cencal = (Button) view.findViewById(R.id.window_quit);
		
		// The default range ends today and starts on the same day one month earlier, because the
		// start picker gets the current month index minus 1.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		
		endTime.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		start.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH) -1 , c.get(Calendar.DAY_OF_MONTH), dateChangeListener);
		// The start label is read back from the picker after init, so it shows the date the picker
		// settled on.
		startTime.setText(formatDate(start.getYear(), start.getMonth() + 1, start.getDayOfMonth()));
		
		// The end label was already set above, directly from the calendar.
		end.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), dateChangeListener);
		
		// Only one picker is visible at a time; tapping a date label shows that label's picker and
		// highlights the label.
		startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start.setVisibility(View.VISIBLE);
				end.setVisibility(View.GONE);
				startTime.setBackgroundResource(R.drawable.button_border_blue);
				endTime.setBackgroundResource(R.drawable.button_rectangle_gray);
			}
		});
		endTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				start.setVisibility(View.GONE);
				end.setVisibility(View.VISIBLE);
				endTime.setBackgroundResource(R.drawable.button_border_blue);
				startTime.setBackgroundResource(R.drawable.button_rectangle_gray);
			}
		});
		
		cencal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		// First load on opening: income entries for the default range.
		getMyAccount(1, "1", startTime.getText().toString(), endTime.getText().toString());
	}
	/**
	 * Shared by both pickers: it keeps them from going past today and copies the chosen date into
	 * the matching label.
	 */
	private DatePicker.OnDateChangedListener dateChangeListener = new DatePicker.OnDateChangedListener() {
		
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// 不允许选择今天之后的日期
			if(isDateAfter(view)){
				// A date after now snaps the picker back to today; passing this keeps the listener
				// attached after the re-init.
				Calendar mCalendar = java.util.Calendar.getInstance();
				view.init(mCalendar.get(java.util.Calendar.YEAR), mCalendar.get(java.util.Calendar.MONTH), mCalendar.get(java.util.Calendar.DAY_OF_MONTH), this);
			}
			// The label is filled from the picker after any snap-back, so it shows the corrected
			// date.
			if(view==start){
				startTime.setText(formatDate(view.getYear(), view.getMonth() + 1, view.getDayOfMonth()));
			}
			if(view==end){
				endTime.setText(formatDate(view.getYear(), view.getMonth() + 1, view.getDayOfMonth()));
			}
		}
		// Compares midnight of the picked day with the current instant: today's midnight is not
		// after now, so today is allowed, while tomorrow's midnight is after now and gets reset.
		private boolean isDateAfter(DatePicker tempView){
			Calendar mCalendar = java.util.Calendar.getInstance();
			java.util.Calendar tempCalendar = Calendar.getInstance();
			tempCalendar.set(tempView.getYear(), tempView.getMonth(), tempView.getDayOfMonth(), 0, 0, 0);
			return tempCalendar.after(mCalendar);
		}
	};
	/**
	 * True only when start's day is strictly later than end's; both times are set to midnight, so
	 * the time of day plays no part.
	 */
	private boolean isDateAfter(DatePicker start,DatePicker end){
		Calendar c1=Calendar.getInstance();
		Calendar c2=Calendar.getInstance();
		c1.set(start.getYear(), start.getMonth(), start.getDayOfMonth(), 0, 0,0);
		c2.set(end.getYear(), end.getMonth(), end.getDayOfMonth(), 0, 0, 0);
		return c1.after(c2);
	}
	/**
	 * Expects a 1-based month, since callers add 1 to the picker's month, and pads month and day
	 * to two digits: month 3 and day 7 give "-03-07" after the year.
	 */
	public String formatDate(int year, int month, int day){
		String yyyy = String.valueOf(year);
		String mm = month + "";
		if(month < 10){
			mm = "0"+month;
		} else {
			mm = String.valueOf(month);
		}
		String dd = day + "";
		if(day < 10){
			dd = "0"+day;
		} else {
			dd = String.valueOf(day);
		}
		StringBuffer sb = new StringBuffer(yyyy).append("-").append(mm).append("-").append(dd);
		return sb.toString();
	}
	/**
	 * which is the index in the item array: 0 opens balance recharge and closes this screen, while
	 * 1 opens VIP recharge and leaves this screen on the back stack.
	 */
	private DialogInterface.OnClickListener chargeToCount = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				startActivity(new Intent(UIMyWallet.this, UIYueCharge.class));
				finish();
				break;
			case 1:
				startActivity(new Intent(UIMyWallet.this, UICharge.class));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * init sets the list to PULL_FROM_END, so pull-down is not offered; its handler only stops the
	 * refresh indicator.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> rListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			plistview.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
		
	};
	/**
	 * Levels 1 to 5 each pick their own badge; any other value, 0 included, shows the level-1
	 * badge.
	 */
	private void showVip(int lv) {
		switch (lv) {
		case 1:
			vipimg.setImageResource(R.drawable.my_vip1);
			break;
		case 2:
			vipimg.setImageResource(R.drawable.my_vip2);
			break;
		case 3:
			vipimg.setImageResource(R.drawable.my_vip3);
			break;
		case 4:
			vipimg.setImageResource(R.drawable.my_vip4);
			break;
		case 5:
			vipimg.setImageResource(R.drawable.my_vip5);
			break;
		default:
			vipimg.setImageResource(R.drawable.my_vip1);
			break;
		}
	}
	/**
	 * 获取余额
	 */
	private void getBalance(){
		// Sends a GET with the session cookie only when a session id exists; the answer goes to
		// callback.
		HttpParams params = new HttpParams();
		if(!TextUtils.isEmpty(cookieValue)){
			params.putHeaders("Cookie", "JSESSIONID="+cookieValue);
			http.get("http://203.0.113.10:8080/Api/accounts/getBalance", params, false, callback);
		}
	}
	/**
	 * Fills the three totals from the balance answer; a failure only shows a toast.
	 */
	private HttpCallBack callback = new HttpCallBack() {

		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			TShow.showShort(UIMyWallet.this, "网络信息获取失败");
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Log.i("Balance", t);
			bean = JSONObject.parseObject(t, MyWalletBean.class);
			// The totals change only for result "1" with a map present; otherwise the labels keep
			// their current text.
			if(bean!= null && bean.getMap() != null && bean.getResult().equals("1")){
				Log.i("Balance", bean.toString());
				// Each value is shown with the "元" suffix, which the withdraw screen later
				// receives as part of the balance text.
				mPay.setText(bean.getMap().getExpenses() + "元");
				mIncome.setText(bean.getMap().getIncome() + "元");
				balance.setText(bean.getMap().getBalance() + "元");
			}
		}
	};
	/**
	 * 请求我的数据
	 * @param pageNum 第几页
	 * @param type 类型-正负
	 */
	private void getMyAccount(int pageNum, String type,String startTime, String endTime) {
		// Posts the type ("1" for income, "-1" for expense), the paging values and a whole-day
		// range, then appends the entries to list.
		HttpParams params = new HttpParams();
		if(!TextUtils.isEmpty(cookieValue)){
			params.putHeaders("Cookie", "JSESSIONID="+cookieValue);
			params.put("type", type);
			// The page sent is the pageNumber field, which the shown code leaves at 1, with up to
			// pageSize (50) entries.
			params.put("pageNumber", pageNumber);
			params.put("pageSize", pageSize);
			// Dates become full-day bounds: a range of "…-03-07" to "…-03-09" is sent as 00:00:00
			// on the first day and 23:59:59 on the last.
			params.put("beginDate", startTime + " 00:00:00");
			params.put("endDate", endTime + " 23:59:59");
			http.post("http://203.0.113.10:8080/Api/accounts/getAccounts", params, false, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					TShow.showShort(UIMyWallet.this, "获取数据失败");
					Log.e("AccountError", "No:" + errorNo + ",Msg" + strMsg);
					// Re-enabling here undoes the disable done by the box taps, even when the
					// request fails.
					inComeArea.setEnabled(true);
					payArea.setEnabled(true);
				}
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.i("successInfo", t);
					 inComeArea.setEnabled(true);
					 payArea.setEnabled(true);
					// A type other than "1" or "-1" matches neither branch and adds nothing.
					if(type.equals("1")) {
						// The TypeReference keeps the generic type, so the page list is parsed as
						// MyAccountList items.
						bean1 = JSONObject.parseObject(t, new TypeReference<MyWalletBean<MyAccountList>>(){});
						Log.i("successInfo", String.valueOf(bean1));
						// Entries are appended only for result "1" with a non-empty page list.
						if(bean1 != null && bean1.getResult().equals("1") && bean1.getPage().getList() != null && bean1.getPage().getList().size() > 0 ){
							list.addAll(bean1.getPage().getList());
							adapter.notifyDataSetChanged();
							plistview.onRefreshComplete();
						}
						// An empty page or a failed answer still notifies the adapter, so a list
						// cleared before the request is redrawn empty.
						else if(bean1 != null){
							adapter.notifyDataSetChanged();
							TShow.showShort(UIMyWallet.this, "没有数据可以加载");
						}
					}
					if(type.equals("-1")){
						// Same handling as the income branch, except that the parsed answer is
						// kept in a local variable instead of bean1.
						MyWalletBean<MyAccountList> bean2 = JSONObject.parseObject(t, new TypeReference<MyWalletBean<MyAccountList>>(){});
						Log.i("successInfo", String.valueOf(bean2));
						if(bean2 != null && bean2.getResult().equals("1") && bean2.getPage().getList() != null && bean2.getPage().getList().size() > 0 ){
							list.addAll(bean2.getPage().getList());
							adapter.notifyDataSetChanged();
							plistview.onRefreshComplete();
						}
						else if(bean2 != null){
							adapter.notifyDataSetChanged();
							TShow.showShort(UIMyWallet.this, "没有数据可以加载");
						}
					}
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests started through this http instance when the screen is destroyed.
		http.cancelAll();
	}
}
