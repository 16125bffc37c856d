/*
 * Lists people from a search result, with a checkbox, an avatar, a name, a job, a note and, per
 * row, either a download button or call and SMS actions. The constructor seeds two static maps:
 * each position to unchecked, and each person id to an empty phone. It then opens the local
 * contact table and marks every id already stored there. Pressing download posts the id with the
 * session cookie, and on success stores the returned phone in the map, refreshes the list, adds
 * the person to the device address book and saves the row locally. The call and SMS actions later
 * read that saved row back by id.
 */
package wb.zhongfeng.v8.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.MyAppLication;
import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.CommBean;
import wb.zhongfeng.v8.bean.Contactsdb;
import wb.zhongfeng.v8.bean.GetPhoneEntity;
import wb.zhongfeng.v8.bean.SearchRenList;
import wb.zhongfeng.v8.util.ContactsUtil;
import wb.zhongfeng.v8.util.DbConfig;
import wb.zhongfeng.v8.util.TShow;
import wb.zhongfeng.v8.view.CircleImageView;

public class SearchRenAdapter extends CommAdapter<SearchRenList> {

	private KJHttp kjh;
	/**
	 * Static, so each new adapter replaces the checkbox state seen by every caller of
	 * getIsSelected; keys are list positions.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Person id to phone; a non-empty value shows call and SMS for that row, and an empty string
	 * shows download. Also static and shared.
	 */
	private static HashMap<String, String> hasPhone;
	/**
	 * Local table of downloaded contacts keyed by person id; the constructor, the download
	 * callback and both click actions use it.
	 */
	private DbUtils db;

	@SuppressLint("UseSparseArrays")
	public SearchRenAdapter(Context context, List<SearchRenList> list) {
		super(context, list);
		isSelected = new HashMap<Integer, Boolean>();
		hasPhone = new HashMap<String, String>();
		// Opens the database named by DbConfig.CONTACT_DBNAME; a failure to create the table is
		// only printed, and later reads then hit the same catch blocks.
		db = DbUtils.create(context, DbConfig.CONTACT_DBNAME);
		try {
			db.createTableIfNotExist(Contactsdb.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 初始化数据
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
			hasPhone.put(list.get(i).getId(), "");
		}
		kjh = new KJHttp();
		// Must run after seeding, so that cached ids overwrite the empty strings rather than the
		// reverse.
		init();
	}

	private void init() {
		for (int i = 0; i < list.size(); i++) {
			try {
				// Looks up the cached row by this person's id.
				Contactsdb conCache = db.findById(Contactsdb.class, list.get(i).getId());
				if (conCache != null) {
					// Any non-empty value is enough to switch the row to call and SMS; here the
					// map holds the cached row's id, not its phone.
					hasPhone.put(list.get(i).getId(), conCache.getId());
					Log.e("i1", conCache.toString());
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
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
		vh.cb.setVisibility(View.VISIBLE);
		// Unboxes the seeded Boolean for this position.
		vh.cb.setChecked(getIsSelected().get(position));
		vh.nametext.setText(list.get(position).getUsername());
		vh.jobtext.setText(list.get(position).getJob());
		vh.notetext.setText(list.get(position).getNote());
		if (!TextUtils.isEmpty(getHasPhone().get(list.get(position).getId()))) {
			vh.loadtext.setVisibility(View.GONE);
			vh.gongneng.setVisibility(View.VISIBLE);
		}

		BitmapUtils bit = new BitmapUtils(context);
		bit.display(vh.icon, "http://203.0.113.10:8080/VMaiImages/head/" + list.get(position).getHead());
		vh.loadtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpParams params = new HttpParams();
				// The session id comes from the global user info, so a user must be logged in
				// before download is pressed.
				params.putHeaders("Cookie", "JSESSIONID=" + MyAppLication.myinfo.getJSESSIONID());
				Log.e("213", position + "");
				// Sends a single id under "ids", captured from this bind's position.
				params.put("ids", list.get(position).getId());
				kjh.post("http://203.0.113.10:8080/VMai/renmai/updateDownLog", params, false, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.e("pho", t);
						CommBean<GetPhoneEntity> bean = JSONObject.parseObject(t, new TypeReference<CommBean<GetPhoneEntity>>() {
						});
						// Only the first returned entity is used; a null bean or an empty entity
						// list shows the toast instead.
						if (bean != null && bean.getEntity().size() > 0) {
							String phone = bean.getEntity().get(0).getPhone();
							getHasPhone().put(list.get(position).getId(), phone);
							// Rebinds every row, so this one now takes the non-empty-phone branch
							// below and shows call and SMS.
							notifyDataSetInvalidated();
							// 将联系人本地保存 联系人列表添加联系人
							Contactsdb cd = new Contactsdb();
							cd.setHead(list.get(position).getHead());
							cd.setId(list.get(position).getId());
							cd.setJob(list.get(position).getJob());
							cd.setNote(list.get(position).getNote());
							// The stored name gets a fixed prefix, and both the device contact and
							// the local row use this prefixed name.
							cd.setUsername("V脉_" + list.get(position).getUsername());
							cd.setPhone(bean.getEntity().get(0).getPhone());
							ContentResolver contentResolver = context.getContentResolver();
							// Writes the phone and the prefixed name into the system contacts
							// through the content resolver.
							ContactsUtil.inisertContacts(contentResolver, cd.getPhone(), cd.getUsername());
							try {
								// This saved row is what init and the call and SMS actions find by
								// id; if the save fails, only the in-memory map knows the phone.
								db.save(cd);
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							TShow.showShort(context, "下载失败，请查看已存在V人脉中");
						}
					}
				});
			}
		});

		vh.calltext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Reads the phone from the local table rather than from the map, so it depends
					// on the row saved by the download callback.
					Contactsdb db_c = db.findById(Contactsdb.class, list.get(position).getId());
					String phone = db_c.getPhone();
					// ACTION_CALL dials at once instead of opening the dialer, which needs the
					// CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					context.startActivity(intent);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		vh.sendtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Contactsdb db_c = db.findById(Contactsdb.class, list.get(position).getId());
					String phone = db_c.getPhone();
					Uri smsToUri = Uri.parse("smsto:" + phone);
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					// Pre-fills the message body with fixed text.
					intent.putExtra("sms_body", "来自V脉联系人：");
					context.startActivity(intent);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		// Sets both views on every bind, because a recycled row may still show the other state
		// from an earlier position.
		if (!TextUtils.isEmpty(hasPhone.get(list.get(position).getId()))) {
			vh.loadtext.setVisibility(View.GONE);
			vh.gongneng.setVisibility(View.VISIBLE);
		} else {
			vh.loadtext.setVisibility(View.VISIBLE);
			vh.gongneng.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map without changing the list, so its keys must still match the current
	 * positions.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		SearchRenAdapter.isSelected = isSelected;
	}

	public static HashMap<String, String> getHasPhone() {
		return hasPhone;
	}

	/**
	 * Keys of a replacement map must be person ids, as creatView looks them up by getId.
	 */
	public static void setHasPhone(HashMap<String, String> hasPhone) {
		SearchRenAdapter.hasPhone = hasPhone;
	}

	/**
	 * Holds the row's views, found once when the row is inflated and then kept in the row's tag.
	 */
	public static class ViewHolder {
		public CheckBox cb;
		public CircleImageView icon;
		public TextView nametext, jobtext, loadtext, calltext, sendtext, notetext;
		public LinearLayout gongneng;
	}
}
