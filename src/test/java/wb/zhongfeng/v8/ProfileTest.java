/*
 * Drives the profile editor against the server. Each test first gets a newly registered user
 * through changeInfo, then acts on the screen and checks toasts, dialogs, started intents and the
 * shared MyAppLication.myinfo. A save is checked twice: on the home screen, and by logging in
 * again so that myinfo is reloaded. Leaving without saving is checked through both back paths. The
 * head-image test plays the image picker itself, writing the picked file before it feeds the
 * result back.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import wb.zhongfeng.v8.util.HttpUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest extends AppTest {

	/** Registers a fresh user (empty nickname, job and note), logs in as it and opens 个人资料 from the home tab. */
	private static Activity changeInfo() throws Exception {
		// The phone is 139 followed by the low eight digits of nanoTime, zero-padded:
		// 1234567890123 % 100000000 = 67890123 gives 13967890123, an 11-digit number, and the
		// username is that phone with u in front.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		// Registration goes straight to the server through HttpUtils, and its answer is not read
		// here.
		HttpUtils.post("user/JsonRegUser", new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("username", "u" + phone),
				new BasicNameValuePair("password", "pw1234"), new BasicNameValuePair("phone", phone)), "UTF-8"));
		// What logIn returns is launched to get the home screen; its main_info button starts the
		// editor, which is the next started intent.
		Activity main = launch(logIn("u" + phone, "pw1234"));
		main.findViewById(R.id.main_info).performClick();
		return launch(nextStarted());
	}

	/**
	 * An empty string clears a field rather than leaving it as it was, which backAsksBeforeLeaving
	 * relies on for job and note.
	 */
	private static void fill(Activity a, String nickname, String job, String note) {
		((EditText) a.findViewById(R.id.change_edit_nickname)).setText(nickname);
		((EditText) a.findViewById(R.id.change_edit_job)).setText(job);
		((EditText) a.findViewById(R.id.change_edit_remark)).setText(note);
	}

	/** The saved nickname, job and note reach the server and the home tab; all three empty is refused. */
	@Test
	public void savedProfileReachesServerAndHome() throws Exception {
		Activity change = changeInfo();
		// The username is read now because the log-in at the end reloads myinfo.
		String username = MyAppLication.myinfo.getUsername();
		shot(change, "changeinfo");
		// Saving with all three fields empty must only toast and keep the editor open.
		change.findViewById(R.id.title_ok).performClick();
		settle();
		assertEquals("请填写修改信息", lastToast());
		assertFalse(change.isFinishing());

		fill(change, "李雷", "产品经理", "做好产品");
		change.findViewById(R.id.title_ok).performClick();
		// The editor does not close at once on save, so the test polls until it finishes.
		until(change::isFinishing);
		// The intent the editor starts is the home screen, whose three text views must show the
		// saved values.
		Activity main = launch(nextStarted());
		assertEquals("李雷", text(main, R.id.main_nickname));
		assertEquals("产品经理", text(main, R.id.main_job));
		assertEquals("做好产品", text(main, R.id.main_remark));

		// Clearing the nickname first makes the checks below prove that logging in again refilled
		// myinfo.
		MyAppLication.myinfo.setNickname(null);
		logIn(username, "pw1234");
		assertEquals("李雷", MyAppLication.myinfo.getNickname());
		assertEquals("产品经理", MyAppLication.myinfo.getJob());
		assertEquals("做好产品", MyAppLication.myinfo.getNote());
	}

	/** Back (title or key) asks before leaving; 取消 stays, 确定 goes back to the main screen unsaved. */
	@Test
	public void backAsksBeforeLeaving() throws Exception {
		Activity change = changeInfo();
		fill(change, "韩梅梅", "", "");
		// A true result means the back key was consumed to show the dialog instead of closing the
		// editor.
		assertTrue(change.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The key path and the title button word their messages differently (未保存 against 尚未保存), so
		// each is asserted on its own.
		assertEquals("修改信息未保存，确定要离开吗", shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog and the editor stays open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(change.isFinishing());

		change.findViewById(R.id.title_back).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("修改信息尚未保存，确定要离开吗", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(change.isFinishing());
		assertEquals(UIMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The typed nickname 韩梅梅 was never saved, so myinfo keeps the empty nickname of the new
		// user.
		assertEquals("", MyAppLication.myinfo.getNickname());
	}

	/** The picked image (request 101) is uploaded as filename; its stored name comes back into myinfo and the head shows it. */
	@Test
	public void pickedHeadIsUploadedAndShown() throws Exception {
		Activity change = changeInfo();
		change.findViewById(R.id.change_header).performClick();
		// The header click must start a content picker for result, with request code 101 and an
		// output extra naming where the picked image goes.
		ShadowActivity.IntentForResult pick = shadowOf(change).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(101, pick.requestCode);
		// The test plays the picker: it makes the parent folders, then writes a 48x48 red JPEG to
		// the output path.
		File file = new File(((Uri) pick.intent.getParcelableExtra("output")).getPath());
		file.getParentFile().mkdirs();
		Bitmap picked = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The old head name and drawable are kept so the test can tell when the upload has
		// replaced them.
		String before = MyAppLication.myinfo.getHead();
		ImageView shown = (ImageView) change.findViewById(R.id.change_img_header);
		Object beforeImage = shown.getDrawable();
		// The result carries no data, so whatever is uploaded can only come from the file written
		// above.
		shadowOf(change).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		// Waits for the stored name to replace myinfo's head, then settles so the image view is
		// updated too.
		until(() -> !before.equals(MyAppLication.myinfo.getHead()));
		settle();
		assertTrue(MyAppLication.myinfo.getHead().startsWith("head_"));
		assertNotSame(beforeImage, shown.getDrawable());
		// The picked file is removed once the upload is done.
		assertFalse(file.exists());

		Activity main = launch(new Intent(app(), UIMainActivity.class));
		ImageView head = (ImageView) main.findViewById(R.id.main_imgheader);
		// Polling until a bitmap 48 pixels wide appears skips any placeholder the home screen
		// shows first.
		until(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 48);
		// The centre pixel (24,24) is checked loosely, red above 200 and green below 60, because
		// JPEG compression shifts exact colours.
		int pixel = ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(24, 24);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
	}
}
