/*
 * Keeps app-wide state in static fields that screens read and write directly. UILogin replaces the
 * logged-in user after a successful login and sets the WeChat profile during WeChat login. The
 * Application instance also holds a list of activities that screens add and remove themselves.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import wb.zhongfeng.v8.bean.WeiXinInfo;
import wb.zhongfeng.v8.entity.UserEntity;

/**
 * 全局Application：打开的界面、当前登录用户、微信授权信息.
 */
public class MyAppLication extends Application {
	/** 当前登录的用户 */
	public static UserEntity myinfo = new UserEntity();
	/** 已下载的人脉总数 */
	public static String countRen;
	/** 微信授权得到的用户信息 */
	public static WeiXinInfo weixininfo;
	/** 通讯录下载的缓存日期 */
	private static String mContactDate;
	/** 通讯录是否有改动 */
	private static boolean changeContact = false;

	/**
	 * An activity stays referenced here until remove is called with that same instance; removing
	 * one that is not in the list does nothing.
	 */
	private List<Activity> uiList = new ArrayList<Activity>();

	public void addUI(Activity ui) {
		uiList.add(ui);
	}

	public void remove(Activity ui) {
		uiList.remove(ui);
	}

	public static WeiXinInfo getWeiXinInfo() {
		return weixininfo;
	}

	public static String getmContactDate() {
		return mContactDate;
	}

	public static boolean isChangeContact() {
		return changeContact;
	}

	public static void setChangeContact(boolean change) {
		changeContact = change;
	}
}
