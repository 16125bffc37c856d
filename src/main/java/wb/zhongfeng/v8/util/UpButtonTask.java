/*
 * Runs a 60-step countdown on a button. The button turns grey, its text is rewritten once a second
 * from the background loop, and when the loop ends the text, the blue background and clickability
 * are restored.
 */
package wb.zhongfeng.v8.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Button;

import wb.zhongfeng.v8.R;

@SuppressLint("NewApi")
public class UpButtonTask extends AsyncTask<Void, Integer, Void> {
	private Button btn;

	public UpButtonTask(Button btn) {
		this.btn = btn;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		btn.setBackground(btn.getResources().getDrawable(
				R.drawable.button_code_gray));
	}

	@Override
	protected Void doInBackground(Void... params) {
		// i is published before it is decremented, so the updates show 60, 59, down to 1: exactly
		// 60 updates, and the loop ends after the sixtieth one-second sleep.
		int i = 60;
		while (i > 0) {
			publishProgress(i--);
			try{
				Thread.sleep(1000);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		btn.setText(String.format(
				btn.getResources().getString(R.string.btn_getCode), values[0]));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		btn.setText(btn.getResources().getString(R.string.btn_code));
		btn.setBackground(btn.getResources().getDrawable(
				R.drawable.button_rectangle_blue));
		btn.setClickable(true);
	}
}
