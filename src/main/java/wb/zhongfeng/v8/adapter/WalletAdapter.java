/*
 * Binds WalletPageList rows to a three-field layout showing a name, a status label and an amount.
 * The status depends only on whether the issue time is null. Item ids are just positions, and rows
 * are recycled through a holder kept in the view tag.
 */
package wb.zhongfeng.v8.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.WalletPageList;

public class WalletAdapter extends BaseAdapter {

	private List<WalletPageList> list;
	private Context context;

	public WalletAdapter(Context context, List<WalletPageList> list) {
		super();
		this.context = context;
		this.list = list;
		// Calls toString on the list and the context, so neither may be null.
		Log.e("Error", list.toString() + ">>" + context.toString());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("getView", "getView");
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet, parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(list.get(position).get受邀者昵称());
		// A null issue time selects the first label, and any other value, empty text included,
		// selects the second.
		if (list.get(position).get发放时间() == null) {
			vh.fafang.setText("未发放");
		} else {
			vh.fafang.setText("已发放");
		}
		// Wraps the value in a "+" prefix and a fixed suffix; a rebate of 5 shows as "+5" followed
		// by the suffix.
		vh.fanli.setText("+"+list.get(position).get返利() + "元");
		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private TextView fanli;
		private TextView fafang;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.wallet_name);
			fanli = (TextView) view.findViewById(R.id.wallet_fanli);
			fafang = (TextView) view.findViewById(R.id.wallet_status);
		}
	}
}
