/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls.
 * Sign-in always signs in as one fixed stand-in WeChat user; sharing does nothing but report
 * (the last share is kept in the public static fields below). All callbacks run at once on the
 * calling thread. */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	private static final String TAG = "UMSocialStandIn";
	/** 固定的 stand-in 微信用户 */
	public static final String STANDIN_UNIONID = "oWX-standin-0001";
	public static final String STANDIN_NICKNAME = "微信用户";
	public static final String STANDIN_HEAD = "http://203.0.113.10:8080/VMaiImages/head/default.png";

	/** 最后一次分享：平台、标题、文字、链接 */
	public static SHARE_MEDIA lastSharePlatform;
	public static String lastShareTitle;
	public static String lastShareText;
	public static String lastShareUrl;

	private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String shareContent;

	UMSocialService(String descriptor) {
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.getTargetPlatform(), content);
	}

	/**
	 * This reports code 200 for any platform, even one with no media set, where it falls back to
	 * the plain text; Umeng instead opens the platform's own share page.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) listener.onStart();
		BaseShareContent content = shareMedia.get(platform);
		lastSharePlatform = platform;
		lastShareTitle = content != null ? content.getTitle() : null;
		lastShareText = content != null ? content.getShareContent() : shareContent;
		lastShareUrl = content != null ? content.getTargetUrl() : null;
		Log.i(TAG, "share to " + platform + ": " + lastShareTitle + " / " + lastShareText + " / " + lastShareUrl);
		if (listener != null) listener.onComplete(platform, 200, new SocializeEntity());
	}

	/**
	 * Umeng opens the platform's authorization page and answers later; this stub returns the fixed
	 * union id at once, as both uid and unionid.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", STANDIN_UNIONID);
		value.putString("unionid", STANDIN_UNIONID);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("unionid", STANDIN_UNIONID);
		info.put("nickname", STANDIN_NICKNAME);
		info.put("headimgurl", STANDIN_HEAD);
		listener.onComplete(200, info);
	}

	/**
	 * Reports success without any sign-in to revoke.
	 */
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}
}
