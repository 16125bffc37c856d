/*
 * Shows short or long toasts from either text or a string resource id. IdentyCodeUtil and
 * PaymentTask pass resource ids.
 */
package wb.zhongfeng.v8.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class TShow {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
