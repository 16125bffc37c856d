// Stand-in for android-wheel's WheelView: a column that shows the adapter's current item with a few
// items above and below it. A drag moves by as many items as it covers; a tap on an item selects it.
// Listeners hear of every change of the current item.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private int foregroundResource = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** The drawable behind the current item. */
	public void setWheelForeground(int resource) {
		foregroundResource = resource;
		rebuild();
	}

	/** Items away from the centre are shown faded; there is no shadow to colour. */
	public void setShadowColor(int start, int middle, int end) {
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, currentItem);
		}
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int half = visibleItems / 2;
		for (int k = 0; k < visibleItems; k++) {
			View item = adapter.getItem(currentItem - half + k, null, this);
			if (item == null) {
				// an empty place above the first or below the last item
				item = adapter.getItem(0, null, this);
				item.setVisibility(INVISIBLE);
			}
			if (k == half) {
				if (foregroundResource != 0) {
					item.setBackgroundResource(foregroundResource);
				}
			} else {
				item.setAlpha(0.4f);
			}
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int itemHeight = Math.max(1, getChildAt(0).getHeight());
			float dy = event.getY() - downY;
			int target;
			if (Math.abs(dy) > itemHeight / 2) {
				target = currentItem - Math.round(dy / itemHeight);
			} else {
				int k = (int) ((event.getY() - getChildAt(0).getTop()) / itemHeight);
				target = currentItem + k - visibleItems / 2;
			}
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, target)));
			return true;
		}
		return true;
	}
}
