// Stand-in for net.simonvt's NumberPicker as this app changed it (setIsChuShiHua): a column with the
// current label between the previous and the next one; a tap on either neighbour moves to it.
// While setIsChuShiHua(true) holds (initialising), a new range does not redraw the labels, so the
// range may be changed before the new displayed values are set.
package net.simonvt.numberpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	private int minValue = 0;
	private int maxValue = 0;
	private int value = 0;
	private String[] displayedValues;
	private boolean isChuShiHua = false;
	private OnValueChangeListener onValueChangeListener;
	private TextView prevText;
	private TextView currentText;
	private TextView nextText;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		prevText = label(0x80000000);
		currentText = label(Color.BLACK);
		nextText = label(0x80000000);
		prevText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setValue(value - 1);
			}
		});
		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setValue(value + 1);
			}
		});
		updateLabels();
	}

	private TextView label(int color) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setPadding(0, 12, 0, 12);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public void setIsChuShiHua(boolean isChuShiHua) {
		this.isChuShiHua = isChuShiHua;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		if (maxValue < minValue) {
			maxValue = minValue;
		}
		if (value < minValue) {
			value = minValue;
		}
		updateLabels();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (minValue > maxValue) {
			minValue = maxValue;
		}
		if (value > maxValue) {
			value = maxValue;
		}
		updateLabels();
	}

	/** The labels for minValue…maxValue; an array shorter than that range is refused. */
	public void setDisplayedValues(String[] displayedValues) {
		if (displayedValues != null && displayedValues.length < maxValue - minValue + 1) {
			throw new IllegalArgumentException("displayedValues.length " + displayedValues.length
					+ " < range " + (maxValue - minValue + 1));
		}
		this.displayedValues = displayedValues;
		updateLabels();
	}

	public int getValue() {
		return value;
	}

	/** Clamped to the range; the listener hears of a change. */
	public void setValue(int newValue) {
		newValue = Math.max(minValue, Math.min(maxValue, newValue));
		if (newValue == value) {
			return;
		}
		int old = value;
		value = newValue;
		updateLabels();
		if (onValueChangeListener != null) {
			onValueChangeListener.onValueChange(this, old, value);
		}
	}

	public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
		this.onValueChangeListener = onValueChangedListener;
	}

	private void updateLabels() {
		if (isChuShiHua) {
			return;
		}
		prevText.setText(labelOf(value - 1));
		currentText.setText(labelOf(value));
		nextText.setText(labelOf(value + 1));
	}

	private String labelOf(int v) {
		if (v < minValue || v > maxValue) {
			return "";
		}
		return displayedValues != null ? displayedValues[v - minValue] : String.valueOf(v);
	}
}
