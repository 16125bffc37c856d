// Stand-in for KJFrame's HttpCallBack: what a KJHttp request reports, always on the main thread;
// every method is empty, callers override the ones they need.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

	/** The body of a 2xx answer. */
	public void onSuccess(String t) {
	}

	/** Any other answer (errorNo = HTTP status), or errorNo -1 when the request could not be made. */
	public void onFailure(int errorNo, String strMsg) {
	}

	/** After onSuccess or onFailure. */
	public void onFinish() {
	}
}
