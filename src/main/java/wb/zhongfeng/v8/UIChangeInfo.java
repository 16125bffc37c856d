/*
 * Lets the signed-in user edit the nickname, job and note held in MyAppLication.myinfo, and change
 * the head image. On submit, the three texts are captured into fields and posted with KJHttp using
 * the session cookie. The shared callback writes them back to myinfo only when the server answers
 * "1". A head change first creates a timestamped file URI and stores it in uri, then opens an
 * image picker with crop extras. onActivityResult and UPHeadTask both read that same uri to load,
 * upload and finally delete the file.
 */
package wb.zhongfeng.v8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import wb.zhongfeng.v8.util.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import wb.zhongfeng.v8.json.UpHeadResult;
import wb.zhongfeng.v8.util.BitmapUtil;
import wb.zhongfeng.v8.util.CheckUtil;
import wb.zhongfeng.v8.util.CommonDialog;
import wb.zhongfeng.v8.util.LoadingDialog;
import wb.zhongfeng.v8.util.TShow;

public class UIChangeInfo extends Activity implements View.OnClickListener {

	@ViewInject(R.id.title_back)
	private LinearLayout back;
	@ViewInject(R.id.title_ok)
	private TextView OK;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.change_header)
	private RelativeLayout changeHeader;

	@ViewInject(R.id.change_img_header)
	private ImageView headicon;

	@ViewInject(R.id.change_edit_nickname)
	private EditText nickname;
	@ViewInject(R.id.change_edit_job)
	private EditText job;
	@ViewInject(R.id.change_edit_remark)
	private EditText remark;

	private KJHttp kjh;

	/**
	 * The values loaded from myinfo when the screen opens; they only pre-fill the inputs.
	 */
	private String nicknameString;
	private String jobString;
	private String noteString;

	/**
	 * Snapshot of the inputs taken at submit; the callback copies these into myinfo, so they must
	 * be set before the request is posted.
	 */
	private String nicknametext;
	private String jobtext;
	private String notetext;
	private HttpUtils http;

	private CommonDialog dialog;

	/**
	 * Target file of the current head pick, set before the picker starts and reused by
	 * onActivityResult and UPHeadTask.
	 */
	private Uri uri;

	/**
	 * Positive answer of both leave-confirmation dialogs: closes this screen and opens
	 * UIMainActivity, dropping unsaved edits.
	 */
	private DialogInterface.OnClickListener dialogLinster = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
			startActivity(new Intent(UIChangeInfo.this, UIMainActivity.class));
		}
	};

	private HttpCallBack callback = new HttpCallBack() {

		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			TShow.showShort(UIChangeInfo.this, "网络连接失败，请重试");
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Log.e("TExt>>>>>>>>>>>>>>", t);
			// Only the "result" key is read; any other value, or a missing key, counts as failure.
			String result = JSONObject.parseObject(t).getString("result");
			Log.e("TExt>>>>>>>>>>>>>>", String.valueOf(result));
			if (result != null && result.equals("1")) {
				// The saved values come from the submit-time snapshot, not from the views, so
				// later typing does not affect what is stored.
				MyAppLication.myinfo.setNickname(nicknametext);
				MyAppLication.myinfo.setJob(jobtext);
				MyAppLication.myinfo.setNote(notetext);
				finish();
				startActivity(new Intent(UIChangeInfo.this, UIMainActivity.class));
			} else {
				TShow.showShort(UIChangeInfo.this, "信息修改失败，请重试");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_changeinfo);
		init();
	}

	private void init() {
		ViewUtils.inject(this);
		http = new HttpUtils();

		kjh = new KJHttp();
		initData();
	}

	private void initData() {
		String imgUrl = MyAppLication.myinfo.getHead();
		// An empty head value is replaced by "default.png", so the emptiness check in the next
		// condition always passes.
		if (TextUtils.isEmpty(imgUrl)) {
			imgUrl = "default.png";
		}
		if (!TextUtils.isEmpty(imgUrl) && imgUrl.indexOf("http://") == -1) {
			BitmapUtil.loadImage(imgUrl, headicon);
		} else {
			BitmapUtil.loadImageNoHead(imgUrl, headicon);
		}
		nicknameString = MyAppLication.myinfo.getNickname();
		jobString = MyAppLication.myinfo.getJob();
		noteString = MyAppLication.myinfo.getNote();
		if (!TextUtils.isEmpty(nicknameString)) {
			nickname.setText(nicknameString);
		}
		if (!TextUtils.isEmpty(jobString)) {
			job.setText(jobString);
		}
		if (!TextUtils.isEmpty(noteString)) {
			remark.setText(noteString);
		}
		title.setText("个人资料");
		back.setOnClickListener(this);
		changeHeader.setOnClickListener(this);
		OK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// The negative button has no listener, so it only dismisses the dialog and stays on
			// the screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("警告").setMessage("修改信息尚未保存，确定要离开吗")
					.setPositiveButton("确定", dialogLinster)
					.setNegativeButton("取消", null);
			builder.create().show();
			break;
		case R.id.title_ok:
			kjh = new KJHttp();
			nicknametext = nickname.getText().toString();
			jobtext = job.getText().toString();
			notetext = remark.getText().toString();
			HttpParams params = new HttpParams();
			String cookieValue = MyAppLication.myinfo.getJSESSIONID();
			// Without a session id, nothing is sent and a failure toast is shown.
			if (TextUtils.isEmpty(cookieValue)) {
				TShow.showShort(this, "提交失败");
				break;
			}
			params.putHeaders("Cookie", "JSESSIONID=" + cookieValue);
			// getText().toString() yields a string even for empty input, so all three fields are
			// sent. An empty field is posted as "".
			if (nicknametext != null) {
				params.put("nickname", nicknametext);
				Log.i("aaaaaa", nicknametext);
			}
			if (jobtext != null) {
				params.put("job", jobtext);
				Log.i("aaaaaa", jobtext);
			}
			if (notetext != null) {
				params.put("note", notetext);
				Log.i("aaaaaa", notetext);
			}
			// The request goes out if at least one field is non-empty. Example: nickname "Tom"
			// with blank job and note posts job="" and note="", and on success those blanks are
			// stored in myinfo too.
			if (!TextUtils.isEmpty(nicknametext) || !TextUtils.isEmpty(jobtext)
					|| !TextUtils.isEmpty(notetext)) {
				String urlStr = "http://203.0.113.10:8080/VMai/user/JsonEditUser";
				Log.e("aaaaaa", urlStr);
				kjh.post(urlStr, params, false, callback);
			} else {
				TShow.showShort(this, "请填写修改信息");
			}
			break;
		case R.id.change_header:
			// A new timestamped file is chosen on every pick, so earlier picks do not overwrite
			// each other.
			uri = getPath();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("output", uri);
			// The result is read from the file at uri, not from the returned extras.
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a file URI under external storage named by the current time in milliseconds, e.g.
	 * 1700000000000.jpeg.
	 */
	private Uri getPath(){
		File filePath = Environment.getExternalStorageDirectory();
		File f = new File(filePath, System.currentTimeMillis() + ".jpeg");
		return Uri.fromFile(f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel is handled. The bitmap is loaded from the stored uri, not
		// from the returned intent.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 101:
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
					// THREAD_POOL_EXECUTOR lets the upload run alongside other AsyncTasks instead
					// of waiting in the serial queue.
					new UPHeadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
				} catch (IOException e) {
					e.printStackTrace();
					TShow.showShort(UIChangeInfo.this, "图片读取失败");
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key asks for the same confirmation as the title back button. Returning
		// true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("警告").setMessage("修改信息未保存，确定要离开吗")
					.setPositiveButton("确定", dialogLinster)
					.setNegativeButton("取消", null);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uploads the picked file as multipart field "filename" with the session id, showing a loading
	 * dialog until the reply arrives.
	 */
	private class UPHeadTask extends AsyncTask<Bitmap, String, String> {
		
		private LoadingDialog dialog;
		private Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(UIChangeInfo.this);
			dialog.showDialog(getResources().getString(R.string.show_updata));
		}

		@Override
		protected String doInBackground(Bitmap... params) {
			// The bitmap is kept only for display after a successful upload; the upload itself
			// sends the file at uri.
			bitmap = params[0];
			String field = "user/uploadHead";
			File file = new File(uri.getPath());
			FileBody body = new FileBody(file, "multipart/form-data");
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("filename", body);
			return HttpUtils.post(field, entity, MyAppLication.myinfo.getJSESSIONID());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.closeDialog();
			// A JSON reply is parsed into UpHeadResult. On "1" the preview is updated and the
			// returned entity is stored as the new head. The tag is toasted in both cases.
			if (CheckUtil.isJson(result)) {
				UpHeadResult myResult = new UpHeadResult(result);
				if ("1".equals(myResult.getResult())) {
					headicon.setImageBitmap(bitmap);
					MyAppLication.myinfo.setHead(myResult.getEntity());
				}
				TShow.showShort(UIChangeInfo.this, myResult.getTag());
			} else {
				// A reply that is not JSON is parsed as an integer code and passed to TShow.
				TShow.showShort(UIChangeInfo.this, Integer.parseInt(result));
			}
			// The temporary file is deleted whatever the outcome.
			File file = new File(uri.getPath());
			file.delete();
		}
	}
}
