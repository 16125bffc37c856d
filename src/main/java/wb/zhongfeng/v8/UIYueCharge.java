/*
 * Lets the user top up the account balance. The amount field is limited to two decimal places, and
 * the next button is enabled only while the field holds a non-zero number. The pay-method list
 * keeps one row selected, and that row's index picks the channel. Pressing next converts the
 * amount to hundredths and passes a PaymentRequest to PaymentTask while a progress dialog shows.
 * The pay control's result comes back through onActivityResult, where success, failure or invalid
 * opens a dialog whose OK button returns to UIMyWallet.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;

import wb.zhongfeng.v8.adapter.PayYueAdapter;
import wb.zhongfeng.v8.bean.PayWay;
import wb.zhongfeng.v8.bean.PaymentRequest;
import wb.zhongfeng.v8.util.MachineInfo;
import wb.zhongfeng.v8.util.PaymentTask;
import wb.zhongfeng.v8.util.TShow;

/**
 * 余额充值
 */
public class UIYueCharge extends Activity implements View.OnClickListener {
	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.payyueselect)
	private ListView payueselect;
	@ViewInject(R.id.next)
	private Button next;
	@ViewInject(R.id.edit_payyue)
	private EditText yue;

	// 模拟数据
	private ArrayList<PayWay> list;
	/**
	 * Index of the pay-method row tapped last. It defaults to 0, matching the WeChat entry that
	 * initData marks as selected.
	 */
	private int listitem;// listView中的点击事件
	private PayYueAdapter payyueAdaper;
	private ProgressDialog dialog;

	// 支付用到常量
	private int amount;
	private String phone;
	private String type;
	private int days;

	/**
	 * Channel code sent with the request; onClick sets it from listitem each time next is pressed.
	 */
	private String payway = "wx";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_chongzhi_yue);

		initData();
		init();
	}

	private void initData() {
		list = new ArrayList<PayWay>();
		// The row order here fixes the index mapping used in onClick: position 0 is WeChat,
		// position 1 is Alipay.
		list.add(new PayWay(true, PayWay.wx_way));
		list.add(new PayWay(false, PayWay.alipay_way));
	}

	private void init() {
		ViewUtils.inject(this);
		title.setText("充值余额");
		back.setOnClickListener(this);
		next.setOnClickListener(this);

		payyueAdaper = new PayYueAdapter(this, list);
		payueselect.setAdapter(payyueAdaper);
		payueselect.setDivider(null);
		payueselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Exactly one row ends up marked, the tapped one; setList then hands the updated
				// flags to the adapter to redraw.
				for (int i = 0; i < list.size(); i++) {
					PayWay pay = list.get(i);
					if (i == arg2) {
						pay.setImg(true);
					} else {
						pay.setImg(false);
					}
				}
				listitem = arg2;
				payyueAdaper.setList(list);
			}
		});
		yue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 金额允许两位小数，按浮点数判断是否为零
				boolean valid;
				try {
					// For example, an empty field or "0.00" disables next, "." throws
					// NumberFormatException and also disables it, and "12.5" enables it.
					valid = s.length() > 0 && Float.parseFloat(s + "") != 0;
				} catch (NumberFormatException e) {
					valid = false;
				}
				if (valid) {
					next.setBackgroundResource(R.drawable.confirmpay_btn);
					next.setEnabled(true);
				} else {
					next.setBackgroundResource(R.drawable.nextpay_btn);
					next.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The filter below stops input once two digits follow the dot.
		yue.setFilters(new InputFilter[] { filter });
	}

	private final int DECIMAL_DIGITS = 2;
	InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String str = null;
			// An empty source means characters are being deleted; returning null keeps such an
			// edit as typed.
			if (!"".equals(source.toString())) {// 删除等特殊字符，直接返回
				// 验证删除等按键 不是删除键时的处理
				String[] splitArray = dest.toString().split("\\.");
				if (splitArray.length > 1) {
					String dotValue = splitArray[1];
					// Blocks new input once the existing text already has two digits after the
					// dot. For dest "3.1", diff is (1+1)-2 = 0 and the input is kept; for dest
					// "3.12", diff is 1 and returning "" drops the typed characters.
					int diff = (dotValue.length() + 1) - DECIMAL_DIGITS;
					if (diff > 0) {
						str = ""; // 不允许输入
					}
				}
			}

			return str;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// The title-bar back button opens UIMyWallet explicitly before finishing, rather than
			// relying on the back stack.
			startActivity(new Intent(this, UIMyWallet.class));
			finish();
			break;
		case R.id.next:
			switch (listitem) {
			case 0:
				payway = "wx";
				break;
			case 1:
				payway = "alipay";
				break;
			case 2:
				payway = "upacp";
				// For UnionPay, if its plugin package is not installed the install prompt is
				// started; the code below still builds and sends the request.
				if (!MachineInfo.isInstallAPK("com.unionpay.uppay")) {
					UPPayAssistEx.installUPPayPlugin(this); // 安装银联插件
				}
				break;

			}
			//实际要充的值
			amount = Math.round(Float.valueOf(yue.getText().toString()) * 100);
			phone = MyAppLication.myinfo.getPhone();
			type = "余额";
			days = 0;

			// 网络请求
			String client_ip = MachineInfo.getIp(UIYueCharge.this);
			// With no network a toast is shown, and break leaves onClick before any dialog or
			// request is created.
			if (!MachineInfo.isNetWorkConnected(UIYueCharge.this)) {
				Toast.makeText(UIYueCharge.this, "当前无网络", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			dialog = new ProgressDialog(this);
			dialog.setMessage("连接中");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			// Sets the progress dialog's window width to 600 pixels.
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = 600;
			dialog.getWindow().setAttributes(params);
			// The request carries the channel, amount, phone, the "余额" type label, zero days and
			// the client IP read above.
			new PaymentTask(next, this, dialog).execute(new PaymentRequest(
					payway, amount, phone, type, days, client_ip));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registers this activity again as next's click listener for every result, before the
		// request code is checked.
		next.setOnClickListener(this);
		/*************************************************
		 * 处理支付控件返回的支付结果
		 ************************************************/
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String error_msg = data.getExtras().getString("error_msg");
				String extra_msg = data.getExtras().getString("extra_msg");
				if ("success".equals(result)) {

					showMsg("支付成功", error_msg, extra_msg);
				} else if ("fail".equals(result)) {

					showMsg("支付失败,请稍后再试", error_msg, extra_msg);
				} else if ("cancel".equals(result)) {
					// 用户取消，不提示
				} else if ("invalid".equals(result)) {

					showMsg("无效", error_msg, extra_msg);
				}
			}
		}
	}

	/**
	 * Shows title as the dialog message under the heading 提示. Pressing 确定 opens UIMyWallet and
	 * finishes this screen.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage(title);
		 builder.setTitle("提示");	
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			@Override
					public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(UIYueCharge.this,UIMyWallet.class));
				UIYueCharge.this.finish();
			}
		});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// Opens UIMyWallet before finishing, so back always lands on the wallet screen;
		// super.onBackPressed then runs on an activity that is already finishing.
		startActivity(new Intent(UIYueCharge.this, UIMyWallet.class));
		UIYueCharge.this.finish();
		super.onBackPressed();
	}
	/**
	 * Fetches the network IP in the background through MachineInfo.getNetIp. An empty result
	 * starts a PaymentTask with it; any non-empty result cancels the dialog, shows a failure toast
	 * and registers next's click listener again.
	 */
	private class GetNetIp extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String ip = MachineInfo.getNetIp(UIYueCharge.this);
			return ip;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("".equals(result)) {
				new PaymentTask(next, UIYueCharge.this, dialog).execute(new PaymentRequest(
						payway, amount, phone, type, days, result));
			} else {
				dialog.cancel();
				TShow.showShort(UIYueCharge.this, "连接失败，请稍后再试");
				next.setOnClickListener(UIYueCharge.this);
			}
		}
	}
}
