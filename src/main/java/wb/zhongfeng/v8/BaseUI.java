/*
 * Registers each activity built on this class with the application object when it is created and
 * removes it when it is destroyed. It also gives subclasses a helper that switches which of two
 * tab fragments is visible.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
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

	/** 标签切换：显示 show（第一次显示时加入 container），隐藏 hide */
	protected void showFragment(int container, Fragment show, Fragment hide) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (show.isAdded()) {
			ft.show(show);
		} else {
			ft.add(container, show);
		}
		if (hide.isAdded()) {
			ft.hide(hide);
		}
		ft.commit();
		// Runs the commit at once, so the fragments are already switched when this method returns.
		getFragmentManager().executePendingTransactions();
	}
}
