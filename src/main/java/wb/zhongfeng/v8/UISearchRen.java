/*
 * Screen for searching people by keyword within a chosen city and area, ticking results, and
 * downloading the ticked people into the phone's contacts and a local database. A keyword can come
 * from the auto-complete box, the Enter, Go or Search keys, the hot-word popup or the search icon;
 * each of these routes calls getSearchRen, and searchCallback appends the results to list and
 * rebinds the list view. Tick state lives in SearchRenAdapter's shared map, indexed by position in
 * list, and checkNum mirrors the number of ticked rows. The province, city and area wheels are
 * filled from a bundled JSON file; moving one wheel refreshes the wheels below it. Downloading
 * posts the ticked ids, then stores the returned phones and writes contacts.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.adapter.SearchRenAdapter;
import wb.zhongfeng.v8.adapter.SearchRenAdapter.ViewHolder;
import wb.zhongfeng.v8.adapter.WheelAdapter;
import wb.zhongfeng.v8.bean.CommBean;
import wb.zhongfeng.v8.bean.Contactsdb;
import wb.zhongfeng.v8.bean.GetPhoneEntity;
import wb.zhongfeng.v8.bean.SearchRenList;
import wb.zhongfeng.v8.bean.SearchTypeBean;
import wb.zhongfeng.v8.json.LocationJson;
import wb.zhongfeng.v8.json.SearchRen;
import wb.zhongfeng.v8.util.ContactsUtil;
import wb.zhongfeng.v8.util.DbConfig;
import wb.zhongfeng.v8.util.HttpUrl;
import wb.zhongfeng.v8.util.PreferenceUtils;
import wb.zhongfeng.v8.util.TShow;

/**
 * 搜索人脉界面
 * */
public class UISearchRen extends Activity implements OnClickListener, OnWheelChangedListener, OnRefreshListener2<ListView>  {
	@ViewInject(R.id.searchren_imgsearch)
	private ImageView searchImg;
	@ViewInject(R.id.searchren_checknum)
	private TextView checkCount;
	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.searchren_all)
	private TextView selectAll;
	@ViewInject(R.id.searchren_city)
	private TextView city;
	@ViewInject(R.id.searchren_textarea)
	private TextView textarea;
	@ViewInject(R.id.searchren_area)
	private RelativeLayout area;
	@ViewInject(R.id.searchren_checknum)
	private TextView count;
	@ViewInject(R.id.searchren_download)
	private TextView downRen;
	@ViewInject(R.id.title_ok)
	private TextView myRenMai;
	@ViewInject(R.id.id_queding)
	private Button queding;
	@ViewInject(R.id.id_quxiao)
	private Button quxiao;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.searchren_autotext)
	private AutoCompleteTextView autoText;
	
	/**
	 * Root layout used as the anchor when the hot-word popup is shown.
	 */
	private RelativeLayout layout;
	private TextView windowCencal;
	/**
	 * Suggestion adapter for autoText; it is rebuilt both by the hot-word request and by each
	 * keyword-suggestion response.
	 */
	private ArrayAdapter<String> typesAdapter;
	private ImageView windowSearch;
	private EditText windowEdit;
	private GridView windowGridview;
	/**
	 * Hot words for the popup grid; it stays null until the hot-word request in initWindow
	 * succeeds.
	 */
	private List<String> windowList;
	private LocationJson locationJson;
	
	private PopupWindow popupwindow;
	/**
	 * Suggestion strings for autoText; hot words fill it first, then every text change clears it
	 * and typeCallback refills it.
	 */
	private List<String> typeList = new ArrayList<String>();
	private SearchTypeBean bean;
	private KJHttp kjh;
	private SearchRen sr;
	private PullToRefreshListView plistview;
	/**
	 * Number of ticked rows; new searches reset it to 0, and the download progress dialog uses it
	 * as its maximum.
	 */
	private int checkNum = 0;
	/**
	 * Accumulated search results; a new search clears it, while pull-up appends the next response
	 * to it.
	 */
	private List<SearchRenList> list = new ArrayList<SearchRenList>();
	private SearchRenAdapter adapter;
	private WheelView mProvince,mCity,mArea;
	/**
	 * Province name to its city names, built once in initDatas.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * City name to its area names; it is keyed by city name alone, so a city name that appears
	 * under two provinces keeps the areas read last.
	 */
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	/**
	 * Region picker panel; the city or area tap shows it, and confirm or cancel hides it.
	 */
	private View princeView;
	/**
	 * Area currently on the area wheel; the confirm button refuses to close the picker while it is
	 * empty.
	 */
	private String mCurrentAreaName = "";
	private String[] mProvinceDatas;
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private ProgressDialog proDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_search_renmai);
		init();
	}
	private void init(){
		ViewUtils.inject(this);
		// 初始化地址选择器
		princeView = findViewById(R.id.searchren_prince);
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		plistview = (PullToRefreshListView) findViewById(R.id.seachren_listvew);
		layout = (RelativeLayout) findViewById(R.id.searchren_lyaout);
		autoText.setOnClickListener(this);
		back.setOnClickListener(this);
		myRenMai.setText("我的人脉");
		myRenMai.setOnClickListener(this);
		title.setText("搜索人脉");
		city.setOnClickListener(this);
		area.setOnClickListener(this);
		searchImg.setOnClickListener(this);
		city.setOnClickListener(this);
		selectAll.setOnClickListener(this);
		downRen.setOnClickListener(this);
		queding.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		kjh = new KJHttp();
		autoText.requestFocus();
		autoText.setOnEditorActionListener(onEdit);
		// From here on, every change to autoText's text, including setText calls made by the
		// popup, fires a suggestion request.
		autoText.addTextChangedListener(tw);
		initAutoText();
		plistview.setMode(Mode.PULL_FROM_END);
		plistview.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_upull));
		plistview.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.pull_loading));
		plistview.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.pull_release));
		plistview.setOnItemClickListener(listviewLinster);
		plistview.setOnRefreshListener(this);
		mProvince  = (WheelView) findViewById(R.id.id_province);
		mCity = (WheelView) findViewById(R.id.id_city);
		mArea = (WheelView) findViewById(R.id.id_area);
		// Must run before the province wheel gets its adapter, because it fills mProvinceDatas and
		// both lookup maps.
		initDatas();
		mProvince.setViewAdapter(new WheelAdapter(this, mProvinceDatas));
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);
		mProvince.setVisibleItems(5);	
		mCity.setVisibleItems(5);	
		mArea.setVisibleItems(5);
		setWheelType(mArea);
		setWheelType(mCity);
		setWheelType(mProvince);
		// Sets the current province, city and area names from the wheels' starting items, so
		// mCurrentCityName is set before any onChanged call reads it.
		updateCities();
		updateAreas();
		// Restores the saved city and district labels and opens the contacts database used by the
		// download step.
		initData();
		initWindow();
	}
	private void setWheelType(WheelView wheel){
		wheel.setWheelBackground(R.drawable.wheel_bg_white);
		wheel.setWheelForeground(R.drawable.wheel_val_holo);
		// Zero shadow colour on each wheel.
		wheel.setShadowColor(0,0,0);
	}
	/**
	 * 初始化弹出对话框
	 * */
	private void initWindow(){
		View convertView = LayoutInflater.from(this).inflate(R.layout.ui_search_task, null);
		// Full-screen popup holding a keyword box, a cancel link and a grid of hot words.
		popupwindow = new PopupWindow(convertView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,false);
		windowCencal = (TextView) convertView.findViewById(R.id.search_cancel);
		windowSearch = (ImageView) convertView.findViewById(R.id.search_searchimg);
		windowEdit = (EditText) convertView.findViewById(R.id.search_edit);
		// Focusable so the popup's edit box can take keyboard input.
		popupwindow.setFocusable(true);
		windowGridview = (GridView) convertView.findViewById(R.id.search_gridview);
		windowCencal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		windowSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input just closes the popup; otherwise the text is copied into autoText,
				// the tick state is reset, and a fresh search starts.
				if (!TextUtils.isEmpty(windowEdit.getText().toString())) {
					autoText.setText(windowEdit.getText().toString());
					String searchText = autoText.getText().toString();
					list.clear();
					checkNum = 0 ;
					checkCount.setText("0");
					getSearchRen(searchText);
				}
				popupwindow.dismiss();
			}
		});
		windowEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's Search action starts a search; returning true consumes every
				// editor action from this box.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					if(imm.isActive())  
					{  
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
					}   
					if (!TextUtils.isEmpty(windowEdit.getText().toString())) {	
						autoText.setText(windowEdit.getText().toString());
						String searchText = autoText.getText().toString();
						popupwindow.dismiss();
						list.clear();
						checkNum = 0;
						checkCount.setText("0");
						getSearchRen(searchText);
					}else{
						TShow.showShort(UISearchRen.this, "请输入搜索关键字");
					}
				}
				return true;
			}
		});
		// Second hot-word request, this one feeding the popup grid rather than autoText's
		// suggestions.
		HttpParams params = new HttpParams();
		params.putHeaders("Cookie", new HttpUrl().COOKIE_VALUES);
		String urlstr = "http://203.0.113.10:8080/VMai/renmai/getHotWords";
		kjh.get(urlstr, params,false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("HotWordError", strMsg);
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				windowList = new ArrayList<String>();
				try {
					// The response must be an object whose "entity" array holds objects with a
					// "word" string; a malformed body is logged and leaves the grid empty.
					JSONArray array = new org.json.JSONObject(t).getJSONArray("entity");
					for (int i = 0 ; i < array.length() ; i++) {
						org.json.JSONObject entityObj = array.getJSONObject(i);
						windowList.add(entityObj.getString("word"));
					}
					ArrayAdapter<String> windowAdapter = new ArrayAdapter<String>(UISearchRen.this, R.layout.item_search_gridview,R.id.item_search_hottext,windowList);
					windowGridview.setAdapter(windowAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		windowGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Uses the tapped hot word as the keyword; results and tick count are reset, and
				// because the request is asynchronous the reset still happens before the response
				// arrives.
				autoText.setText(windowList.get(arg2));
				list.clear();
				String searchText = autoText.getText().toString();
				getSearchRen(searchText);
				checkNum = 0;
				checkCount.setText("0");
				popupwindow.dismiss();
			}
		});
	}
	/**
	 * 初始化人脉信息页面数据
	 * */
	private void initData(){
		// Last saved city and district; when either is empty the matching label keeps its current
		// text.
		String citytext = PreferenceUtils.getPrefString(this, "CITY");
		String areatext = PreferenceUtils.getPrefString(this, "DISTRICT");
		if (!TextUtils.isEmpty(citytext)) {
			city.setText(citytext);
		}
		if (!TextUtils.isEmpty(areatext)) {
			textarea.setText(areatext);
		}
		// Creates the Contactsdb table if absent, so saveAll in the download callback has a table
		// to write to.
		db = DbUtils.create(this, DbConfig.CONTACT_DBNAME);
		try {
			db.createTableIfNotExist(Contactsdb.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求热词数据
	 * */
	private void initAutoText(){
		HttpParams params = new HttpParams();
		params.putHeaders("Cookie", new HttpUrl().COOKIE_VALUES);
		String urlstr = "http://203.0.113.10:8080/VMai/renmai/getHotWords";
		// Seeds autoText's suggestions with hot words parsed from the "entity" array's "word"
		// fields.
		kjh.get(urlstr, params,false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONArray array = new org.json.JSONObject(t).getJSONArray("entity");
					for (int i = 0 ; i < array.length() ; i++) {
						org.json.JSONObject entityObj = array.getJSONObject(i);
						typeList.add(entityObj.getString("word"));
					}
					typesAdapter = new ArrayAdapter<String>(
							UISearchRen.this,
							R.layout.item_seekitem,
							R.id.text1,typeList);
						autoText.setAdapter(typesAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.e("HotWordError", strMsg);
			}
		});
	}
	/**
	 * 请求搜索人员的数据
	 * */
	public void getSearchRen(String searchText){
		HttpParams params = new HttpParams();
		// Authenticates with the session id held in MyAppLication.myinfo.
		params.putHeaders("Cookie", "JSESSIONID="+MyAppLication.myinfo.getJSESSIONID());
		params.put("type", searchText);
		// City and area are sent as the exact text shown in the two labels, which the region
		// picker or saved preferences set.
		params.put("city", city.getText().toString());
		params.put("area", textarea.getText().toString()); 
		Log.i("params",searchText+" >>>>>> "+city.getText().toString()+" >>>>> "+textarea.getText().toString());
		// The request carries only keyword, city and area, so a repeated call (as in pull-up)
		// sends identical parameters and its rows are appended to list.
		kjh.post("http://203.0.113.10:8080/VMai/renmai/searchUserInfo", params, false, searchCallback);
	}
	/**
	 * 搜索人脉结果的回调
	 * */
	private HttpCallBack searchCallback = new HttpCallBack() {

		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			Log.e("searchCallbackError", errorNo+">>>>"+strMsg);
			// Ends any pull-up spinner so the list is usable after a network error.
			plistview.onRefreshComplete();
			TShow.showShort(UISearchRen.this, "网络错误");
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			plistview.onRefreshComplete();
			// SearchRen parses the body; a result of "1" means the entity list holds search hits.
			sr = new SearchRen(t);
			Log.i("text>>>>>>", sr.toString());
			if (sr != null && sr.getResult().equals("1")) {//该键为1的时候返回数据
				if (sr.getResult().equals("1") && sr.getEntity().size() > 0) {
					// Appends rather than replaces, then binds a new adapter over the whole
					// accumulated list.
					list.addAll(sr.getEntity());
					adapter = new SearchRenAdapter(UISearchRen.this, list);
					plistview.setAdapter(adapter);
					plistview.onRefreshComplete();
				}else{
					TShow.showShort(UISearchRen.this, sr.getTag());
				}
				// When result is "1" but the entity list is empty, both the tag message and the
				// no-data message are shown.
				if (sr.getEntity().size()==0) {
					TShow.showShort(UISearchRen.this, "没有找到数据");
				}
			}else{
				TShow.showShort(UISearchRen.this, sr.getTag());
			}
		}
	};
	/**
	 * 判断输入完成，开始搜索
	 * */
	private OnEditorActionListener onEdit = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Handles the keyboard's Go action: it hides the keyboard and starts a fresh search
			// with the trimmed text.
			if (actionId == EditorInfo.IME_ACTION_GO) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				if(imm.isActive())  
				{  
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
				} 
				String searchText = autoText.getText().toString().trim();
				if (!TextUtils.isEmpty(searchText)) {
					list.clear();
					checkNum = 0;
					checkCount.setText("0");
					getSearchRen(searchText);
				}else{	
					TShow.showShort(UISearchRen.this, "请输入搜索信息");

				}
			}
			// Returns false so the editor's default action handling still runs.
			return false;
		}
	};
	/**
	 * 开始请求搜索框的内容
	 * */
	private TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The suggestion list is emptied on every change and refilled only when typeCallback
			// receives categories.
			typeList.clear();
			String checkText = autoText.getText().toString().trim();
			HttpParams params = new HttpParams();
			params.putHeaders("Cookie", "JSESSIONID="+MyAppLication.myinfo.getJSESSIONID());
			// Sends the trimmed current text as the prefix for category suggestions.
			params.put("PriKey",checkText);
			kjh.post("http://203.0.113.10:8080/VMai/user/getSeachType", params, false, typeCallback);
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * 搜索类别的回调，填充输入框的下拉提示
	 * */
	private HttpCallBack typeCallback = new HttpCallBack() {
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Log.i("searchInfo",t);
			// fastjson maps the body into SearchTypeBean; each entity's category becomes one
			// suggestion.
			SearchTypeBean types = JSONObject.parseObject(t,SearchTypeBean.class);
			if (types.getEntity() != null && types.getEntity().size() >0) {
				for (int i = 0; i < types.getEntity().size(); i++) {
					typeList.add(types.getEntity().get(i).getCategory());
				}
				Log.i("text", typeList.toString());
				typesAdapter = new ArrayAdapter<String>(
						UISearchRen.this,
						R.layout.item_seekitem,
						R.id.text1,typeList);
					autoText.setAdapter(typesAdapter);
				// Opens the drop-down right away, so suggestions appear without waiting for the
				// view's own filtering.
				autoText.showDropDown();
			}else{
				return;
			}
		}
	};
	/**
	 * 点击事件处理
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Opens the user's own contacts screen with extra "op" set to "0".
		case R.id.title_ok:
			Intent intent1 = new Intent(this,UIMyContact.class);
			intent1.putExtra("op", "0");
			startActivity(intent1);
			break;
		case R.id.searchren_city:
			princeView.setVisibility(View.VISIBLE);
			break;
		case R.id.searchren_area:
			princeView.setVisibility(View.VISIBLE);
			break;
		// Resets the tick count before checking the input, so an empty keyword still clears the
		// counter but keeps the current list.
		case R.id.searchren_imgsearch:
			checkNum = 0;
			checkCount.setText("0");
			String searchText = autoText.getText().toString().trim();
			if (!TextUtils.isEmpty(searchText)) {
				list.clear();
				getSearchRen(searchText);
			}else{
				TShow.showShort(UISearchRen.this, "请输入搜索信息");
			}
			break;
		// Tapping the search box opens the hot-word popup instead of plain editing.
		case R.id.searchren_autotext:
			popupwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
			break;
		case R.id.searchren_download:
			if (checkNum <= 0) {
				TShow.showShort(this, "请选择下载 的人脉");
				break;
			}
			// The progress dialog is driven by a timer thread and is not tied to the download
			// request: for checkNum 3 it gets messages 0 to 3 about 500 ms apart, shows progress
			// 0, 1, 2, and message 3 closes it.
			proDialog = new ProgressDialog(this);
			proDialog.setMax(checkNum);
			proDialog.setProgress(0);
			proDialog.setMessage("正在为您下载联系人");
			proDialog.setCancelable(false);
			proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			proDialog.show();
			new Thread(){
				@Override
				public void run() {
					for (int i = 0; i < checkNum+1; i++) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						 Message msg = new Message();
						 msg.what=i;
						 downHandler.sendMessage(msg);
					}
				}
			}.start();
			// Collects the ids of ticked rows, reading the tick map by list index, so tick keys
			// must match positions in list.
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (SearchRenAdapter.getIsSelected().get(i)) {
					buffer.append(list.get(i).getId()).append(",");
				}
			}
			if (buffer.length() > 0) {
				// Drops the trailing comma, e.g. "12,15," becomes "12,15".
				String ids = buffer.substring(0, buffer.length()-1);
				HttpParams params = new HttpParams();
				params.putHeaders("Cookie", "JSESSIONID="+MyAppLication.myinfo.getJSESSIONID());
				params.put("ids", ids);
				kjh.post("http://203.0.113.10:8080/VMai/renmai/updateDownLog", params, false, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.e("DownCallbackError", "Num: "+errorNo+" Msg:"+strMsg);
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					// Parses the response as a CommBean whose entity is a list of id and phone
					// pairs; a null bean or entity leaves everything unchanged.
					CommBean<GetPhoneEntity>bean = JSONObject.parseObject(t,new TypeReference<CommBean<GetPhoneEntity>>(){});
					List<GetPhoneEntity> entity = bean != null ? bean.getEntity() : null;
					 if (entity != null && entity.size() > 0) {
						for (int i = 0; i < entity.size(); i++) {
							// Records the phone in the adapter's shared map under the person's id.
							SearchRenAdapter.getHasPhone().put(entity.get(i).getId(), entity.get(i).getPhone());
							final List<Contactsdb> dblist = new ArrayList<Contactsdb>();
							// Matching rows go through a set, so rows equal under Contactsdb's
							// equals are written only once per returned entity.
							Set<Contactsdb> contactsSet = new HashSet<Contactsdb>();
							for (int j = 0; j < list.size(); j++) {
								if (list.get(j).getId().equals(entity.get(i).getId())) {
									Contactsdb cd = new Contactsdb();
									cd.setHead(list.get(j).getHead());
									cd.setId(list.get(j).getId());
									cd.setJob(list.get(j).getJob());
									cd.setNote(list.get(j).getNote());
									// Stored names get the prefix "V脉_" ahead of the search
									// username.
									cd.setUsername("V脉_"+list.get(j).getUsername());
									cd.setPhone(entity.get(i).getPhone());
									contactsSet.add(cd);
								}
							}
							dblist.addAll(contactsSet);
							try {
								// The device contacts are written on a new thread, while the
								// database save runs on the callback thread; one thread is started
								// for each returned entity.
								new Thread(){
									@Override
									public void run() {
										ContactsUtil.addSearchContacts(UISearchRen.this.getContentResolver(), dblist);
									}
								}.start();
								db.saveAll(dblist);
							} catch (Exception e) {
								e.printStackTrace();
							}												
						}
					// Redraws the rows after all returned phones are recorded.
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					}
					}
				});
			}else{
				TShow.showShort(this, "请选择下载 的人脉");
			}
			break;
		case R.id.searchren_all:
			if (list != null && list.size() > 0) {
				// Toggle: if every row is ticked, all are unticked; otherwise all are ticked. For
				// example, with 5 rows and 2 ticked, the result is 5 ticked and checkNum 5.
				if (checkNum == list.size()) {
					for (int i = 0; i < list.size(); i++) {
						SearchRenAdapter.getIsSelected().put(i, false);
					}
					checkNum = 0;
					checkCount.setText(checkNum+"");
				}else{
					for (int i = 0; i < list.size(); i++) {
						SearchRenAdapter.getIsSelected().put(i, true);
					}
					checkNum = list.size();
					checkCount.setText(checkNum+"");
				}
				// adapter exists here because list only gains rows in searchCallback, which also
				// creates the adapter.
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.id_queding:
			// A city whose area list is missing holds the placeholder "", so it can't be confirmed
			// and the picker stays open with a prompt.
			if (TextUtils.isEmpty(mCurrentAreaName)) {
				TShow.showShort(this, "请选择地区");
			}else{
				city.setText(mCurrentCityName);
				textarea.setText(mCurrentAreaName);
				princeView.setVisibility(View.GONE);
			}
			break;
		case R.id.id_quxiao:
			princeView.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * 初始化选择地址
	 * */
	private void initDatas(){
		// Loads the region data as a classpath resource at /assets/location.json rather than
		// through the asset manager.
		InputStream in = UISearchRen.class.getResourceAsStream("/assets/location.json");
		String json = null;
		try {
			json = convertStreamToString(in).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// LocationJson supplies the province names, each province's cities and each city's
		// regions, which the loops below copy into the two maps.
		locationJson = new LocationJson(json);
		mProvinceDatas = locationJson.getShenfeng();
		for (int i = 0; i < mProvinceDatas.length; i++) {
			String[] cityDates = locationJson.getCity(mProvinceDatas[i]);
			mCitisDatasMap.put(mProvinceDatas[i], cityDates);
			for (int j = 0; j < cityDates.length; j++) {
				String[] areasDates = locationJson.getRegion(mProvinceDatas[i], cityDates[j]);
				mAreaDatasMap.put(cityDates[j], areasDates);
			}
		}
	}
	/**
	 * 转换地区流数据
	 * */
	public String convertStreamToString(InputStream is) throws UnsupportedEncodingException{
		// Decodes as UTF-8 and joins lines with no separator, which is harmless for JSON; a read
		// error stops reading and returns what was read so far.
		InputStreamReader in = new InputStreamReader(is,"UTF-8");
		BufferedReader reader = new BufferedReader(in);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				// The stream is closed whether or not reading succeeded.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change cascades through updateCities into updateAreas; a city change only
		// refreshes areas; an area change only updates the selected area name.
		if (wheel == mProvince){
			updateCities();
		}else if(wheel == mCity){
			updateAreas();
		}else if (wheel == mArea){
			// Indexes the area array of the city currently shown, so updateAreas must have set
			// mCurrentCityName for this wheel's contents.
			mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName)[newValue];
		}
	}
	private void updateAreas(){
		int pCurrent = mCity.getCurrentItem();
		// Relies on mCurrentProviceName set by updateCities, so cities must be updated before
		// areas.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mAreaDatasMap.get(mCurrentCityName);
		if (areas == null) {
			// A city with no area entry gets a one-item blank wheel, and the selected area becomes
			// "", which blocks confirmation.
			areas = new String[]{""};
		}
		mArea.setViewAdapter(new WheelAdapter(this, areas));
		mArea.setCurrentItem(0);
		mCurrentAreaName = areas[0];
	}
	private void updateCities(){
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[]{""};
		}
		mCity.setViewAdapter(new WheelAdapter(this, cities));
		// The city wheel restarts at its first item on each province change, then areas are
		// rebuilt to match.
		mCity.setCurrentItem(0);
		updateAreas();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending KJHttp requests when the screen is destroyed.
		kjh.cancelAll();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { 
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up resends the current keyword without clearing list, so the new response is
		// appended below the existing rows.
		String text = autoText.getText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			getSearchRen(text);
		}else{
			// Ends the spinner here too, because no request is sent for an empty keyword.
			plistview.onRefreshComplete();
			TShow.showShort(UISearchRen.this, "请输入搜索信息");
		}
	}
	/**
	 * 监听给用户的回车事件
	 * */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is intercepted for the whole screen and never reaches super; only the key-down
		// starts a search, and key-up returns false.
		if ((event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return false;
			}
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive() && getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			String searchText = autoText.getText().toString().trim();
			if (!TextUtils.isEmpty(searchText)) {
				list.clear();
				checkNum = 0;
				checkCount.setText(checkNum+"");
				getSearchRen(searchText);
			}else{
				TShow.showShort(UISearchRen.this, "请输入搜索信息");
			}
			return false;
		}else{
		return super.dispatchKeyEvent(event);
		}
	}
	private Handler downHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, so the dialog is updated from the UI
			// thread; any message index at or above checkNum closes it.
			if (msg.what >= checkNum) {
				proDialog.cancel();
			}else{
				proDialog.setProgress(msg.what);
			}
		}
	};
	private OnItemClickListener listviewLinster = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ViewHolder vh = (ViewHolder) view.getTag();
			vh.cb.toggle();
			// Stores the tick at position-1 because the clicked position counts one leading row
			// before the first result: tapping the first result gives position 1, stored at index
			// 0 to match list.
			SearchRenAdapter.getIsSelected().put(position-1, vh.cb.isChecked());
			if (vh.cb.isChecked()) {
				checkNum++;
			}else{
				checkNum--;
			}
			checkCount.setText(checkNum+"");			
		}

	};
	/**
	 * Contacts database opened in initData and written in the download callback.
	 */
	private DbUtils db;
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what >= 100) {
				proDialog.dismiss();
			}
		};
	};
}
