/*
 * Shows the contacts stored in a local xUtils database as a checkable list, filters them by job or
 * username, and deletes the selected ones. The list field backs the adapter, and the selection
 * lives in the adapter's static map from position to boolean, so every step that changes the list
 * also resets or reads that map by index. Deletion runs on a worker thread that passes each
 * selected contact's username to ContactsUtil.deleteContact and deletes its database row, then
 * posts a message. The handler, on the main thread, removes the same positions from the list and
 * refreshes the view.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import wb.zhongfeng.v8.adapter.ContactManageAdapter;
import wb.zhongfeng.v8.bean.Contactsdb;
import wb.zhongfeng.v8.util.CommonDialog;
import wb.zhongfeng.v8.util.ContactsUtil;
import wb.zhongfeng.v8.util.DbConfig;
import wb.zhongfeng.v8.util.TShow;

public class UIContactMange extends Activity implements View.OnClickListener {

	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.contact_manager_listview)
	private ListView listview;
	@ViewInject(R.id.contact_manager_edit)
	private EditText edittext;
	@ViewInject(R.id.contact_manager_search)
	private ImageView search;
	@ViewInject(R.id.contact_manager_all)
	private TextView selectAll;
	@ViewInject(R.id.contact_manager_ok)
	private TextView ok;
	/**
	 * The adapter shares this list, and its positions are the keys of the selection map, so the
	 * two must change together.
	 */
	private List<Contactsdb> list = new ArrayList<Contactsdb>();
	private DbUtils db;
	private ContactManageAdapter adapter;
	/**
	 * Records whether the last select-all click selected or cleared everything; each search sets
	 * it back to false so the next click selects all.
	 */
	private boolean isAll = false;
	private CommonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_contact_manager);
		init();
	}

	private void init() {
		// Must run before any listener is set, since the annotated view fields stay null until
		// injected.
		ViewUtils.inject(UIContactMange.this);
		// Pan mode moves the window to keep the search box above the keyboard instead of resizing
		// the list.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		selectAll.setOnClickListener(this);
		ok.setOnClickListener(this);
		edittext.setOnEditorActionListener(editListener);
		title.setText("通讯录管理");
		initData();
	}

	private void initData() {
		db = DbUtils.create(this, DbConfig.CONTACT_DBNAME);
		try {
			db.createTableIfNotExist(Contactsdb.class);
			// On a database error the list stays empty and the adapter is still attached below.
			list.addAll(db.findAll(Contactsdb.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter = new ContactManageAdapter(UIContactMange.this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.contact_manager_search:
			searchRen();
			break;
		case R.id.contact_manager_ok:
			dialog=new CommonDialog(this);
			dialog.showDialog("删除中");
			// Results go back through handler because the dialog and adapter belong to the main
			// thread. The first failure stops the loop, so contacts deleted before it are gone
			// while the list still shows them.
			new Thread(){
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						// Reads the map by list position, so it expects an entry for every index
						// below list.size().
						boolean selected=ContactManageAdapter.getIsSelected().get(i);
						if(selected){
							try {
								ContactsUtil.deleteContact(UIContactMange.this,list.get(i).getUsername());
								db.delete(list.get(i));
							} catch (Exception e) {
								e.printStackTrace();
								Message emsg=new Message();
								emsg.what=-1;
								handler.sendMessage(emsg);
								return;
							}
						}
						
					}
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}.start();
			break;
		case R.id.contact_manager_all:
			// Each click flips between all selected and all cleared; for 3 rows the first click
			// puts true at 0, 1 and 2, the next puts false there.
			if(!isAll){
				for (int i = 0; i < list.size(); i++) {
					ContactManageAdapter.getIsSelected().put(i, true);
				}
				isAll=true;
			}else {
				for (int i = 0; i < list.size(); i++) {
					ContactManageAdapter.getIsSelected().put(i, false);
				}
				isAll=false;
			}
			adapter.notifyDataSetChanged(); 
			break;
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's ViewHolder comes from the view tag; the checkbox is toggled first and its
			// new state stored, so the map matches what is drawn.
			ContactManageAdapter.ViewHolder vh = (ContactManageAdapter.ViewHolder) view.getTag();
			vh.cb.toggle();
			ContactManageAdapter.getIsSelected().put(position,vh.cb.isChecked() );
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				TShow.showShort(UIContactMange.this, "删除失败");
				dialog.closeDialog();
				break;
			case 1:
				// Walks backwards so that removing an index does not shift the positions still to
				// check. With 3 rows and 0 and 2 selected, it removes 2 and then 0, leaving old
				// row 1 at index 0 with map[0] false.
				for(int i = list.size()-1; i >=0 ; i--){
					boolean selected = ContactManageAdapter.getIsSelected().get(i);
		             if(selected){
		            	 ContactManageAdapter.getIsSelected().put(i, false);
		            	 list.remove(i);
		             }
				}
				TShow.showShort(UIContactMange.this, "删除成功");
				dialog.closeDialog();
				adapter.notifyDataSetChanged(); 
				break;

			}
		}
	};

	/**
	 * Handles the keyboard's search action by hiding the keyboard and running the same search as
	 * the icon; returning true consumes the action.
	 */
	TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromInputMethod(v.getApplicationWindowToken(), 0);
				}
				searchRen();
				result = true;
			}
			return result;
		}
	};

	/**
	 * Refills the list with rows whose job or username contains the box text, using LIKE with % on
	 * both sides, so an empty box matches every row. It then clears the selection for each new
	 * position and resets isAll.
	 */
	private void searchRen() {
		String searchStr = edittext.getText().toString();

		if (searchStr != null) {
			list.clear();
		}
		List<Contactsdb> cache = null;
		try {
			cache = db.findAll(Selector.from(Contactsdb.class)
					.where("job", "like", "%" + searchStr + "%")
					.or("username", "like", "%" + searchStr + "%"));
			if (cache != null && cache.size() > 0) {
				list.addAll(cache);
				adapter.notifyDataSetChanged();
			} else {
				// the list was cleared above, so the adapter must be told
				adapter.notifyDataSetChanged();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Only keys below the new size are reset; entries for higher positions keep their old
		// values.
		for (int i = 0; i < list.size(); i++) {
			ContactManageAdapter.getIsSelected().put(i, false);
		}
		isAll = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Any Enter key event is consumed here and runs a search, so it never reaches the focused
		// view.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && this.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getApplicationWindowToken(), 0);
			}
			searchRen();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;

	}

}
