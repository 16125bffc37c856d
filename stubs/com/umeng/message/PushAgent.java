// Stand-in for Umeng push's PushAgent: there is no push service here, so it only logs.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		Log.i("PushAgent", "enable (stand-in, no push service)");
	}

	public void onAppStart() {
		Log.i("PushAgent", "onAppStart (stand-in, no push service)");
	}
}
