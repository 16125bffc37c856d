/*
 * Fills a grid with hot search words, one text cell per string, and inflates a new cell only when
 * no recycled one is given.
 */
package wb.zhongfeng.v8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import wb.zhongfeng.v8.R;

/**
 * 热门搜索词网格
 */
public class SearchGridAdapter extends CommAdapter<String> {

	public SearchGridAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_gridview, parent, false);
		}
		// Looked up on every call because no holder is kept. The text is reset each time, so a
		// recycled cell never shows an old word.
		TextView text = (TextView) convertView.findViewById(R.id.item_search_hottext);
		text.setText(list.get(position));
		return convertView;
	}
}
