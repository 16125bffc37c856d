/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls. */
package com.umeng.socialize.bean;

/** 分享/登录平台 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, EMAIL, QQ, TENCENT, QZONE, SINA
}
