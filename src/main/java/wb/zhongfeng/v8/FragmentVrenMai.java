/*
 * Shows a paged list of connections from the server, with the total count in a header and an
 * optional keyword filter. Creation injects the views, allows pulling only from the list's end,
 * and loads page 1. Each pull-up loads the next page until the reported total page count is
 * reached, and the callback appends results to the adapter's list. A tap on the search icon or an
 * editor action in the search box clears the list, resets to page 1 and fetches again with the
 * typed keyword.
 */
package wb.zhongfeng.v8;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.adapter.VRenmaiAdapter;
import wb.zhongfeng.v8.entity.RenmaiEntity;
import wb.zhongfeng.v8.json.RenMaiResult;
import wb.zhongfeng.v8.util.TShow;

/**
 * @description V脉人脉的Fragment.
 */
public class FragmentVrenMai extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{
	private PullToRefreshListView listview;
	@ViewInject(R.id.vrenmai_text1)
	private TextView tv;
	@ViewInject(R.id.vrenmai_searchedit)
	private TextView edit;
	@ViewInject(R.id.vrenmai_search)
	private ImageView search;
	
	private VRenmaiAdapter adapter;
	private KJHttp kjh;
	private RenMaiResult result;
	
	/**
	 * Page number of the latest request, starting at 1. It is raised just before loading the next
	 * page and reset to 1 for each new search.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Keyword read from the search box on each search; an empty one is left out of the request.
	 */
	private String keyword;
	private List<RenmaiEntity> list = new ArrayList<RenmaiEntity>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vrenmai, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		ViewUtils.inject(this, view);
		
		listview = (PullToRefreshListView)view.findViewById(R.id.vrenmai_listview);
		// Only pulling from the list's end is enabled, and this drives paging through
		// onPullUpToRefresh.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(this);
		edit.setOnEditorActionListener(onEdit);
		search.setOnClickListener(this);
		initDate();
	}
	private void initDate(){
		kjh = new KJHttp();
		adapter = new VRenmaiAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		getRenmai();
	}
	private void getRenmai(){
		HttpParams params = new HttpParams();
		String cookieValue = MyAppLication.myinfo.getJSESSIONID();
		// Without a session id no request is sent, and the refresh indicator is not completed
		// here.
		if(!TextUtils.isEmpty(cookieValue)){
			params.putHeaders("Cookie", "JSESSIONID="+cookieValue);
			params.put("type", 1);
			params.put("pageNumber", page);
			params.put("pageSize", pageSize);
			if(!TextUtils.isEmpty(keyword)){
				params.put("keyword", keyword);
			}
			kjh.post("http://203.0.113.10:8080/VMai/user/getPushDetail", params,false, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					Log.e("NO: "+errorNo, strMsg);
					listview.onRefreshComplete();
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.i("success", t);
					// The result is kept so that later pull-ups can compare page counts. The
					// header total is set only for page 1, so paging does not rewrite it.
					result = new RenMaiResult(t);
					List<RenmaiEntity> entitys = result.getPage().getEntitys();
					if(entitys != null && entitys.size() >0){
						list.addAll(entitys);
						if(page == 1){
							tv.setText(getString(R.string.text_vrenmain_get, result.getPage().getTotalRow()));
						}
					}
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}
				
			});
		}
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads more while the parsed total page count exceeds the current page. For example, with
		// 3 pages, pulls from pages 1 and 2 load pages 2 and 3, and the next pull shows the end
		// toast. The toast also shows before any result has arrived.
		if(result != null && Integer.parseInt(result.getPage().getTotalPage()) > page){
			page++;
			getRenmai();
		}else{
			TShow.showShort(getActivity(), "已经加载到最后一条");
			listview.onRefreshComplete();
		}
	}
	
	private TextView.OnEditorActionListener onEdit = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Key-up events return at once, so a key press that sends both down and up events
			// triggers at most one reload.
			if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
				return false;
			}
			if (actionId == EditorInfo.IME_ACTION_GO) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
			keyword = edit.getText().toString();
			// Between this check and the next, any non-null text, empty or not, clears the list,
			// resets to page 1 and refetches; an empty keyword sends the unfiltered request.
			if(TextUtils.isEmpty(keyword) && keyword != null){
				list.clear();
				page = 1;
				getRenmai();
			}
			if(!TextUtils.isEmpty(keyword)){
				list.clear();
				page = 1;
				getRenmai();
			}
			// Returning false lets the editor go on with its default handling of the action.
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		// The search icon applies the same reset and refetch as the editor action.
		keyword = edit.getText().toString();
		if(TextUtils.isEmpty(keyword) && keyword != null){
			list.clear();
			page = 1;
			getRenmai();
		}
		if(!TextUtils.isEmpty(keyword)){
			list.clear();
			page = 1;
			getRenmai();
		}
	}
	
	
}
