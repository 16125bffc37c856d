package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import wb.zhongfeng.v8.R;

/**
 * Feeds a string array to a wheel widget. Each item is inflated from city_holo_layout, with its
 * text placed in city_name.
 */
public class WheelAdapter extends AbstractWheelTextAdapter {
	private String[] strs;

	public WheelAdapter(Context context,String[] strs) {
		// The text view id is given as NO_RESOURCE here and is set on the next line.
		super(context, R.layout.city_holo_layout, NO_RESOURCE);
		setItemTextResource(R.id.city_name);
		this.strs=strs;
	}
	public int getItemsCount() {
		// A null array would throw here.
		return strs.length;
	}
	protected CharSequence getItemText(int index) {
		return strs[index];
	}
	
	public View getItem(int index, View convertView, ViewGroup parent) {
		return super.getItem(index, convertView, parent);
	}

}
