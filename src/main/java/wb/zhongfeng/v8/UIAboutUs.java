/*
 * Shows the about screen. Four image entries each open UIProtrol with a different page constant
 * under the "url" extra, and the title bar's back area closes the screen. All views are bound by
 * annotation in init, so listeners can only be attached after the injection call.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
public class UIAboutUs extends Activity implements View.OnClickListener {

	@ViewInject(R.id.about_gongneng)
	private ImageView gongneng;
	@ViewInject(R.id.about_use)
	private ImageView use;
	@ViewInject(R.id.about_yongjin)
	private ImageView yongjin;
	@ViewInject(R.id.about_help)
	private ImageView help;
	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_aboutus);
		init();
	}

	private void init() {
		// Fills the @ViewInject fields from the layout set in onCreate, so it needs setContentView
		// to have run first and must come before any field is used.
		ViewUtils.inject(this);
		gongneng.setOnClickListener(this);
		use.setOnClickListener(this);
		yongjin.setOnClickListener(this);
		help.setOnClickListener(this);
		back.setOnClickListener(this);
		title.setText("关于我们");
	}

	@Override
	public void onClick(View v) {
		// One intent serves all four page entries, and only the url extra differs; the back case
		// finishes without using it.
		Intent intent = new Intent(this, UIProtrol.class);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.about_gongneng:
			intent.putExtra("url", UIProtrol.ABOUT1);
			startActivity(intent);
			break;
		case R.id.about_use:
			intent.putExtra("url", UIProtrol.ABOUT2);
			startActivity(intent);
			break;
		case R.id.about_yongjin:
			intent.putExtra("url", UIProtrol.ABOUT3);
			startActivity(intent);
			break;
		case R.id.about_help:
			intent.putExtra("url", UIProtrol.ABOUT4);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
