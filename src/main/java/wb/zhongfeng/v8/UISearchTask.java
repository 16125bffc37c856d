/*
 * Shows a search screen whose grid is filled with twelve fixed keyword strings through
 * SearchGridAdapter. Of the injected views, only the cancel text gets a click listener, and it
 * closes the screen.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import wb.zhongfeng.v8.adapter.SearchGridAdapter;

/**
 * 搜索任务
 */
public class UISearchTask extends Activity implements OnClickListener {
	@ViewInject(R.id.search_edit)
	private EditText search;
	@ViewInject(R.id.search_cancel) 
	private TextView cancel;
	@ViewInject(R.id.search_gridview)
	private GridView gridview;
	@ViewInject(R.id.search_searchimg)
	private ImageView searchimg;
	private List<String> list = new ArrayList<String>();
	private SearchGridAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_search_task);
		init();
	}
	
	private void init() {
		// The fields must be injected before initdata runs, because initdata sets the adapter on
		// gridview.
		ViewUtils.inject(this);
		initdata();
		cancel.setOnClickListener(this);
	}
	private void initdata() {
		// The list is filled in this order before the adapter is built, and the adapter receives
		// the same list instance.
		list.add("面膜微商");
		list.add("招聘");
		list.add("商城商家");
		list.add("二度人脉");
		list.add("面膜代理");
		list.add("总代");
		list.add("人脉圈");
		list.add("代理客服");
		list.add("程序员");
		list.add("前程");
		list.add("设计师");
		list.add("找助理");
		adapter = new SearchGridAdapter(this, list);
		gridview.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		// Only cancel is registered with this listener, so the default branch does nothing.
		switch(v.getId()){
		case R.id.search_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
