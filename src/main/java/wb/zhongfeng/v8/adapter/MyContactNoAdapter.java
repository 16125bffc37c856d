/*
 * Binds contact records to rows of the my-contact layout, a row like the search result but with an
 * invite button. Each bind shows the action panel, hides the checkbox, loads the head image with
 * BitmapUtils from a fixed image server directory or clears it when empty, and sets name, job and
 * note. Four click handlers read the record at the bound position when clicked. They place a call,
 * open an SMS, open UIChangeContactInfo with the contact's fields as extras, or send an invite SMS
 * whose text embeds MyAppLication.countRen and a share link from HttpUrl.getShareUrl.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import wb.zhongfeng.v8.MyAppLication;
import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.UIChangeContactInfo;
import wb.zhongfeng.v8.bean.MyContactEntity;
import wb.zhongfeng.v8.util.HttpUrl;
import wb.zhongfeng.v8.view.CircleImageView;

public class MyContactNoAdapter extends CommAdapter<MyContactEntity> {

	public MyContactNoAdapter(Context context, List<MyContactEntity> list) {
		super(context, list);
	}

	@Override
	public View creatView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mycontact_renmai, parent,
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
			holder.invite = (ImageView) convertView.findViewById(R.id.mycontact_item_invide);
			holder.gongneng = (LinearLayout) convertView.findViewById(R.id.searchren_item_gongneng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// The load label's visibility is not touched here, so it keeps what the layout gives it.
		holder.gongneng.setVisibility(View.VISIBLE);
		holder.cb.setVisibility(View.GONE);
		// A BitmapUtils instance is created with the adapter's context on each bind.
		BitmapUtils bu=new BitmapUtils(context);
		// The head is treated as a file name appended to the server's head directory, so a head of
		// "a.jpg" loads that directory plus "a.jpg". An empty or null head clears the icon, so a
		// recycled row drops its old picture.
		if (!TextUtils.isEmpty(list.get(position).getHead())) {
			bu.display(holder.icon, "http://203.0.113.1:8080/VMaiImages/head/"+ list.get(position).getHead());
		}else{
			holder.icon.setImageDrawable(null);
		}
		holder.jobtext.setText(list.get(position).getJob());
		holder.notetext.setText(list.get(position).getNote());
		holder.nametext.setText(list.get(position).getNickname());
		// Listeners are set again on every bind so that a recycled row acts on its new position.
		holder.calltext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String callPhone=list.get(position).getPhone();
				context.startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+callPhone)));
			}
		});
		holder.sendtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String smsPhone=list.get(position).getPhone();
				Uri smsToUri=Uri.parse("smsto:"+smsPhone);
				Intent intent=new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "来自V脉联系人：");
				context.startActivity(intent);
			}
		});
		// UIChangeContactInfo receives the extras "name", "job", "note" and "phone", so the
		// receiving screen must read exactly these keys.
		holder.loadtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UIChangeContactInfo.class);
				intent.putExtra("name", list.get(position).getNickname());
				intent.putExtra("job", list.get(position).getJob());
				intent.putExtra("note", list.get(position).getNote());
				intent.putExtra("phone", list.get(position).getPhone());
				context.startActivity(intent);
				
			}
		});
		// Opens an SMS invite addressed to the contact's phone.
		holder.invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String smsPhone=list.get(position).getPhone();
				Uri smsToUri=Uri.parse("smsto:"+smsPhone);
				Intent intent=new Intent(Intent.ACTION_SENDTO, smsToUri);
				// The body is built at click time from the current MyAppLication.countRen. With
				// countRen at 120, the number 120 sits between the first two fragments and
				// getShareUrl(120) is appended at the end.
				intent.putExtra("sms_body", new StringBuffer().append("我通过V脉获取了")
						.append(MyAppLication.countRen)
						.append("个人脉,现在免费送您50个人脉，马上领取")
						.append(HttpUrl.getShareUrl(MyAppLication.countRen))
						.toString()
						);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public TextView nametext;
		public TextView jobtext;
		public TextView notetext;
		public TextView loadtext;
		public TextView calltext;
		public CircleImageView icon;
		public TextView sendtext;
		public ImageView invite;
		public LinearLayout gongneng;
	}

}
