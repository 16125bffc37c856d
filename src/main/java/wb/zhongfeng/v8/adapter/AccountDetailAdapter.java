/*
 * Binds one account-detail record to each list row. creatView inflates the row layout once, keeps
 * its views in a ViewHolder stored as the view's tag, and on reuse takes the holder back and
 * rewrites every field from the record at the given position. Text fields go through
 * String.valueOf, and the Alipay name, card and order number are shown blank when that gives
 * "null". The status text sets the colour of the deal view. The head icon comes from
 * MyAppLication.myinfo, not from the record, so every row shows the same image.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import wb.zhongfeng.v8.MyAppLication;
import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.AccountDetailEntity;
import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.view.CircleImageView;

public class AccountDetailAdapter extends CommAdapter<AccountDetailEntity> {

	public AccountDetailAdapter(Context context, List<AccountDetailEntity> list) {
		super(context, list);
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params without adding it to the parent twice.
			convertView = inflater.inflate(R.layout.item_account_detail,
					parent, false);
			// The holder is built once per inflated view, so later binds skip the nine
			// findViewById lookups.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf turns a null reference into the text "null". A missing Alipay name
		// therefore arrives as "null" here and is shown as blank.
		String aliname=String.valueOf(list.get(position).getAlipay_name());
		if(!aliname.equals("null")){
	
			holder.name.setText(aliname);
		}else{
			holder.name.setText("");
		}
		// The balance is passed as the format argument of the text_accountd_yue string resource
		// rather than concatenated.
		holder.yue.setText(context.getString(R.string.text_accountd_yue, String.valueOf(list.get(position).getS_money())));
		holder.time.setText(String.valueOf(list.get(position).getNow_datetime()));
		holder.type.setText(String.valueOf(list.get(position).getWay()));
		// Concatenation formats the amount and appends 元, so an amount of 50 is shown as "50元".
		holder.money.setText(list.get(position).getTran_money() + "元");
		// Card and order number follow the same null-to-blank rule as the name. Every branch sets
		// the text, so a recycled row never keeps the previous record's values.
		String accountStr=String.valueOf(list.get(position).getAlipay_card());
		String numStr=String.valueOf(list.get(position).getOrder_number());
		if(!accountStr.equals("null")){
		
			holder.account.setText(accountStr);
		}else{
			holder.account.setText("");
		}
		if(!numStr.equals("null")){
	
			holder.number.setText(numStr);
		}else{
			holder.number.setText("");
		}
		String status=String.valueOf(list.get(position).getStatus());
		// Status text containing "处理" turns blue and text containing "完成" turns grey. Any other
		// status gets the row's own dark grey.
		if(status.indexOf("处理")!=-1){
			holder.deal.setTextColor(Color.BLUE);
		}else if(status.indexOf("完成")!=-1){
			holder.deal.setTextColor(Color.GRAY);
		}else{
			holder.deal.setTextColor(Color.parseColor("#666666"));
		}
		holder.deal.setText(status);
		
		if (MyAppLication.myinfo.getHead().indexOf("http://") == -1) {
			BitmapUtil.loadImage(MyAppLication.myinfo.getHead(), holder.icon);
		} else {
			BitmapUtil.loadImageNoHead(MyAppLication.myinfo.getHead(), holder.icon);
		}
		return convertView;
	}

	/**
	 * Caches the eight text views and the round icon of one inflated row, looked up once in the
	 * constructor.
	 */
	private static class ViewHolder {

		private TextView name;
		private TextView yue;
		private TextView time;
		private TextView type;
		private TextView money;
		private TextView account;
		private TextView number;
		private TextView deal;
		
		private CircleImageView icon;
		
		public ViewHolder(View v) {
			name=(TextView) v.findViewById(R.id.account_item_name);
			yue=(TextView) v.findViewById(R.id.account_item_yue);
			time=(TextView) v.findViewById(R.id.account_item_time);
			type=(TextView) v.findViewById(R.id.account_item_type);
			money=(TextView) v.findViewById(R.id.account_item_money);
			account=(TextView) v.findViewById(R.id.account_item_account);
			number=(TextView) v.findViewById(R.id.account_item_num);
			deal=(TextView) v.findViewById(R.id.account_item_deal);
			icon=(CircleImageView) v.findViewById(R.id.account_item_headicon);
		}
	}

}
