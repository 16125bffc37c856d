// Stand-in for UnionPay's UPPayAssistEx (billing): there is no UnionPay plug-in to install, so it does nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	public static void installUPPayPlugin(Context context) {
	}
}
