/*
 * Shows wallet transaction rows: time, amount with 元 appended, and note, each taken from the
 * MyAccountList at the position, with the views cached in a holder on the row's tag. textWeixin is
 * hidden on every bind. Rows are display only: isEnabled returns false for every position, and the
 * row view itself is disabled and not clickable.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.MyAccountList;

public class MyWalletAdapter extends CommAdapter<MyAccountList> {

	public MyWalletAdapter(Context context, List<MyAccountList> list) {
		super(context, list);
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mywallet,
					parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textWeixin.setVisibility(View.GONE);
		holder.textTime.setText(list.get(position).getTime());
		holder.textCome.setText(list.get(position).getMoney() + "元");
		holder.textNote.setText(list.get(position).getNote());
		
		
		// Disabling the row view as well keeps it from showing a pressed state when touched.
		convertView.setEnabled(false);
		convertView.setClickable(false);
		return convertView;
	}
    
	/**
	 * Returning false for every position makes the list treat all rows as unselectable, so item
	 * clicks are not delivered to a listener.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	private static class ViewHolder {

		TextView textWeixin;
		TextView textNote;
		TextView textId;
		TextView textTime;
		TextView textCome;
		
		public ViewHolder(View v) {
			textWeixin = (TextView)v.findViewById(R.id.mywallet_item_weixin);
			textNote = (TextView)v.findViewById(R.id.mywallet_item_text1);
			textId = (TextView)v.findViewById(R.id.mywallet_item_id);
			textTime = (TextView)v.findViewById(R.id.mywallet_item_time);
			textCome = (TextView)v.findViewById(R.id.mywallet_item_get);
		}
	}

}
