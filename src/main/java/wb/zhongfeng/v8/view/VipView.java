/*
 * Displays a five-step level as a progress bar plus five images, whose drawables switch to their
 * _true versions up to the given level. init binds the views from layout_vip once, and setLv then
 * updates them.
 */
package wb.zhongfeng.v8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import wb.zhongfeng.v8.R;

public class VipView extends LinearLayout {
	private ImageView imagev1;
	private ImageView imagev2;
	private ImageView imagev3;
	private ImageView imagev4;
	private ImageView imagev5;
	private ProgressBar progressBar;

	public VipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VipView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_vip, this);
		imagev1 = (ImageView) view.findViewById(R.id.image_v1);
		imagev2 = (ImageView) view.findViewById(R.id.image_v2);
		imagev3 = (ImageView) view.findViewById(R.id.image_v3);
		imagev4 = (ImageView) view.findViewById(R.id.image_v4);
		imagev5 = (ImageView) view.findViewById(R.id.image_v5);
		// If an id is missing from layout_vip, findViewById returns null, and setLv would throw a
		// NullPointerException on that field.
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	}

	
	public void setTextPeople(String str){
	}
	
	/**
	 * A level n from 1 to 5 sets the progress to 20 times n and switches the first n images to
	 * their _true drawables; lv 3 gives progress 60 with v1 to v3 switched. Any other value, such
	 * as 0 or 6, changes nothing.
	 */
	public void setLv(int lv) {
		// Images above the new level are never reset, so setLv(4) followed by setLv(2) lowers the
		// bar to 40 but leaves v3 and v4 showing their _true drawables.
		if (lv == 1) {
			progressBar.setProgress(20);
			imagev1.setImageDrawable(getResources().getDrawable(R.drawable.v1_true));
		} else if (lv == 2) {
			progressBar.setProgress(40);
			imagev1.setImageDrawable(getResources().getDrawable(R.drawable.v1_true));
			imagev2.setImageDrawable(getResources().getDrawable(R.drawable.v2_true));
		} else if (lv == 3) {
			progressBar.setProgress(60);
			imagev1.setImageDrawable(getResources().getDrawable(R.drawable.v1_true));
			imagev2.setImageDrawable(getResources().getDrawable(R.drawable.v2_true));
			imagev3.setImageDrawable(getResources().getDrawable(R.drawable.v3_true));
		} else if (lv == 4) {
			progressBar.setProgress(80);
			imagev1.setImageDrawable(getResources().getDrawable(R.drawable.v1_true));
			imagev2.setImageDrawable(getResources().getDrawable(R.drawable.v2_true));
			imagev3.setImageDrawable(getResources().getDrawable(R.drawable.v3_true));
			imagev4.setImageDrawable(getResources().getDrawable(R.drawable.v4_true));
		} else if (lv == 5) {
			progressBar.setProgress(100);
			imagev1.setImageDrawable(getResources().getDrawable(R.drawable.v1_true));
			imagev2.setImageDrawable(getResources().getDrawable(R.drawable.v2_true));
			imagev3.setImageDrawable(getResources().getDrawable(R.drawable.v3_true));
			imagev4.setImageDrawable(getResources().getDrawable(R.drawable.v4_true));
			imagev5.setImageDrawable(getResources().getDrawable(R.drawable.v5_true));
		}
	}
}
