/*
 * Main screen with two tabs, home and my, that swap two fragments inside one container. Both tab
 * labels send clicks to onClick, which maps the view id to a tab index.
 */
package wb.zhongfeng.v8;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 主界面：首页、我的两个标签
 */
public class UIMainActivity extends BaseUI implements View.OnClickListener {

	private TextView tabHome, tabMy;
	/**
	 * Created once in onCreate and reused for every switch, so going back and forth shows the same
	 * instances.
	 */
	private Fragment homeFragment, myFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main);
		tabHome = (TextView) findViewById(R.id.ui_main_tab_home);
		tabMy = (TextView) findViewById(R.id.ui_main_tab_my);
		tabHome.setOnClickListener(this);
		tabMy.setOnClickListener(this);
		homeFragment = new HomeFragment();
		myFragment = new MyFragment();
		showTab(0);
	}

	/**
	 * Index 0 shows home and passes my as the other fragment; index 1 does the reverse. The chosen
	 * label turns blue and the other grey. Only 0 and 1 are ever passed.
	 */
	private void showTab(int index) {
		showFragment(R.id.ui_main_content, index == 0 ? homeFragment : myFragment, index == 0 ? myFragment : homeFragment);
		tabHome.setTextColor(index == 0 ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF888888"));
		tabMy.setTextColor(index == 1 ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF888888"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_main_tab_home:
			showTab(0);
			break;
		case R.id.ui_main_tab_my:
			showTab(1);
			break;
		default:
			break;
		}
	}
}
