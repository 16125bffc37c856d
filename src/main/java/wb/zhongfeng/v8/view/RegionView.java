/*
 * Shows three linked NumberPickers filled from the location.json resource: np0 lists shenfen, np1
 * the citys of the chosen shenfen, and np2 the regions of the chosen city. Changing np0 rebuilds
 * np1 and np2, and changing np1 rebuilds np2. The queding view sends the current city and region
 * to every listener in QudDingManager. citys and regions are shared arrays: each rebuild replaces
 * them, and the click handler indexes them with the pickers' current values.
 */
package wb.zhongfeng.v8.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import net.simonvt.numberpicker.NumberPicker;

import wb.zhongfeng.v8.R;
import wb.zhongfeng.v8.inter.QueDingInterface;
import wb.zhongfeng.v8.json.LocationJson;
import wb.zhongfeng.v8.util.QudDingManager;

public class RegionView extends FrameLayout {
	private NumberPicker np0;
	private NumberPicker np1;
	private NumberPicker np2;
	private View queding;
	private View quxiao;
	private LocationJson location;
	private String[] shenfen;
	private String[] citys;
	private String[] regions;

	private View.OnClickListener queding_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the city and the region are passed; the selected shenfen is not sent.
			QudDingManager.publi(citys[np1.getValue()],regions[np2.getValue()]);
		}
	};
	private NumberPicker.OnValueChangeListener np0_listener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// np1 is rebuilt for the shenfen now selected; with 3 cities its max becomes 2, so np1
			// offers indexes 0 to 2 of citys.
			citys = location.getCity(shenfen[np0.getValue()]);
			np1.setIsChuShiHua(true);
			np1.setMaxValue(citys.length - 1);
			np1.setIsChuShiHua(false);
			np1.setDisplayedValues(citys);
			np1.setMinValue(0);
			np1.setFocusable(false);
			np1.setFocusableInTouchMode(false);
			// np1's value is read after its range was reset, so the region list matches the city
			// np1 now shows.
			regions = location.getRegion(shenfen[np0.getValue()],
					citys[np1.getValue()]);
			np2.setIsChuShiHua(true);
			np2.setMaxValue(regions.length - 1);
			np2.setIsChuShiHua(false);
			np2.setDisplayedValues(regions);
			np2.setMinValue(0);
			np2.setFocusable(false);
			np2.setFocusableInTouchMode(false);
		}
	};
	private NumberPicker.OnValueChangeListener np1_listener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Only the region list depends on the city, so np0 and np1 are left as they are.
			regions = location.getRegion(shenfen[np0.getValue()],
					citys[np1.getValue()]);
			np2.setIsChuShiHua(true);
			np2.setMaxValue(regions.length - 1);
			np2.setIsChuShiHua(false);
			np2.setDisplayedValues(regions);
			np2.setMinValue(0);
			np2.setFocusable(false);
			np2.setFocusableInTouchMode(false);
		}
	};

	@SuppressLint("NewApi")
	public RegionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public RegionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RegionView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ui_location, this);
		setViews(view);
		// Loaded as a classpath resource at /assets/location.json, not through the Context's
		// AssetManager.
		InputStream in = RegionView.class.getResourceAsStream("/assets/location.json"); 
		String json = null;
		try {
			json = convertStreamToString(in).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		location = new LocationJson(json);
		shenfen = location.getShenfeng();
		np0.setDisplayedValues(shenfen);
		np0.setMaxValue(shenfen.length - 1);
		np0.setMinValue(0);
		np0.setFocusable(true);
		np0.setFocusableInTouchMode(true);
		// Calling the np0 listener by hand fills np1 and np2 for the first shenfen before the user
		// scrolls anything.
		np0_listener.onValueChange(np0, 0, 0);
	}

	public void setQuXiaoListener(View.OnClickListener listener) {
		quxiao.setOnClickListener(listener);
	}
	public void setQueDingListener(QueDingInterface queding) {
		// The listener goes into QudDingManager's static list, so it also receives clicks from any
		// other RegionView and stays there until QudDingManager.removeListener is called.
		QudDingManager.registerQueDingListener(queding);
	}
	private void setViews(View view) {
		np0 = (NumberPicker) view.findViewById(R.id.numberPicker);
		np1 = (NumberPicker) view.findViewById(R.id.numberPicker1);
		np2 = (NumberPicker) view.findViewById(R.id.numberPicker2);
		queding = view.findViewById(R.id.queding);
		quxiao = view.findViewById(R.id.quxiao);
		np0.setOnValueChangedListener(np0_listener);
		np1.setOnValueChangedListener(np1_listener);
		queding.setOnClickListener(queding_listener);
	}

	/**
	 * Reads the stream as UTF-8 line by line and joins the lines without separators, so the lines
	 * "{" and "}" become "{}". An IOException is printed and the text read so far is returned; the
	 * stream is closed in every case.
	 */
	public String convertStreamToString(InputStream is)
			throws UnsupportedEncodingException {
		InputStreamReader in = new InputStreamReader(is,"UTF-8");
		BufferedReader reader = new BufferedReader(in);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	return sb.toString();
	}
}
