/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls. */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/** 腾讯平台处理器，由调用方实现下面几个方法 */
public abstract class UMTencentSsoHandler extends UMSsoHandler {

	/**
	 * The activity, app id and app key are dropped here, whereas Umeng's Tencent handler keeps
	 * them for the login and sharing it runs.
	 */
	public UMTencentSsoHandler(Activity activity, String appId, String appKey) {
	}

	protected abstract void initResource();

	public abstract void authorize(Activity activity, SocializeListeners.UMAuthListener listener);

	public abstract int getRequstCode();

	protected abstract void handleOnClick(CustomPlatform platform, SocializeEntity entity,
			SocializeListeners.SnsPostListener listener);

	protected abstract void sendReport(boolean result);
}
