/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls. */
package com.umeng.socialize.media;

import android.content.Context;

/** 分享的图片（资源id），stand-in 不上传图片 */
public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
