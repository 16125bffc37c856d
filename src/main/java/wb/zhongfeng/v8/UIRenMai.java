/*
 * Shows a paged, searchable list of contacts of the kind chosen by the intent's type extra, loaded
 * from the server in pages of myPageSize entries. Every load goes through LoadRenMai, whose
 * isRefersh flag picks between starting a new list behind a loading dialog and appending to the
 * current list after a pull-up. The fields myPageNum, content and isRefersh are state shared by
 * the search button, the pull listener and the task. onPostExecute advances the page number, or
 * switches pulling off once the last page arrives.
 */
package wb.zhongfeng.v8;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import wb.zhongfeng.v8.entity.PageEntity;
import wb.zhongfeng.v8.entity.RenmaiEntity;
import wb.zhongfeng.v8.json.RenMaiResult;
import wb.zhongfeng.v8.util.CheckUtil;
import wb.zhongfeng.v8.util.CommonDialog;
import wb.zhongfeng.v8.util.HttpUtils;
import wb.zhongfeng.v8.util.TShow;
import wb.zhongfeng.v8.view.TitleView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UIRenMai extends BaseUI {

	private PullToRefreshListView listview;
	private RenMaiAdapter adapter;

	private EditText edittext;
	/**
	 * False means the next load rebuilds the list from page 1 behind a dialog. It becomes true
	 * after the first successful page, so later loads append.
	 */
	private boolean isRefersh = false;
	private ArrayList<RenmaiEntity> renmais;
	private int type;
	private String content = "";
	private int myPageNum = 1;
	private int myPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_renmai);

		// Type defaults to 0 and picks both the title here and the type parameter sent with each
		// request.
		type = getIntent().getIntExtra("type", 0);
		setViews();
		new LoadRenMai().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void setViews() {
		edittext = (EditText) findViewById(R.id.edit_seek);
		View seek = findViewById(R.id.btn_seek);

		seek.setOnClickListener(seek_listener);

		TitleView title = (TitleView) findViewById(R.id.titleView);
		if (type == 0) {
			title.setText(R.string.title_jinrenmai);
		} else {
			title.setText(R.string.title_tongjirenmai);
		}

		title.setBackListener(back_listener);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-up from the end is enabled, and that gesture loads the next page.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 设置刷新模式
		listview.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.pull_upull));
		listview.getLoadingLayoutProxy().setRefreshingLabel(
				getResources().getString(R.string.pull_loading));
		listview.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(R.string.pull_release));
		listview.setOnRefreshListener(listener);
	}

	private View.OnClickListener seek_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A search restarts as a fresh first-page load. On empty input, content is cleared and
			// nothing is loaded, but the reset flags still make the next pull-up start over with
			// an empty keyword.
			isRefersh = false;
			myPageNum = 1;
			content = edittext.getText().toString();
			if (TextUtils.isEmpty(content)) {
				content = "";
				TShow.showShort(UIRenMai.this, R.string.show_pelase_edit);
				return;
			} else {
				new LoadRenMai()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		}
	};

	private View.OnClickListener back_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
			new LoadRenMai().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	};

	class LoadRenMai extends AsyncTask<String, String, String> {

		private CommonDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created only for fresh loads; appends rely on the
			// pull-to-refresh indicator, which onPostExecute completes.
			if (!isRefersh) {
				dialog = new CommonDialog(UIRenMai.this);
				dialog.showDialog(getResources()
						.getString(R.string.show_loading));
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String field = "user/getPushDetail";
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			BasicNameValuePair Type = new BasicNameValuePair("type", type + "");
			BasicNameValuePair page = new BasicNameValuePair("pageNumber",
					myPageNum + "");

			BasicNameValuePair size = new BasicNameValuePair("pageSize",
					myPageSize + "");
			BasicNameValuePair keyWord = new BasicNameValuePair("keyword",
					content);

			param.add(Type);
			param.add(page);
			param.add(size);
			param.add(keyWord);
			String result = HttpUtils.FAIL;
			try {
				HttpEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
				// Sends the session id from the shared login info along with the form, and an
				// IOException leaves the result as HttpUtils.FAIL.
				result = HttpUtils.post(field, entity,
						MyAppLication.myinfo.getJSESSIONID());
			} catch (IOException e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A fresh load replaces the list and adapter and restores pull mode, which the last
			// page may have disabled, before any results are added.
			if (!isRefersh) {
				dialog.closeDialog();
				renmais = new ArrayList<RenmaiEntity>();
				// 适配器
				adapter = new RenMaiAdapter(UIRenMai.this, renmais);
				listview.setAdapter(adapter);
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				// Reset before the increment below, so a fresh load with more pages leaves
				// myPageNum at 2.
				myPageNum = 1;

			} else {
				listview.onRefreshComplete();
			}

			if (CheckUtil.isJson(result)) {
				RenMaiResult renmairesul = new RenMaiResult(result);
				if (renmairesul.getResult().equals("1")) {
					// Only a reply with result 1 switches to append mode, so after a failed first
					// load the next pull is still a fresh load.
					isRefersh = true;
					PageEntity page = renmairesul.getPage();
					ArrayList<RenmaiEntity> pageentitys = page.getEntitys();
					for (RenmaiEntity entity : pageentitys) {
						renmais.add(entity);
					}
					adapter.notifyDataSetChanged();
					int pageNum = Integer.parseInt(page.getPageNumber());
					int totalPage = Integer.parseInt(page.getTotalPage());
					// With 3 total pages, for example, the first load leaves myPageNum at 2, and
					// pulls fetch pages 2 and 3. Page 3 satisfies 3 >= 3, so pulling is disabled.
					if (pageNum >= totalPage) {
						listview.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						myPageNum++;
					}

					// Checked on the whole list, so the message appears only when nothing has been
					// loaded at all.
					if (renmais.size() == 0) {
						TShow.showLong(UIRenMai.this, "没有联系人");
					}
				}

			} else {
				// A non-JSON result is parsed as an integer and shown through TShow as a message
				// id.
				TShow.showShort(UIRenMai.this, Integer.parseInt(result));
			}

		}

	}
}
