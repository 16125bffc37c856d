/*
 * Renders payment-method rows with a check image and either a method background image or, for
 * yue_way, the pay_yue layout in its place. Holder reuse through the row's tag means each bind
 * must restore visibility before choosing what to show. setList replaces the list and calls
 * notifyDataSetChanged so a new selection redraws every row.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.PayWay;

public class PaywayAdapter extends CommAdapter<PayWay> {
	public PaywayAdapter(Context context, List<PayWay> list) {
		super(context, list);
	}

	public class ViewHolder {
		private ImageView pay_img;
		private ImageView pay_bg_img;
		private LinearLayout pay_yue;

	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_chongzhi_pay_item, null);
			holder = new ViewHolder();
			holder.pay_img = (ImageView) convertView.findViewById(R.id.pay_img);
			holder.pay_bg_img = (ImageView) convertView.findViewById(R.id.pay_bg_img);
			holder.pay_yue = (LinearLayout) convertView.findViewById(R.id.pay_yue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayWay payway=list.get(position);
		// Checked drawable for the selected way and unchecked otherwise. Both branches run, so a
		// recycled row cannot keep an old mark.
		if(payway.isImg()){
			holder.pay_img.setBackgroundResource(R.drawable.checkbtn_true);
		}else{
			holder.pay_img.setBackgroundResource(R.drawable.checkbtn);
		}
		// Way 4 hides the background image and shows pay_yue. Cases 1 to 3 hide pay_yue; the
		// background image is shown first on every bind, so a view last bound as 4 gets it back.
		holder.pay_bg_img.setVisibility(View.VISIBLE);
		switch(payway.getWay()){
			// Each card way also hides pay_yue, so a view last bound as yue_way does not show it
			// under a card background.
			case PayWay.wx_way:
				holder.pay_bg_img.setBackgroundResource(R.drawable.wx_pay_bg);
				holder.pay_yue.setVisibility(View.GONE);
				break;
			case PayWay.alipay_way:
				holder.pay_bg_img.setBackgroundResource(R.drawable.alipay_pay_bg);
				holder.pay_yue.setVisibility(View.GONE);
				break;
			case PayWay.upacp_way:
				holder.pay_bg_img.setBackgroundResource(R.drawable.lionyin);
				holder.pay_yue.setVisibility(View.GONE);
				break;
			// The background drawable is left as it was, but the view is hidden, so the old
			// picture does not show.
			case PayWay.yue_way:
				holder.pay_bg_img.setVisibility(View.GONE);
				holder.pay_yue.setVisibility(View.VISIBLE);
				break;
			default:
				
				break;
		
		}
		return convertView;
	}

	/**
	 * Keeps the given list itself and redraws every row, for example after the selected way
	 * changes.
	 */
	public void setList(List<PayWay> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
