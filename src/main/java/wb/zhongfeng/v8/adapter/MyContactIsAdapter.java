/*
 * Binds contact records to rows of the search-result layout, reusing each row's views through a
 * ViewHolder kept in the view's tag. Each bind resets visibility so the action panel shows and the
 * checkbox and load label stay hidden. It then loads or clears the head image, sets name, job and
 * note, and attaches call and SMS click handlers. The handlers read the record at the bound
 * position when clicked and start phone or messaging activities through the adapter's context.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.MyContactEntity;
import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.view.CircleImageView;

public class MyContactIsAdapter extends CommAdapter<MyContactEntity> {

	public MyContactIsAdapter(Context context, List<MyContactEntity> list) {
		super(context, list);
	}
	

	@Override
	public View creatView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_renmai, parent,
					false);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.searchren_item_cb);
			holder.nametext = (TextView) convertView.findViewById(R.id.searchren_item_name);
			holder.jobtext = (TextView) convertView.findViewById(R.id.searchren_item_job);
			holder.notetext = (TextView) convertView.findViewById(R.id.searchren_item_remark);
			holder.loadtext = (TextView) convertView.findViewById(R.id.searchren_item_downone);
			holder.calltext = (TextView) convertView.findViewById(R.id.searchren_item_call);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.searchren_item_icon);
			holder.sendtext = (TextView) convertView.findViewById(R.id.searchren_item_send);
			holder.gongneng = (LinearLayout) convertView.findViewById(R.id.searchren_item_gongneng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// These visibilities are set on every bind, not only at inflation, so any recycled view is
		// put back into the same state.
		holder.gongneng.setVisibility(View.VISIBLE);
		holder.loadtext.setVisibility(View.GONE);
		holder.cb.setVisibility(View.GONE);
		// With an empty head the icon is cleared, so a recycled row does not keep the image it
		// showed before.
		if (!TextUtils.isEmpty(list.get(position).getHead())) {
			if(list.get(position).getHead().indexOf("http://")==-1){
				BitmapUtil.loadImage(list.get(position).getHead(), holder.icon);
			}else{
				BitmapUtil.loadImageNoHead(list.get(position).getHead(), holder.icon);
			}
		}else{
			holder.icon.setImageDrawable(null);
		}
		holder.jobtext.setText(list.get(position).getJob());
		holder.notetext.setText(list.get(position).getNote());
		holder.nametext.setText(list.get(position).getNickname());
		// New listeners replace the recycled view's old ones, so a click uses this bind's
		// position. The record is read when the click happens, so the phone is whatever the list
		// holds at that moment.
		holder.calltext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String callPhone=list.get(position).getPhone();
				// ACTION_CALL places the call at once instead of opening the dialer, which Android
				// allows only with the CALL_PHONE permission.
				context.startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+callPhone)));
			}
		});
		holder.sendtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String smsPhone=list.get(position).getPhone();
				// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to this phone,
				// and the sms_body extra becomes the prefilled text.
				Uri smsToUri=Uri.parse("smsto:"+smsPhone);
				Intent intent=new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "来自V脉联系人：");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Public fields filled once in creatView when the row is inflated; the holder lives as that
	 * row's tag.
	 */
	public static class ViewHolder {
		public CheckBox cb;
		public TextView nametext;
		public TextView jobtext;
		public TextView notetext;
		public TextView loadtext;
		public TextView calltext;
		public CircleImageView icon;
		public TextView sendtext;
		public LinearLayout gongneng;

	}

}
