/*
 * The same loading dialog as CommonDialog under another name, with nothing added.
 */
package wb.zhongfeng.v8.util;

import android.content.Context;

/**
 * 即 CommonDialog
 */
public class LoadingDialog extends CommonDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
