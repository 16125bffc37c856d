/*
 * Lists the top-up period choices. Each row shows a check image for the selected PayTime, the
 * period with 个月 appended, the daily people gain, and the price after ￥. Views are found once per
 * inflated row and kept in a ViewHolder on the tag. setList replaces the list and notifies the
 * adapter so a change of selection repaints the rows.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.PayTime;

public class PaytimeAdapter extends CommAdapter<PayTime> {
	public PaytimeAdapter(Context context, List<PayTime> list) {
		super(context, list);
	}

	public class ViewHolder {
		private ImageView pay_img;
		private TextView pay_time;
		private TextView pay_people;
		private TextView pay_money;
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_chongzhi_time_item, null);
			holder = new ViewHolder();
			holder.pay_img = (ImageView) convertView.findViewById(R.id.pay_img);
			holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			holder.pay_people = (TextView) convertView.findViewById(R.id.pay_people);
			holder.pay_money = (TextView) convertView.findViewById(R.id.pay_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayTime paytime=list.get(position);
		// isImg marks the chosen option. Both branches set a drawable, so reuse cannot leave a
		// stale check mark.
		if(paytime.isImg()){
			holder.pay_img.setBackgroundResource(R.drawable.checkbtn_true);
		}else{
			holder.pay_img.setBackgroundResource(R.drawable.checkbtn);
		}
		// With time 3, people 10 and money 30, the row reads "3个月", "每日增加10人脉" and "￥30".
		holder.pay_time.setText(paytime.getTime() + "个月");
		holder.pay_people.setText("每日增加"+paytime.getPeople()+"人脉");
		holder.pay_money.setText("￥"+paytime.getMoney());
			
		return convertView;
	}

	/**
	 * Keeps the given list itself and redraws every row from it.
	 */
	public void setList(List<PayTime> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
