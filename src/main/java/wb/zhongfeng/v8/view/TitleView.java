/*
 * Custom title bar that inflates title_layout and applies the optional backVisible and titleText
 * XML attributes to its back view and title text.
 */
package wb.zhongfeng.v8.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wb.zhongfeng.v8.R;

public class TitleView extends RelativeLayout {
	private View back;
	private TextView title;

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TitleView(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.TitleView);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.title_layout, this);
		back = view.findViewById(R.id.back);
		title = (TextView) view.findViewById(R.id.title);

		// Each attribute is applied only when it is present, so a missing attribute leaves the
		// inflated layout's own state in place.
		if (typedArray.hasValue(R.styleable.TitleView_backVisible)) {
			boolean isVisible = typedArray.getBoolean(R.styleable.TitleView_backVisible, true);
			setBackVisible(isVisible);
		}
		if (typedArray.hasValue(R.styleable.TitleView_titleText)) {
			String text = typedArray.getString(R.styleable.TitleView_titleText);
			title.setText(text);
		}
		// recycle hands the array back to the framework, so no reads may follow it.
		typedArray.recycle();
	}

	public void setBackListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setText(int resId) {
		title.setText(getResources().getString(resId));
	}

	/**
	 * Hiding uses INVISIBLE, so the back view keeps its space, and it also makes the view
	 * unclickable. Showing only changes visibility and leaves clickability as it was.
	 */
	public void setBackVisible(boolean isVisible) {
		if (isVisible) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.INVISIBLE);
			back.setClickable(false);
		}
	}
}
