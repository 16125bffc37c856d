/*
 * A ProgressDialog that sets its message and shows itself in one call. closeDialog dismisses only
 * while the dialog is showing, so calling it twice does nothing the second time.
 */
package wb.zhongfeng.v8.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class CommonDialog extends ProgressDialog {

	public CommonDialog(Context context) {
		super(context);
	}

	public void showDialog(String msg) {
		setMessage(msg);
		show();
	}

	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
