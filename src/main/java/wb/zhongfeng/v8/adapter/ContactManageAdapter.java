/*
 * Draws one row per downloaded person, with a checkbox, name, job and phone. Checked states live
 * in a static map keyed by row position. Outside code reads and changes that map through
 * getIsSelected, and creatView sets each box from it.
 */
package wb.zhongfeng.v8.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.bean.Contactsdb;

/**
 * 通讯录管理列表（已下载的人脉），每行可勾选
 */
public class ContactManageAdapter extends CommAdapter<Contactsdb> {

	/**
	 * Static, so each new adapter replaces it and getIsSelected returns the map of the adapter
	 * built last. It is keyed by position, so a state follows the row's place, not the contact.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	@SuppressLint("UseSparseArrays")
	public ContactManageAdapter(Context context, List<Contactsdb> list) {
		super(context, list);
		// Every position starts unchecked; the constructor needs a non-null list.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row brings its holder with it, so findViewById runs only once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_manager, parent, false);
			vh = new ViewHolder();
			vh.cb = (CheckBox) convertView.findViewById(R.id.contact_item_cb);
			vh.nametext = (TextView) convertView.findViewById(R.id.contact_item_name);
			vh.jobtext = (TextView) convertView.findViewById(R.id.contact_item_job);
			vh.phonetext = (TextView) convertView.findViewById(R.id.contact_item_phone);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Positions added after construction get false the first time they are drawn, so get below
		// never returns null for unboxing.
		if (!isSelected.containsKey(position)) {
			isSelected.put(position, false);
		}
		Contactsdb cd = list.get(position);
		// A recycled row must have its box reset from the map, or it would keep the state of the
		// row it showed before.
		vh.cb.setChecked(isSelected.get(position));
		vh.nametext.setText(cd.getUsername());
		vh.jobtext.setText(cd.getJob());
		vh.phonetext.setText(cd.getPhone());
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public TextView nametext, jobtext, phonetext;
	}
}
