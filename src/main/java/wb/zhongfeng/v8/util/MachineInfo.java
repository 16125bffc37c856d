/*
 * Reports device facts: whether an app's data directory exists, the first non-loopback IPv4
 * address, and whether a network is connected. getNetIp combines the last two and returns an empty
 * string when offline.
 */
package wb.zhongfeng.v8.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 手机网络与应用信息
 */
public class MachineInfo {

	/** 应用 pkg 是否已安装（看其数据目录） */
	public static boolean isInstallAPK(String pkg) {
		// exists() is false both when the directory is missing and when it cannot be checked.
		return new File("/data/data/" + pkg).exists();
	}

	/** 本机IP地址，取不到时为 127.0.0.1 */
	public static String getIp(Context context) {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Interfaces and addresses are taken in enumeration order, and the first IPv4
					// address that is not loopback is returned. IPv6 addresses are skipped.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/** 是否有可用网络 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 联网时的IP地址，无网络时为空串 */
	public static String getNetIp(Context context) {
		if (!isNetWorkConnected(context)) {
			return "";
		}
		return getIp(context);
	}
}
