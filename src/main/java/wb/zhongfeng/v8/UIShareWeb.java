/*
 * Reuses the web-page screen with its own title and a QR page address built from the logged-in
 * user's phone.
 */
package wb.zhongfeng.v8;

import wb.zhongfeng.v8.util.HttpUrl;

/**
 * 推广二维码
 */
public class UIShareWeb extends UIBannerWeb {

	@Override
	protected String getTitleText() {
		return "我的二维码";
	}

	@Override
	protected String getUrl() {
		return HttpUrl.getQrcode(MyAppLication.myinfo.getPhone());
	}
}
