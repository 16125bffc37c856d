package wb.zhongfeng.v8;

import android.app.Activity;
import android.os.Bundle;

public class BaseUI extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		MyAppLication myApp = ((MyAppLication)this.getApplication());
		myApp.addUI(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		MyAppLication myApp = ((MyAppLication)this.getApplication());
		myApp.remove(this);
	}
}
