/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls. */
package com.umeng.socialize.sso;

import android.util.Log;

/** 平台的处理器：addToSocialSDK 只是登记一下 */
public abstract class UMSsoHandler {

	public void addToSocialSDK() {
		Log.i("UMSocialStandIn", "addToSocialSDK " + getClass().getSimpleName());
	}
}
