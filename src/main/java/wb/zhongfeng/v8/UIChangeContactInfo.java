/*
 * Edits a contact's name, job and note, prefilled from intent extras, and posts them with the
 * phone number from the incoming intent to the server. Both the title-bar back area and the
 * hardware back key show the same confirmation dialog, whose confirm button finishes the activity
 * while cancel only dismisses it. Submitting shows a progress dialog that every path closes: on
 * failure, on success, or at once when there is no session id.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.util.CommonDialog;
import wb.zhongfeng.v8.util.TShow;

/**
 * 修改联系人信息
 */
public class UIChangeContactInfo extends Activity implements View.OnClickListener {
	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.title_ok)
	private TextView ok;
	@ViewInject(R.id.changec_nickname_edit)
	private EditText nameEdit;
	@ViewInject(R.id.changec_note_edit)
	private EditText noteEdit;
	@ViewInject(R.id.changec_job_edit)
	private EditText jobEdit;
	@ViewInject(R.id.title)
	private TextView title;
	/**
	 * Read once in initDate and sent unchanged with every update.
	 */
	private String phoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_changeinfo_contact);
		init();
	}

	private void init() {
		ViewUtils.inject(this);
		title.setText("修改联系人信息");
		ok.setOnClickListener(this);
		back.setOnClickListener(this);
		initDate();
	}

	private void initDate() {

		Intent intent = getIntent();
		String nameStr = intent.getStringExtra("name");
		phoneStr = intent.getStringExtra("phone");
		String jobStr = intent.getStringExtra("job");
		String noteStr = intent.getStringExtra("note");
		// Each value goes through setText so a missing or empty extra leaves its box blank.
		setText(noteStr, noteEdit);
		setText(jobStr, jobEdit);
		setText(nameStr, nameEdit);
		Log.d(phoneStr,phoneStr);
	}

	/**
	 * 对话框监听器
	 */
	private DialogInterface.OnClickListener dialogLinster = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			UIChangeContactInfo.this.finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("警告").setMessage("修改信息未保存，确定要离开吗")
					.setPositiveButton("确定", dialogLinster)
					.setNegativeButton("取消", null);
			builder.create().show();

			break;
		case R.id.title_ok:
			// Declared final so the HTTP callbacks below can close it when the request ends.
			final CommonDialog dialog = new CommonDialog(this);
			dialog.showDialog("提交中，请稍等");
			// Fields are sent as typed, including empty strings.
			String editnameStr = nameEdit.getText().toString();
			String editJobStr = jobEdit.getText().toString();
			String editNoteStr = noteEdit.getText().toString();
			KJHttp kjh = new KJHttp();
			HttpParams params = new HttpParams();
			String cookieValue = MyAppLication.myinfo.getJSESSIONID();
			if (!TextUtils.isEmpty(cookieValue)) {
				// The JSESSIONID cookie ties the update to the logged-in session; the three edited
				// values and the phone go as request parameters.
				params.putHeaders("Cookie", "JSESSIONID=" + cookieValue);
				params.put("name", editnameStr);
				params.put("job", editJobStr);
				params.put("note", editNoteStr);
				params.put("phone", phoneStr);
				kjh.post("http://203.0.113.10:8080/VMai/contact/updateContact",
						params, false, new HttpCallBack() {
							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								dialog.closeDialog();
								Log.e("postCallbackError", errorNo + ",Msg:"
										+ strMsg);
								TShow.showShort(UIChangeContactInfo.this,
										"更新失败");
							}

							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								Log.i("Message", result);
								dialog.closeDialog();
								TShow.showShort(UIChangeContactInfo.this,
										"更新成功，重新进入通讯录可看到更新信息");
								// Finishing right after the toast returns to the previous screen;
								// the message says the contact list only shows the change once it
								// is reopened.
								finish();
							}
						});
			} else {
				// With no session id nothing is sent, so the progress dialog is closed here to
				// keep the screen usable.
				dialog.closeDialog();
			}
			break;
		default:
			break;
		}
	}

	private void setText(String text, EditText et) {
		// TextUtils.isEmpty treats null and "" alike, so both end up as an empty box.
		if (!TextUtils.isEmpty(text)) {
			et.setText(text);
		} else {
			et.setText("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, keeping the activity open until the dialog's
		// confirm button is pressed; every other key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("警告").setMessage("修改信息未保存，确定要离开吗")
					.setPositiveButton("确定", dialogLinster)
					.setNegativeButton("取消", null);
			builder.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
