/*
 * Draws the payment-method choices as rows with a check image and a method background. Each bind
 * picks the checked or unchecked drawable from PayWay.isImg() and the background from the way
 * code, for wx_way, alipay_way or upacp_way. setList swaps the whole list and calls
 * notifyDataSetChanged so the rows redraw with the new selection.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.PayWay;

public class PayYueAdapter extends CommAdapter<PayWay> {
	public PayYueAdapter(Context context, List<PayWay> list) {
		super(context, list);
	}

	public class ViewHolder {
		private ImageView pay_img;
		private ImageView pay_bg_img;

	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_chongzhi_yue_item, null);
			holder = new ViewHolder();
			holder.pay_img = (ImageView) convertView.findViewById(R.id.pay_img);
			holder.pay_bg_img = (ImageView) convertView.findViewById(R.id.pay_bg_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayWay payway=list.get(position);
		// Both branches set a drawable, so a recycled row never keeps the previous item's check
		// mark.
		if(payway.isImg()){
			holder.pay_img.setBackgroundResource(R.drawable.checkbtn_true);
		}else{
			holder.pay_img.setBackgroundResource(R.drawable.checkbtn);
		}
		switch(payway.getWay()){
			case PayWay.wx_way:
				holder.pay_bg_img.setBackgroundResource(R.drawable.wx_pay_bg);
				break;
			case PayWay.alipay_way:
				holder.pay_bg_img.setBackgroundResource(R.drawable.alipay_pay_bg);
				break;
			case PayWay.upacp_way:
				holder.pay_bg_img.setBackgroundResource(R.drawable.lionyin);
				break;
			default:
				break;
			
		}
		return convertView;
	}

	/**
	 * Replaces the list by reference; for example, a list with isImg moved to another item
	 * repaints every row with the new choice.
	 */
	public void setList(List<PayWay> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
