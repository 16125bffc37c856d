/*
 * An activity that picks a location from three linked NumberPicker columns. onCreate reads
 * location.json, parses it into LocationJson and fills the first column. Changing the first column
 * refills the second and third, and changing the second refills the third. Confirming returns the
 * chosen city and region with result code 102, and cancelling returns RESULT_CANCELED.
 */
package wb.zhongfeng.v8;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import net.simonvt.numberpicker.NumberPicker;

import wb.zhongfeng.v8.json.LocationJson;

public class MyDialog extends BaseUI{
	private LocationJson location;
	private NumberPicker np0;
	private NumberPicker np1;
	private NumberPicker np2;
	private String[] shenfen;
	private String[] citys;
	private String[] regions;
	private View queding;
	private View quxiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_location);
		setViews();
		// The JSON is loaded as a classpath resource at "/assets/location.json", not through
		// AssetManager.
		InputStream in = MyDialog.class.getResourceAsStream("/assets/location.json");
		String json = null;
		try {
			// An encoding error is only printed and leaves json null.
			json = convertStreamToString(in).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		location = new LocationJson(json);
		shenfen = location.getShenfeng();
		np0.setDisplayedValues(shenfen);
		// The range covers the indices of shenfen, so 3 entries give values 0 to 2.
		np0.setMaxValue(shenfen.length-1);
		np0.setMinValue(0);
		np0.setFocusable(true);
		np0.setFocusableInTouchMode(true);
	}
	
	private void setViews(){
		np0 = (NumberPicker) findViewById(R.id.numberPicker);
		np1 = (NumberPicker) findViewById(R.id.numberPicker1);
		np2 = (NumberPicker) findViewById(R.id.numberPicker2);
		queding = findViewById(R.id.queding);
		quxiao = findViewById(R.id.quxiao);
		quxiao.setOnClickListener(quxiao_listener);
		queding.setOnClickListener(queding_listener);
		np0.setOnValueChangedListener(np0_listener);
		np1.setOnValueChangedListener(np1_listener);
	}
	
	private NumberPicker.OnValueChangeListener np0_listener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Rebuilds the city list for the selected first-column entry, then the region list for
			// whichever city np1 shows after its range changes.
			citys = location.getCity(shenfen[np0.getValue()]);
			np1.setIsChuShiHua(true);
			// The new maximum is set before the new array is shown, so the range matches the new
			// city count.
			np1.setMaxValue(citys.length-1);
			np1.setIsChuShiHua(false);
			np1.setDisplayedValues(citys);
			np1.setMinValue(0);
			np1.setFocusable(false);
			np1.setFocusableInTouchMode(false);
			
			// np1's value may have been clamped by the new maximum, so regions follow the city
			// that is actually shown.
			regions = location.getRegion(shenfen[np0.getValue()], citys[np1.getValue()]);
			np2.setIsChuShiHua(true);
			np2.setMaxValue(regions.length-1);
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
			regions = location.getRegion(shenfen[np0.getValue()], citys[np1.getValue()]);
			np2.setIsChuShiHua(true);
			np2.setMaxValue(regions.length-1);
			np2.setIsChuShiHua(false);
			np2.setDisplayedValues(regions);
			np2.setMinValue(0);
			np2.setFocusable(false);
			np2.setFocusableInTouchMode(false);
		}
	};
	
	private View.OnClickListener quxiao_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	
	private View.OnClickListener queding_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// citys and regions stay null until the first column changes, so confirming right away
			// sends no extras.
			if(citys != null)
				data.putExtra("city", citys[np1.getValue()]);
			if(regions != null)
				data.putExtra("region", regions[np2.getValue()]);
			// Callers read the result code 102 together with the "city" and "region" extras.
			setResult(102, data);
			finish();
		}
	};
	
	/**
	 * Reads the stream line by line and joins the lines without separators, so "{\n}" becomes
	 * "{}"; a read error is printed and the partial text is returned, and the stream is closed in
	 * every case.
	 */
	public String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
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
