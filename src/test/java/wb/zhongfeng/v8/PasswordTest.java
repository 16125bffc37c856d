/*
 * Tests the two ways a password is replaced through an SMS code: the forgotten-password screen
 * opened from log-in, and the reset screen reached from the my page. Each test first registers its
 * own phone through user/JsonRegUser, so the seeded account's password never changes. Both tests
 * check that only an acceptable phone receives a code. Both run
 * RegisterTest.codeHoldsForItsPhoneAndFailureClosesDialog before submitting, and both end with the
 * new password logging in.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wb.zhongfeng.v8.util.HttpUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordTest extends AppTest {

	/** A user of this test's own, so the seeded account's password never changes. */
	private static void register(String phone, String password) throws Exception {
		String answer = HttpUtils.post("user/JsonRegUser", new UrlEncodedFormEntity(Arrays.asList(
				new BasicNameValuePair("username", phone), new BasicNameValuePair("password", password),
				new BasicNameValuePair("phone", phone)), "UTF-8"));
		// The server's answer is the assertion message, so a failed registration shows what came
		// back. Success is recognised by the "result":"1" field.
		assertTrue(answer, answer.contains("\"result\":\"1\""));
	}

	/** Only a registered phone gets a code, good for it alone; the new password logs in on the log-in screen it opens. */
	@Test
	public void forgottenPasswordIsReplacedThroughSmsCode() throws Exception {
		String phone = "13710100003";
		register(phone, "old123");
		Activity forget = RegisterTest.openFromLogin(R.id.login_forgetpass);
		shot(forget, "UIForgetPass");
		// An unregistered phone is refused by the server, and no code is recorded for it.
		RegisterTest.type(forget, R.id.edit_phone, "13710100009");
		forget.findViewById(R.id.btn_getcode).performClick();
		until(() -> "手机未注册".equals(lastToast()));
		assertNull(RegisterTest.sms("13710100009"));

		RegisterTest.type(forget, R.id.edit_phone, phone);
		forget.findViewById(R.id.btn_getcode).performClick();
		until(() -> RegisterTest.sms(phone) != null);
		RegisterTest.type(forget, R.id.edit_code, RegisterTest.sms(phone));
		RegisterTest.type(forget, R.id.edit_password, "new123");
		RegisterTest.type(forget, R.id.edit_password2, "new123");
		// Called with the fields filled in but before the final submit, so the submit below still
		// uses the valid code.
		RegisterTest.codeHoldsForItsPhoneAndFailureClosesDialog(forget, phone);
		forget.findViewById(R.id.btn_register).performClick();
		// Submitting opens a log-in screen that logs in with the new password by itself and
		// finishes.
		Activity login = launch(RegisterTest.awaitStarted());
		until(login::isFinishing);
		assertEquals(UIMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(phone, MyAppLication.myinfo.getPhone());
	}

	/** From the my page, only the account's phone gets a code; the new password is saved and UILogin waits, then logs in with it. */
	@Test
	public void changedPasswordWorksAtNextLogIn() throws Exception {
		String phone = "13710100004";
		register(phone, "old123");
		Activity main = launch(logIn(phone, "old123"));
		main.findViewById(R.id.ui_main_tab_my).performClick();
		main.findViewById(R.id.my_reset_password).performClick();
		Activity reset = launch(nextStarted());
		shot(reset, "UIResetPass");
		// The username field is prefilled with the phone, which doubles as this account's
		// username.
		assertEquals(phone, text(reset, R.id.edit_username));
		reset.findViewById(R.id.btn_getcode).performClick();
		// An empty phone and a too-short number are refused at once, since the toast is read right
		// after each click. Another account's phone is only refused by the server, and the code
		// button keeps its label.
		assertEquals(app().getString(R.string.show_phone_null), lastToast());
		RegisterTest.type(reset, R.id.edit_phone, "1371010");
		reset.findViewById(R.id.btn_getcode).performClick();
		assertEquals(app().getString(R.string.show_phone_error), lastToast());
		RegisterTest.type(reset, R.id.edit_phone, "13800138000");
		reset.findViewById(R.id.btn_getcode).performClick();
		until(() -> "手机与用户名不配对".equals(lastToast()));
		assertEquals("获取验证码", text(reset, R.id.btn_getcode));

		RegisterTest.type(reset, R.id.edit_phone, phone);
		reset.findViewById(R.id.btn_getcode).performClick();
		until(() -> RegisterTest.sms(phone) != null);
		RegisterTest.type(reset, R.id.edit_code, RegisterTest.sms(phone));
		RegisterTest.type(reset, R.id.edit_password, "new456");
		RegisterTest.type(reset, R.id.edit_password2, "new456");
		RegisterTest.codeHoldsForItsPhoneAndFailureClosesDialog(reset, phone);
		reset.findViewById(R.id.btn_register).performClick();
		until(reset::isFinishing);
		Intent next = nextStarted();
		// The reset finishes with login=no, so the log-in screen starts nothing by itself. It
		// shows the new password already filled in, and one click logs in with it.
		assertEquals("no", next.getStringExtra("login"));
		Activity login = launch(next);
		assertNull(nextStarted());
		assertEquals("new456", text(login, R.id.login_password));
		login.findViewById(R.id.login_btn).performClick();
		until(login::isFinishing);
		assertEquals(phone, MyAppLication.myinfo.getPhone());
	}
}
