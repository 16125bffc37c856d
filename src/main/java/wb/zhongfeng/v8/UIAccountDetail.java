/*
 * Lists account transactions in a pull-to-refresh list. On creation it binds the title views,
 * attaches an AccountDetailAdapter over the list field, and sends one GET request carrying the
 * session cookie. The callback parses the response body as a JSON array of AccountDetailEntity,
 * appends the entries to that same list and tells the adapter to redraw. Without a session id no
 * request is sent and the list stays empty.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.adapter.AccountDetailAdapter;
import wb.zhongfeng.v8.bean.AccountDetailEntity;

public class UIAccountDetail extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.title)
	private TextView title;
	private PullToRefreshListView plistview;
	private AccountDetailAdapter adapter;
	private KJHttp kjh;
	/**
	 * Passed to the adapter in initView; the callback appends to this same list and then notifies
	 * the adapter, which is how rows appear.
	 */
	private List<AccountDetailEntity> list = new ArrayList<AccountDetailEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_account_detail);
		initView();
	}

	private void initView() {
		ViewUtils.inject(this);
		title.setText("交易明细");
		kjh = new KJHttp();
		plistview = (PullToRefreshListView) findViewById(R.id.account_detail_plistview);
		// PULL_FROM_END allows only the pull-up gesture at the bottom of the list.
		plistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new AccountDetailAdapter(this, list);
		plistview.setAdapter(adapter);
		initDate();
		back.setOnClickListener(this);
	}

	private void initDate() {
		HttpParams params = new HttpParams();
		// The session id from the shared login info is sent as a JSESSIONID cookie so the server
		// can tie the request to the logged-in user; a null or empty id skips the request.
		String cookieValue = MyAppLication.myinfo.getJSESSIONID();
		if (!TextUtils.isEmpty(cookieValue)) {
			params.putHeaders("Cookie", "JSESSIONID=" + cookieValue);
			// The request runs asynchronously and its result arrives through callback below, so
			// the list has not changed yet when the next line runs.
			kjh.get("http://203.0.113.10:8080/VMai/pay/queryTixian", params, false, callback);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private HttpCallBack callback = new HttpCallBack() {
		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			Log.e("Accountdetailcallbackerror", strMsg);
		}

		@Override
		public void onSuccess(String result) {
			super.onSuccess(result);
			Log.i("callbackjason", result);
			// Each element of the JSON array maps to one AccountDetailEntity; a null result or
			// empty array leaves the list and the view untouched.
			List<AccountDetailEntity> jsonarray = JSONArray.parseArray(result,
					AccountDetailEntity.class);
			if (jsonarray != null) {
				if (jsonarray.size() > 0) {
					// Entries are appended, never replaced, so each successful response adds to
					// what is already shown.
					list.addAll(jsonarray);
					adapter.notifyDataSetChanged();
				}
			}

		}

	};
}
