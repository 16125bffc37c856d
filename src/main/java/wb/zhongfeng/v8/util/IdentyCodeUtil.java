/*
 * Makes six-digit verification codes and asks the SMS gateway to send one, reporting the outcome
 * with a short toast.
 */
package wb.zhongfeng.v8.util;

import android.content.Context;

import com.google.gson.Gson;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

import java.util.Random;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.SMSBean;

/**
 * 短信验证码
 */
public class IdentyCodeUtil {

	/** 随机6位验证码 */
	public static String getIdentyCode() {
		// nextInt(900000) gives 0 to 899999, so the code ranges from 100000 to 999999 and never
		// starts with zero.
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	/** 通过短信网关发送验证码 */
	public void sendMassage(final Context context, String phone, String code) {
		new KJHttp().get(HttpUrl.getMessage(phone, code), new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				SMSBean bean = null;
				try {
					bean = new Gson().fromJson(t, SMSBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success needs both a parsed body and error_code 0. Text that does not parse
				// leaves bean null and counts as a failure.
				if (bean != null && bean.getError_code() == 0) {
					TShow.showShort(context, R.string.show_codeSendOk);
				} else {
					TShow.showShort(context, R.string.show_codeSendFailure);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				TShow.showShort(context, R.string.show_codeSendFailure);
			}
		});
	}
}
