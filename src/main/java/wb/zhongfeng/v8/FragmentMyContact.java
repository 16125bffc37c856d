/*
 * Shows the user's contacts from the server, split into joined and not-joined lists with counts,
 * and lets the user search them or overwrite the phone's address book with them. Creation injects
 * the views, picks the query date and starts the first fetch. The search icon and the keyboard
 * search action clear both lists and fetch again with the typed keyword. The response callback
 * appends to the two lists, and keeps the first unfiltered result as a full copy. The download
 * confirmation writes that copy to the phone on a worker thread, which then signals the
 * main-thread handler to close the progress dialog.
 */
package wb.zhongfeng.v8;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.adapter.MyContactIsAdapter;
import wb.zhongfeng.v8.adapter.MyContactNoAdapter;
import wb.zhongfeng.v8.bean.CommBean;
import wb.zhongfeng.v8.bean.MyContactEntity;
import wb.zhongfeng.v8.util.CommonDialog;
import wb.zhongfeng.v8.util.ContactsUtil;
import wb.zhongfeng.v8.util.TShow;

/**
 * @description 通讯录Fragment.
 */
public class FragmentMyContact extends Fragment {
	@ViewInject(R.id.mycontact_frag_isvmai)
	private TextView join;
	@ViewInject(R.id.mycontact_frag_novmai)
	private TextView notjoin;
	@ViewInject(R.id.mycontact_frag_local)
	private TextView download;
	@ViewInject(R.id.mycontact_frag_search)
	private ImageView searicon;
	@ViewInject(R.id.mycontact_frag_searchedit)
	private EditText searchEdit;
	@ViewInject(R.id.mycontact_frag_islistview)
	private ListView isListview;
	@ViewInject(R.id.mycontact_frag_nolistview)
	private ListView notiListview;
	
	/**
	 * Date sent with each contact request: the date cached in the application, or else today's
	 * date formatted as yyyy-MM-dd.
	 */
	private String dateStr;
	private KJHttp kjh;
	/**
	 * Stays true until the first successful load made with an empty search box fills the full
	 * copy; later loads, searches included, leave that copy unchanged.
	 */
	private boolean firstLoad = true;
	/**
	 * Full contact copy that the download action writes to the phone; it is filled only once.
	 */
	private List<MyContactEntity> list = new ArrayList<MyContactEntity>();
	/**
	 * Backing lists of the two adapters. The callback appends to them rather than replacing them,
	 * so each refetch must clear them first.
	 */
	private List<MyContactEntity> isList = new ArrayList<MyContactEntity>();
	private List<MyContactEntity> notList = new ArrayList<MyContactEntity>();
	private MyContactIsAdapter isAdapter;
	private MyContactNoAdapter noAdapter;
	private CommonDialog mDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mycontact, container, false);
		init(view);
		return view;
	}
	private void init(View view){
		ViewUtils.inject(this, view);
		
		notjoin.setOnClickListener(clickListener);
		join.setOnClickListener(clickListener);
		download.setOnClickListener(clickListener);
		searicon.setOnClickListener(clickListener);
		searchEdit.setOnEditorActionListener(editListener);
		
		// The counts start at zero and stay there if no request is sent, for example when no
		// session id exists.
		notjoin.setText(getString(R.string.text_not_join, "0"));
		join.setText(getString(R.string.text_already_join, "0"));
		
		initDate();
	}
	/**
	 * 初始化各种数据包括adapter setAdapter 获取联系人
	 */
	private void initDate(){
		kjh = new KJHttp();
		mDialog = new CommonDialog(getActivity());
		
		String dateCache = MyAppLication.getmContactDate();
		if(TextUtils.isEmpty(dateCache)){
			SimpleDateFormat timeFormat  = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(System.currentTimeMillis());
			dateStr = timeFormat.format(date);
		}else{
			dateStr = dateCache;
		}
		
		isAdapter = new MyContactIsAdapter(getActivity(), isList);
		noAdapter = new MyContactNoAdapter(getActivity(), notList);
		isListview.setAdapter(isAdapter);
		notiListview.setAdapter(noAdapter);
		
		getContactDate();
		// When the application flags a contact change, the replace confirmation is shown at once
		// and the flag is cleared, so it appears only once.
		if(MyAppLication.isChangeContact()){
			showAlertDialog();
			MyAppLication.setChangeContact(false);
		}
	}
	
	/**
	 * 获取用户通话联系人 把数据分为加入/未加入两个.
	 */
	private void getContactDate(){
		HttpParams params = new HttpParams();
		String cookieValue = MyAppLication.myinfo.getJSESSIONID();
		// Without a session id no request is made and no callback runs, so the lists and counts
		// keep their current values.
		if(!TextUtils.isEmpty(cookieValue)){
			params.putHeaders("Cookie", "JSESSIONID="+cookieValue);
			params.put("date", dateStr);
			String searchStr = searchEdit.getText().toString();
			// An empty search box sends no keyword, which requests the unfiltered list.
			if(!TextUtils.isEmpty(searchStr)){
				params.put("keyword", searchStr);
			}
			kjh.post("http://203.0.113.10:8080/VMai/contact/getMyContact", params, false,contactCallback );
		}
		
	}
	private HttpCallBack contactCallback = new HttpCallBack() {
		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			Log.e("ContactCallbackError", "No:"+errorNo+",Msg:"+strMsg);
			TShow.showShort(getActivity(), "获取通讯录失败");
			// On failure the views are refreshed from whatever the lists hold. After a search,
			// which cleared them beforehand, this shows empty lists and zero counts.
			isAdapter.notifyDataSetChanged();
			noAdapter.notifyDataSetChanged();
			join.setText(getString(R.string.text_already_join, isList.size()+""));
			notjoin.setText(getString(R.string.text_not_join, notList.size()+""));
		}
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Log.i("JSON", t);
			CommBean<MyContactEntity> bean = JSONObject.parseObject(t,
					new TypeReference<CommBean<MyContactEntity>>() {});
			// Only a result of "1" fills the lists. A null bean or any other result leaves them
			// unchanged, but the adapters and counts below are still refreshed.
			if(bean != null && bean.getResult().equals("1")){
				List<MyContactEntity> entitys = bean.getEntity();
				if(entitys.size() >0){
					// The full copy is taken only from a load made with an empty search box, so a
					// filtered result never becomes the set written to the phone.
					if(firstLoad && TextUtils.isEmpty(searchEdit.getText())){
						list.addAll(entitys);			//把通讯录缓存一份.
						firstLoad = false;
					}
					List<MyContactEntity> joined = new ArrayList<MyContactEntity>();
					List<MyContactEntity> notJoined = new ArrayList<MyContactEntity>();
					// Contacts whose isVM is "1" go to the joined list and every other value goes
					// to not-joined; for example, flags 1, 0, 1 give two joined and one not
					// joined.
					for(int i = 0;i<entitys.size();i++){
						if(entitys.get(i).getIsVM().equals("1")){
							joined.add(entitys.get(i));
						}else{
							notJoined.add(entitys.get(i));
						}
					}
					isList.addAll(joined);
					notList.addAll(notJoined);
				}
			}
			if(isAdapter != null){
				isAdapter.notifyDataSetChanged();
				join.setText(getString(R.string.text_already_join, isList.size()+""));
			}
			if(noAdapter != null){
				noAdapter.notifyDataSetChanged();
				notjoin.setText(getString(R.string.text_not_join, notList.size()+""));
			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.mycontact_frag_local:
				AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity());
				bulider.setTitle("警告");
				bulider.setMessage("此操作将会将手机的通讯录全部替换掉");
				bulider.setPositiveButton("继续操作", dialogClick);
				bulider.setNegativeButton("取消操作", null);
				bulider.create().show();
				break;
			case R.id.mycontact_frag_isvmai:				//加入
				// With no joined contacts the tap only shows a toast, and both list views keep
				// their state.
				if(isList.size()<=0){
					TShow.showShort(getActivity(), "没有联系人");
					break;
				}
				// When the joined list is hidden, the tap shows it and hides the not-joined list;
				// when it is visible, the tap hides it. The not-joined label below works the same
				// way for its own list.
				if(isListview.getVisibility() == View.GONE){
					isListview.setVisibility(View.VISIBLE);
					notiListview.setVisibility(View.GONE);
				}else if(isListview.getVisibility() == View.VISIBLE){
					isListview.setVisibility(View.GONE);
				}else if(isListview.getVisibility() == View.GONE && notiListview.getVisibility() == View.GONE){
					isListview.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.mycontact_frag_novmai:				//未加入
				if(notList.size()<=0){
					TShow.showShort(getActivity(), "没有联系人");
					break;
				}
				if(notiListview.getVisibility() == View.GONE){
					isListview.setVisibility(View.GONE);
					notiListview.setVisibility(View.VISIBLE);
				}else if(notiListview.getVisibility() == View.VISIBLE){
					notiListview.setVisibility(View.GONE);
				}else if(notiListview.getVisibility() == View.GONE && isListview.getVisibility() == View.GONE){
					notiListview.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.mycontact_frag_search:

				String searchStr = searchEdit.getText().toString();
				if ( searchStr != null) {
					// Both lists are cleared before the fetch because the callback appends to
					// them.
					isList.clear();
					notList.clear();
					getContactDate();
				}
				break;
			}
		}
	};

	private TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager)v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}

				String searchStr = searchEdit.getText().toString();
				if(searchStr != null){
					isList.clear();
					notList.clear();
					getContactDate();
				}
				// Only the search action is consumed; other actions return false and get the
				// editor's default handling.
				handled = true;
			}
			return handled;
		}
	};
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// The progress dialog is closed only while the fragment is still attached to an
				// activity.
				if(getActivity() != null) mDialog.closeDialog();
				break;
			}
		};
	};
	private DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The full copy stays empty until a first unfiltered load succeeds, so before then
			// nothing is deleted or written.
			if(list.isEmpty()){
				TShow.showShort(getActivity(), "没有联系人");
				return;
			}
			mDialog.showDialog("下载联系人中...");
			// The application context is captured before the thread starts, so the worker does not
			// depend on the fragment's activity.
			final Context context = getActivity().getApplicationContext();
			new Thread(){
				public void run() {
					// All phone contacts are deleted first and then the full copy is inserted; the
					// message with what set to 1 then tells the handler to close the dialog.
					ContactsUtil.deleteAll(context);
					ContactsUtil.addContacts(context.getContentResolver(),list);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				};
			}.start();
			
		}
	};

	/**
	 * Same confirmation as the download label, shown on creation when the application flags a
	 * contact change.
	 */
	private void showAlertDialog(){
		AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity());
		bulider.setTitle("警告");
		bulider.setMessage("此操作将会将手机的通讯录全部替换掉");
		bulider.setPositiveButton("继续操作", dialogClick);
		bulider.setNegativeButton("取消操作", null);
		bulider.create().show();
	}
}
