/*
 * Builds request addresses: the SMS gateway call carrying a phone and a code, the invitation page
 * for the current user's phone with a count, and a QR-code image for a given phone.
 */
package wb.zhongfeng.v8.util;

import wb.zhongfeng.v8.MyAppLication;

/**
 * 各种请求地址
 */
public class HttpUrl {

	/** 请求头 Cookie 的值 */
	public String COOKIE_VALUES = "JSESSIONID=" + MyAppLication.myinfo.getJSESSIONID();

	/** 短信网关：给 phone 发送验证码 code */
	public static String getMessage(String phone, String code) {
		return "http://sms.example/sms/send?mobile=" + phone + "&code=" + code;
	}

	/** 邀请页面 */
	public static String getShareUrl(String count) {
		return "http://203.0.113.10:8080/VMai/share.jsp?phone=" + MyAppLication.myinfo.getPhone() + "&count=" + count;
	}

	/** 邀请链接的二维码图片 */
	public static String getQrcode(String phone) {
		return "http://203.0.113.10:8080/VMai/user/qrcode?phone=" + phone;
	}
}
