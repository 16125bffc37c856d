/*
 * Checks string formats. isJson is true only when fastjson parses the text to an object or an
 * array, so a bare number or string gives false. isMobile needs a 1, then a digit from 3 to 9,
 * then nine more digits.
 */
package wb.zhongfeng.v8.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 格式检查
 */
public class CheckUtil {

	/** 是否为JSON对象或数组 */
	public static boolean isJson(String str) {
		if (str == null || str.trim().length() == 0) {
			return false;
		}
		try {
			Object o = JSON.parse(str);
			return o instanceof JSONObject || o instanceof JSONArray;
		} catch (Exception e) {
			return false;
		}
	}

	/** 是否为11位手机号码 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
