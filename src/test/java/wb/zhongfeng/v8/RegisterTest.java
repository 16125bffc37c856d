/*
 * Exercises registration against the server and the codes read through smsCode. A new phone gets a
 * code, the button's countdown runs out, and the new account logs in through the login screen. A
 * used phone, each missing or wrong field, a code typed with another phone, a failed request and
 * an unticked agreement are each refused with their own toast.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import wb.zhongfeng.v8.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterTest extends AppTest {

	/** The last code the SMS gateway replacement sent to the phone, or null. */
	static String sms(String phone) {
		// Wraps the checked smsCode call so it can run inside until's lambda; any failure becomes
		// a test error.
		try {
			return smsCode(phone);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static Activity openFromLogin(int link) throws Exception {
		// The login screen is launched with the extra login=no, and the link clicked on it starts
		// the screen that is returned.
		Activity login = launch(new Intent(app(), UILogin.class).putExtra("login", "no"));
		login.findViewById(link).performClick();
		return launch(nextStarted());
	}

	/** A new phone gets a code, the button counts down and comes back, and the account logs in. */
	@Test
	public void registerSendsCodeAndItsAccountLogsIn() throws Exception {
		Activity reg = openFromLogin(R.id.login_register);
		shot(reg, "UIRegister");
		String phone = "13710100001";
		type(reg, R.id.edit_phone, phone);
		Button getCode = (Button) reg.findViewById(R.id.btn_getcode);
		getCode.performClick();
		// The code arrives asynchronously, so the test waits both for a stored code and for the
		// 秒后重发 countdown text; meanwhile the button takes no clicks.
		until(() -> sms(phone) != null && text(reg, R.id.btn_getcode).endsWith("秒后重发"));
		assertFalse(getCode.isClickable());
		assertEquals(app().getString(R.string.show_codeSendOk), lastToast());
		// Once the countdowns have run out and the looper has settled, the button must read 获取验证码
		// again and take clicks.
		runOutCountdowns();
		settle();
		assertEquals("获取验证码", text(reg, R.id.btn_getcode));
		assertTrue(getCode.isClickable());

		type(reg, R.id.edit_code, sms(phone));
		type(reg, R.id.edit_password, "abc123");
		type(reg, R.id.edit_password2, "abc123");
		reg.findViewById(R.id.btn_register).performClick();
		// The login screen starts only after registration completes, so the test polls for the
		// intent; the phone must by then be saved as the username preference.
		Intent login = awaitStarted();
		assertEquals(UILogin.class.getName(), login.getComponent().getClassName());
		assertEquals(phone, PreferenceUtils.getPrefString(app(), "username"));
		// Launching that login screen must log in by itself and go on to the home screen with the
		// new phone in myinfo.
		Activity loginScreen = launch(login);
		until(loginScreen::isFinishing);
		assertEquals(UIMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(phone, MyAppLication.myinfo.getPhone());
	}

	/** A registered phone gets no code; the field checks in their order; the code's own phone; the agreement. */
	@Test
	public void registerRefusesUsedPhoneAndChecksFieldsInOrder() throws Exception {
		Activity reg = openFromLogin(R.id.login_register);
		type(reg, R.id.edit_phone, "13800138000");
		reg.findViewById(R.id.btn_getcode).performClick();
		// 13800138000 is already registered, so the request ends in a toast and the button never
		// starts counting.
		until(() -> "该手机已经被注册".equals(lastToast()));
		assertEquals("获取验证码", text(reg, R.id.btn_getcode));

		// Each step changes one field, presses register and expects one toast, so the steps fix
		// the order of checks: phone empty, phone malformed, password empty, password rejected,
		// confirmation empty, code empty, passwords differ, code wrong. For example, the sixth
		// step sets a differing confirmation yet gets show_code_null, because the empty code is
		// checked before the passwords are compared.
		Object[][] steps = {
				{ R.id.edit_phone, "", R.string.show_phone_null },
				{ R.id.edit_phone, "137", R.string.show_username_error },
				{ R.id.edit_phone, "13710100002", R.string.show_password_null },
				{ R.id.edit_password, "abc12", R.string.show_password_error },
				{ R.id.edit_password, "abc123", R.string.show_password2_null },
				{ R.id.edit_password2, "abc124", R.string.show_code_null },
				{ R.id.edit_code, "000000", R.string.show_password_no },
				{ R.id.edit_password2, "abc123", R.string.show_codeError } };
		for (Object[] step : steps) {
			type(reg, (Integer) step[0], (String) step[1]);
			reg.findViewById(R.id.btn_register).performClick();
			assertEquals(app().getString((Integer) step[2]), lastToast());
		}
		// A real code for 13710100002 is fetched, so the checks that follow fail on the phone or
		// the network rather than on the code.
		reg.findViewById(R.id.btn_getcode).performClick();
		until(() -> sms("13710100002") != null);
		type(reg, R.id.edit_code, sms("13710100002"));
		codeHoldsForItsPhoneAndFailureClosesDialog(reg, "13710100002");
		// The agreement box starts ticked with register enabled. Unticking it disables the button,
		// yet a click still gives the 请先同意软件协议 toast and starts nothing.
		CheckBox agree = (CheckBox) reg.findViewById(R.id.regester_cb);
		assertTrue(agree.isChecked() && reg.findViewById(R.id.btn_register).isEnabled());
		agree.performClick();
		assertFalse(reg.findViewById(R.id.btn_register).isEnabled());
		reg.findViewById(R.id.btn_register).performClick();
		assertEquals("请先同意软件协议", lastToast());
		assertNull(nextStarted());

		// The agreement text opens the protocol screen titled 服务协议.
		reg.findViewById(R.id.regester_queren_text).performClick();
		Activity protrol = launch(nextStarted());
		assertEquals("服务协议", text(protrol, R.id.title));
	}

	/** The code is refused for another phone than it went to; a request that fails closes the loading dialog. */
	static void codeHoldsForItsPhoneAndFailureClosesDialog(Activity a, String phone) throws Exception {
		// The same code typed with a different phone must be refused as a wrong code.
		type(a, R.id.edit_phone, "13800138000");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(app().getString(R.string.show_codeError), lastToast());
		type(a, R.id.edit_phone, phone);
		// Inside offline, requests fail. The test waits for the network-error toast there, then
		// checks that the loading dialog is no longer showing.
		offline(() -> {
			a.findViewById(R.id.btn_register).performClick();
			until(() -> app().getString(R.string.show_network_error).equals(lastToast()));
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static Intent awaitStarted() {
		// A one-element array lets the lambda hand back the intent it found, since locals a lambda
		// captures must be effectively final.
		Intent[] next = new Intent[1];
		until(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}
}
