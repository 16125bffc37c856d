// Stand-in for KJFrame's KJHttp: GET and POST over HttpURLConnection on a background thread; the
// callback runs on the main thread (onSuccess for 2xx, otherwise onFailure, then onFinish).
// There is no cache: the useCache flag is ignored.
package org.kymjs.kjframe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class KJHttp {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Set<Request> running = new HashSet<Request>();

	public void get(String url, HttpCallBack callback) {
		get(url, new HttpParams(), callback);
	}

	public void get(String url, HttpParams params, HttpCallBack callback) {
		get(url, params, true, callback);
	}

	public void get(String url, HttpParams params, boolean useCache, HttpCallBack callback) {
		String query = params.encode();
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		start(new Request(url, null, params, callback));
	}

	public void post(String url, HttpParams params, boolean useCache, HttpCallBack callback) {
		start(new Request(url, params.encode(), params, callback));
	}

	/** The answers of the requests still running are dropped. */
	public void cancelAll() {
		synchronized (running) {
			for (Request r : running) {
				r.cancelled = true;
			}
			running.clear();
		}
	}

	private void start(Request r) {
		synchronized (running) {
			running.add(r);
		}
		executor.execute(r);
	}

	private class Request implements Runnable {
		final String url;
		final String body;
		final HttpParams params;
		final HttpCallBack callback;
		volatile boolean cancelled;

		Request(String url, String body, HttpParams params, HttpCallBack callback) {
			this.url = url;
			this.body = body;
			this.params = params;
			this.callback = callback;
		}

		@Override
		public void run() {
			int code;
			String text;
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				code = conn.getResponseCode();
				InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
				text = in == null ? "" : read(in);
				if (code / 100 != 2 && text.length() == 0) {
					text = conn.getResponseMessage();
				}
			} catch (IOException e) {
				code = -1;
				text = e.toString();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			final int fcode = code;
			final String ftext = text;
			main.post(new Runnable() {
				@Override
				public void run() {
					synchronized (running) {
						running.remove(Request.this);
					}
					if (cancelled || callback == null) {
						return;
					}
					if (fcode / 100 == 2) {
						callback.onSuccess(ftext);
					} else {
						callback.onFailure(fcode, ftext);
					}
					callback.onFinish();
				}
			});
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
