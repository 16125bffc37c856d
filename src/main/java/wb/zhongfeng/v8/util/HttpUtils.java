/*
 * Sends GET and POST requests to paths under BASE and returns the response body as text. Both
 * methods go through open, which sets 10-second timeouts and adds the session cookie when an id is
 * given. They then go through read, which accepts only HTTP 200 with a JSON object or array as the
 * body. Any exception, any other status or a non-JSON body becomes FAIL, so callers never get
 * null.
 */
package wb.zhongfeng.v8.util;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import wb.zhongfeng.v8.R;

/**
 * VMai接口请求，field为相对 BASE 的地址。
 * 失败或回答不是JSON时返回网络错误字符串资源的id（文本），调用者 parseInt 后提示。
 */
public class HttpUtils {

	public static final String BASE = "http://203.0.113.10:8080/VMai/";
	/**
	 * The string resource id written as decimal text. It parses to a number, so CheckUtil.isJson
	 * is false for it, which lets callers tell it apart from a real answer.
	 */
	public static final String FAIL = String.valueOf(R.string.show_network_error);

	public static String post(String field, HttpEntity entity) {
		return post(field, entity, null);
	}

	public static String post(String field, HttpEntity entity, String jsessionId) {
		try {
			HttpURLConnection conn = open(field, jsessionId);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// An entity with no content type is sent without a Content-Type header.
			if (entity.getContentType() != null) {
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		}
	}

	public static String get(String sub, String jsessionId) {
		try {
			HttpURLConnection conn = open(sub, jsessionId);
			conn.setRequestMethod("GET");
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		}
	}

	private static HttpURLConnection open(String field, String jsessionId) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + field).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// A null or empty id sends no Cookie header; the two-argument post relies on this.
		if (jsessionId != null && jsessionId.length() > 0) {
			conn.setRequestProperty("Cookie", "JSESSIONID=" + jsessionId);
		}
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAIL;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			String body = bos.toString("UTF-8");
			return CheckUtil.isJson(body) ? body : FAIL;
		} finally {
			// The connection is disconnected on every path, including the early FAIL return.
			conn.disconnect();
		}
	}
}
