/*
 * Asks the server for a payment charge in the background, then opens the payment library's
 * activity with it. onPreExecute disables the button. doInBackground turns the PaymentRequest into
 * JSON and posts it to pay/charge with the user's session id. onPostExecute dismisses the dialog
 * and re-enables the button, then starts the payment activity only when the answer is JSON.
 */
package wb.zhongfeng.v8.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.pingplusplus.android.PaymentActivity;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import wb.zhongfeng.v8.MyAppLication;
import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.PaymentRequest;

/**
 * 向服务器申请 charge，再打开支付界面；结果回到 onActivityResult（requestCode 1）
 */
public class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

	private Button button;
	private Activity activity;
	private ProgressDialog dialog;

	public PaymentTask(Button button, Activity activity, ProgressDialog dialog) {
		this.button = button;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		button.setEnabled(false);
	}

	@Override
	protected String doInBackground(PaymentRequest... params) {
		// Only the first request is used, so execute must be given at least one.
		String json = JSON.toJSONString(params[0]);
		StringEntity entity = new StringEntity(json, ContentType.APPLICATION_JSON);
		return HttpUtils.post("pay/charge", entity, MyAppLication.myinfo.getJSESSIONID());
	}

	@Override
	protected void onPostExecute(String charge) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		button.setEnabled(true);
		if (CheckUtil.isJson(charge)) {
			Intent intent = new Intent(activity, PaymentActivity.class);
			intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
			activity.startActivityForResult(intent, 1);
		} else {
			// HttpUtils turns every failure into FAIL, which is not JSON, so network and server
			// errors end up here.
			TShow.showShort(activity, R.string.show_network_error);
		}
	}
}
