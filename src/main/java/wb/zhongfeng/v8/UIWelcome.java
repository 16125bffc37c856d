/*
 * Splash screen: on creation it switches on the Umeng push agent and reports the app start, then
 * after a 3000 ms delay MyJumpRunnable opens the login screen and closes this one.
 */
package wb.zhongfeng.v8;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.message.PushAgent;

import wb.zhongfeng.v8.util.PreferenceUtils;

/**
 * UIWelcome = 欢迎界面
 */
public class UIWelcome extends BaseUI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ui_welcome);
		
		/**友盟推送*/
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(UIWelcome.this).onAppStart();
	
		Handler handler = new Handler();
		handler.postDelayed(new MyJumpRunnable(),3000);
		PreferenceUtils.getPrefString(UIWelcome.this, "first");
	}
	class MyJumpRunnable implements Runnable {
		@Override
		public void run() {
			// If this screen is already finishing when the delay ends, the jump is skipped, so
			// login is not opened a second time over whatever came next.
			if (isFinishing()) {
				return;
			}
			Intent intent = new Intent(UIWelcome.this, UILogin.class);
	        startActivity(intent);
	        finish();
		}
	}
	
}
