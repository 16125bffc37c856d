/*
 * A recharge screen offers a fixed list of membership plans and payment ways, each list allowing a
 * single selection. The item listeners record the chosen positions in listitem, griditem and
 * level. The confirm button turns them into a PaymentRequest run by PaymentTask: amount in
 * hundredths, days, phone, type and client IP. The payment result comes back through
 * onActivityResult with request code 1, and a success raises the cached member level.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;

import wb.zhongfeng.v8.adapter.PaytimeAdapter;
import wb.zhongfeng.v8.adapter.PaywayAdapter;
import wb.zhongfeng.v8.bean.PayTime;
import wb.zhongfeng.v8.bean.PayWay;
import wb.zhongfeng.v8.bean.PaymentRequest;
import wb.zhongfeng.v8.util.MachineInfo;
import wb.zhongfeng.v8.util.PaymentTask;
import wb.zhongfeng.v8.util.TShow;

public class UICharge extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.confirmpay)
	private Button confirmpay;
	
	//标题
	@ViewInject(R.id.title_back)
	private LinearLayout	back;
	@ViewInject(R.id.title)
	private TextView		title;
	
	@ViewInject(R.id.timeselect)
	private ListView 		timeselectList;
	@ViewInject(R.id.paywayselect)
	private GridView		paywayselect;
	
	private PaytimeAdapter		paytimeAdaper;
	private PaywayAdapter		paywayAdaper;
	/**
	 * Plan entries; their getMoney and getTime values drive the amount and days sent to the
	 * server.
	 */
	private ArrayList<PayTime> 	list;
	private ArrayList<PayWay>	waylist;
	
	private String	payway = "wx";
	/**
	 * Selected plan and payment-way positions. Both start at 0, matching the entries created
	 * pre-selected.
	 */
	private int		listitem;
	private int		griditem;
	
	//天数
	private int days;
	//充值金额
	private int amount;
	//手机号码
	private String phone;
	//种类
	private String type;
	
	/**
	 * Member level granted by the selected plan, computed as plan position + 2. The initial 2
	 * matches the default first plan.
	 */
	private int level = 2;

	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_chongzhi);
		// initData must run first because init builds the adapters from list and waylist.
		initData();
		init();
	}
	
	private void initData() {
		list=new ArrayList<PayTime>();
		PayTime p1=new PayTime(true, "1", "100", "50.00");
		PayTime p2=new PayTime(false, "3", "150", "150.00");
		PayTime p3=new PayTime(false, "6", "200", "300.00");
		PayTime p4=new PayTime(false, "12","300", "600.00");
		list.add(p1);
		list.add(p2);
		list.add(p3);
		list.add(p4);
		
		waylist=new ArrayList<PayWay>();
		PayWay pw1=new PayWay(true, PayWay.wx_way);
		PayWay pw2=new PayWay(false, PayWay.upacp_way);
		PayWay pw3=new PayWay(false, PayWay.alipay_way);
		PayWay pw4=new PayWay(false, PayWay.yue_way);
		waylist.add(pw1);
		// Only the wx and alipay entries are shown, so grid position 0 means "wx" and 1 means
		// "alipay".
		waylist.add(pw3);
	}

	private void init() {
		ViewUtils.inject(this);
		title.setText("会员充值");
		back.setOnClickListener(this);
		confirmpay.setOnClickListener(this);
		paytimeAdaper=new PaytimeAdapter(this,list);
		timeselectList.setAdapter(paytimeAdaper);
		timeselectList.setDivider(null);
		//时间选择点击事件
		timeselectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Marks only the tapped plan as selected, then refreshes the adapter so exactly
				// one plan shows the mark.
				for(int i=0;i<list.size();i++){
					PayTime item=list.get(i);
					if(i==arg2){
						item.setImg(true);
					}else{
						item.setImg(false);
					}
				}
				// Example: tapping the third plan (position 2) sets level to 4.
				level=arg2+2;
				listitem=arg2;
				paytimeAdaper.setList(list);
			}
		});
		
		paywayAdaper=new PaywayAdapter(this, waylist);
		paywayselect.setAdapter(paywayAdaper);
		//支付方式点击事件
		paywayselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				for(int i=0;i<waylist.size();i++){
					PayWay item=waylist.get(i);
					if(i==arg2){
						item.setImg(true);
					}else{
						item.setImg(false);
					}
				}
				griditem=arg2;
				paywayAdaper.setList(waylist);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.confirmpay:
			switch(griditem){
			case 0:
				payway="wx";
				break;
			case 1:
				payway="alipay";
				break;
			case 2:
				payway="upacp";
				if(!MachineInfo.isInstallAPK("com.unionpay.uppay")){
					UPPayAssistEx.installUPPayPlugin(this);
				}
				break;
			case 3:
				payway="upacp";
				break;
			}
			//将充值的金额乘以100转换成整数发送给服务器
			amount=(int)(Float.valueOf(list.get(listitem).getMoney())*100);
			//获取手机号码
			phone=MyAppLication.myinfo.getPhone();
			type="VIP会员";
			// A month counts as 30 days, so a plan time of "3" gives 90 days.
			days=Integer.valueOf(list.get(listitem).getTime())*30;
			
			String client_ip=MachineInfo.getIp(this);
				
			// Without a network, only a toast is shown and no request is made.
			if(MachineInfo.isNetWorkConnected(this)){
				
				dialog=new ProgressDialog(this);
				dialog.setMessage("连接中");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				// Fixes the progress dialog width at 600 pixels.
				params.width = 600;
				dialog.getWindow().setAttributes(params);
				
				// PaymentTask receives the button and the dialog, and uses the selection captured
				// above.
				new PaymentTask(confirmpay,UICharge.this,dialog).execute(new PaymentRequest(payway, 
						amount, phone, type, days, client_ip));
			}else{
				Toast.makeText(this, "当前无网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-registers the confirm listener so the button responds again after returning from
		// payment.
		confirmpay.setOnClickListener(this);
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		if(requestCode== 1){
			if (resultCode==RESULT_OK) {
				String str = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				if ("success".equals(str)) {
					msg = "充值成功";
					// Success only raises the level; a user already above the plan's level keeps
					// it.
					if(MyAppLication.myinfo.getLevel() < level){
						MyAppLication.myinfo.setLevel(level);
					}
					showMsg(msg,errorMsg,extraMsg);
				} else if ("fail".equals(str)) {
					msg = "充值失败，请稍后再试";
					showMsg(msg,errorMsg,extraMsg);
				} else if ("cancel".equals(str)) {

				} else if ("invalid".equals(str)) {
					msg="无效";
					showMsg(msg,errorMsg,extraMsg);
				}
			}
		}
	}

	/**
	 * Shows title as the dialog message; pressing the button closes the screen.
	 */
	public void showMsg(String title, String msg1,String msg2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Looks up the public IP off the main thread, then starts PaymentTask with it. On an empty
	 * result it closes the dialog, reports failure and re-enables the button.
	 */
	private class GetNetIp extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... arg0) {
			String result="";
			result=MachineInfo.getNetIp(UICharge.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println(result);
			if (!"".equals(result)) {
				new PaymentTask(confirmpay, UICharge.this,dialog).execute(new PaymentRequest(payway,
						amount, phone, type, days, result));
			} else {
				dialog.cancel();
				TShow.showShort(UICharge.this, "连接失败，请稍后再试");
				confirmpay.setOnClickListener(UICharge.this);
			}
		}
	}
}
