/*
 * Shows saved contacts in the same row layout as the search list, with the checkbox and download
 * button always hidden and call and SMS always shown. The phone for both actions is read straight
 * from the RenmaiEntity at the bound position, with no database lookup. The avatar string decides
 * which BitmapUtil loader is used.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.entity.RenmaiEntity;
import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.view.CircleImageView;

public class VRenmaiAdapter extends CommAdapter<RenmaiEntity> {
	private BitmapUtils bu;

	public VRenmaiAdapter(Context context, List<RenmaiEntity> list) {
		super(context, list);
	}

	@Override
	public View creatView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_renmai, parent, false);
			vh = new ViewHolder();
			vh.cb = (CheckBox) convertView.findViewById(R.id.searchren_item_cb);
			vh.icon = (CircleImageView) convertView.findViewById(R.id.searchren_item_icon);
			vh.nametext = (TextView) convertView.findViewById(R.id.searchren_item_name);
			vh.jobtext = (TextView) convertView.findViewById(R.id.searchren_item_job);
			vh.notetext = (TextView) convertView.findViewById(R.id.searchren_item_remark);
			vh.loadtext = (TextView) convertView.findViewById(R.id.searchren_item_downone);
			vh.calltext = (TextView) convertView.findViewById(R.id.searchren_item_call);
			vh.sendtext = (TextView) convertView.findViewById(R.id.searchren_item_send);
			vh.gongneng = (LinearLayout) convertView.findViewById(R.id.searchren_item_gongneng);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (list.get(position).getHead().indexOf("http://") == -1) {
			BitmapUtil.loadImage(list.get(position).getHead(), vh.icon);
		} else {
			BitmapUtil.loadImageNoHead(list.get(position).getHead(), vh.icon);
		}
		// Set on every bind so recycled rows never show the checkbox or download state.
		vh.gongneng.setVisibility(View.VISIBLE);
		vh.loadtext.setVisibility(View.GONE);
		vh.cb.setVisibility(View.GONE);
		vh.jobtext.setText(list.get(position).getJob());
		vh.notetext.setText(list.get(position).getNote());
		vh.nametext.setText(list.get(position).getNickname());

		// Listeners are created again on each bind so that the captured position belongs to the
		// item now shown in this recycled row.
		vh.calltext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = list.get(position).getPhone();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				context.startActivity(intent);
			}
		});
		vh.sendtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = list.get(position).getPhone();
				Uri smsToUri = Uri.parse("smsto:" + phone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "来自V脉联系人：");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public CircleImageView icon;
		public TextView nametext, jobtext, loadtext, calltext, sendtext, notetext;
		public LinearLayout gongneng;
	}
}
