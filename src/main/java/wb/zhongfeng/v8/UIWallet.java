/*
 * Shows the signed-in user's wallet: name, avatar, a balance figure and a paged list of rebate
 * records. initView wires the views and fires the first getUserAsk, for page 1. Each pull-up
 * gesture increments the shared page counter and fires another getUserAsk. getUserAsk fetches one
 * page of five records with the session id, parses the reply, shows the balance only for page 1,
 * and appends the records to the list the adapter reads.
 */
package wb.zhongfeng.v8;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wb.zhongfeng.v8.adapter.WalletAdapter;
import wb.zhongfeng.v8.bean.MyWalletBean;
import wb.zhongfeng.v8.bean.WalletPageList;
import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.util.HttpUtils;
import wb.zhongfeng.v8.util.TShow;
import wb.zhongfeng.v8.view.CircleImageView;

/**
 * UIWallet = 我的钱包
 */
public class UIWallet extends BaseUI implements View.OnClickListener{

	private ImageView back;
	private CircleImageView usericon;
	private TextView username;
	private TextView come;
	private PullToRefreshListView listView;
	private TextView linqu;
	private List<WalletPageList> list = new ArrayList<WalletPageList>();
	private WalletAdapter adapter;
	/**
	 * Next page number to request. It starts at 1 and is only ever incremented, by
	 * onPullUpToRefresh before each fetch, so onPostExecute can also use it to tell whether a
	 * reply is the first page.
	 */
	private int page = 1;
	
	private MyWalletBean<WalletPageList> bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ui_wallet);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		username = (TextView) findViewById(R.id.wallet_username);
		come = (TextView) findViewById(R.id.wallet_values);
		usericon = (CircleImageView) findViewById(R.id.image_head);
		
		String imgUrl = MyAppLication.myinfo.getHead();
		if (!TextUtils.isEmpty(imgUrl) && imgUrl.indexOf("http://") == -1) {
			BitmapUtil.loadImage(imgUrl, usericon);
		} else {
			BitmapUtil.loadImageNoHead(imgUrl, usericon);
		}
		
		listView = (PullToRefreshListView) findViewById(R.id.wallet_plistview);
		// Only the pull-up gesture is enabled, which is why onPullDownToRefresh is left empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.pull_upull));
		listView.getLoadingLayoutProxy().setRefreshingLabel(
				getResources().getString(R.string.pull_loading));
		listView.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(R.string.pull_release));
		// The adapter holds the same list instance that getUserAsk appends to, so
		// notifyDataSetChanged is enough to show the new rows.
		adapter = new WalletAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(listener2);
		linqu = (TextView) findViewById(R.id.wallet_lingqu);
		linqu.setOnClickListener(this);

		username.setText(MyAppLication.myinfo.getUsername());
		initData();
	}

	private void initData() {
		new getUserAsk().execute();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.wallet_lingqu:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.gongzongqrcode);
			builder.setTitle("扫码关注公众号");
			builder.setPositiveButton("周一至周五不定时发放红包", null);
			builder.create().show();
			break;

		}
	}
	
	/**
	 * 得到回报余额信息
	 */
	private class getUserAsk extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			Log.e("page", page+"");
			
			/** 得到回报余额信息 */
			String sub = "user/getRebateRecord?" + "pageNumber=" + page
					+ "&pageSize=5";
			
			// The query asks for five records of the current page, e.g. pageNumber=2&pageSize=5
			// after one pull-up. The session id from the app-wide user info goes along with the
			// GET.
			String result = HttpUtils.get(sub, MyAppLication.myinfo.getJSESSIONID());
		
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Gson gson = new Gson();
			bean = gson.fromJson(result, new TypeToken<MyWalletBean<WalletPageList>>(){}.getType());
			
			// The balance is read only from the first page's reply: it is the tag text after its
			// first colon, so a tag "余额:12.50" shows "12.50元". With no colon, indexOf gives -1 and
			// substring(0) shows the whole tag.
			if (page==1) {
				String strTag = bean.getTag();
				int index = strTag.indexOf(":");
				String comeString = strTag.substring(index+1);
				come.setText(comeString+"元");
			}
			// Past the last page a toast is shown, but the returned list is still appended below.
			if (page>bean.getPage().getTotalPage()) {
				TShow.showShort(UIWallet.this, "已加载完最后一条");
			}
			list.addAll(bean.getPage().getList());
			Log.e("list", bean.getPage().getList().toString());
			adapter.notifyDataSetChanged();
			// Ends the pull-up spinner so that the next pull can trigger another page.
			listView.onRefreshComplete();
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			new getUserAsk().execute();
		}
	};
	
	
}
