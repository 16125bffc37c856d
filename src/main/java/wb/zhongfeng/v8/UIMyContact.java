/*
 * Hosts the V脉 people fragment and the phone-contacts fragment in one container. Both tab labels
 * and the title back button send clicks to onClick. onCreate builds both fragments once and picks
 * the starting tab from the intent.
 */
package wb.zhongfeng.v8;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 我的人脉：V脉人脉、手机通讯录两个标签；extra "op" 为 "1" 时打开通讯录，其他打开V脉人脉
 */
public class UIMyContact extends BaseUI implements View.OnClickListener {

	private TextView tabVrenmai, tabContact;
	/**
	 * Both fragments live as long as the activity, so switching tabs reuses them rather than
	 * making new ones.
	 */
	private Fragment vrenmaiFragment, contactFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_mycontact);
		findViewById(R.id.title_back).setOnClickListener(this);
		tabVrenmai = (TextView) findViewById(R.id.mycontact_tab_vrenmai);
		tabContact = (TextView) findViewById(R.id.mycontact_tab_contact);
		tabVrenmai.setOnClickListener(this);
		tabContact.setOnClickListener(this);
		vrenmaiFragment = new FragmentVrenMai();
		contactFragment = new FragmentMyContact();
		showTab("1".equals(getIntent().getStringExtra("op")) ? 1 : 0);
	}

	/**
	 * Index 0 shows vrenmaiFragment and passes contactFragment as the other; index 1 does the
	 * reverse. The chosen label gets #FF1E88E5 and the other #FF888888. Any other index would show
	 * the contact fragment with both labels grey.
	 */
	private void showTab(int index) {
		showFragment(R.id.mycontact_content, index == 0 ? vrenmaiFragment : contactFragment, index == 0 ? contactFragment : vrenmaiFragment);
		tabVrenmai.setTextColor(index == 0 ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF888888"));
		tabContact.setTextColor(index == 1 ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF888888"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.mycontact_tab_vrenmai:
			showTab(0);
			break;
		case R.id.mycontact_tab_contact:
			showTab(1);
			break;
		default:
			break;
		}
	}
}
