/*
 * Tests the log-in screen and what follows it: password log-in, refusals for empty fields, a wrong
 * password and a missing network, automatic log-in from saved credentials or a saved WeChat
 * unionid, and sign-out from the my page. Several tests launch UILogin with the extra login=no,
 * and the tests show that it then waits for the user. Without that extra, it logs in by itself
 * from the stored preferences and finishes. Typing, SMS lookup and waiting for started intents
 * come from RegisterTest helpers shared with the registration tests.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wb.zhongfeng.v8.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest extends AppTest {

	/** The seeded account's username and password open the main screen with its profile. */
	@Test
	public void passwordLogInOpensMainScreen() throws Exception {
		// logIn returns the intent the log-in started. After it, the shared profile must hold a
		// non-empty session id.
		Intent next = logIn("zhangwei", "123456");
		assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(MyAppLication.myinfo.getJSESSIONID().length() > 0);
		Activity main = launch(next);
		// Unlike HomeTest.main, this wait also checks that img_dot exists before counting its
		// children.
		until(() -> main.findViewById(R.id.img_dot) != null
				&& ((android.view.ViewGroup) main.findViewById(R.id.img_dot)).getChildCount() > 0);
		settle();
		assertEquals("张伟", text(main, R.id.main_nickname));
		assertEquals("销售经理", text(main, R.id.main_job));
		assertEquals("专注企业服务", text(main, R.id.main_remark));
		shot(main, "home");
	}

	/** Empty fields refused, a wrong password shows the server's tag, no server shows the network error. */
	@Test
	public void logInRefusesEmptyFieldsWrongPasswordAndNoServer() throws Exception {
		// login=no keeps credentials saved by earlier tests from logging in before the fields are
		// typed.
		Activity login = launch(new Intent(app(), UILogin.class).putExtra("login", "no"));
		shot(login, "UILogin");
		// Each row is a username, a password and the toast expected for that pair. Only the third
		// row has both fields filled, and it expects the server's message for a wrong password.
		String[][] tries = { { "", "123456", "请输入用户名" }, { "zhangwei", "", "请输入密码" },
				{ "zhangwei", "654321", "用户名或密码错误" } };
		for (String[] t : tries) {
			RegisterTest.type(login, R.id.login_username, t[0]);
			RegisterTest.type(login, R.id.login_password, t[1]);
			login.findViewById(R.id.login_btn).performClick();
			// The toast is awaited, not read at once, because the third case waits on a server
			// answer.
			until(() -> t[2].equals(lastToast()));
		}
		// The username from the last row stays in place. Restoring the right password leaves the
		// missing network as the only reason to fail.
		RegisterTest.type(login, R.id.login_password, "123456");
		offline(() -> {
			login.findViewById(R.id.login_btn).performClick();
			until(() -> app().getString(R.string.show_network_error).equals(lastToast()));
		});
		// After every refusal, the log-in screen must still be open.
		assertFalse(login.isFinishing());
	}

	/** Saved credentials log in by themselves, but not when the intent says login=no. */
	@Test
	public void savedCredentialsLogInByThemselvesUnlessLoginNo() throws Exception {
		PreferenceUtils.setPrefString(app(), "username", "zhangwei");
		PreferenceUtils.setPrefString(app(), "password", "123456");
		Activity waits = launch(new Intent(app(), UILogin.class).putExtra("login", "no"));
		// With login=no, nothing is started even though credentials are saved; only the username
		// field is filled in.
		assertNull(nextStarted());
		assertEquals("zhangwei", text(waits, R.id.login_username));
		Activity login = launch(new Intent(app(), UILogin.class));
		// Without the extra, the same preferences log in by themselves. The loaded profile's phone
		// must then be the seeded account's.
		until(login::isFinishing);
		assertEquals(UIMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("13800138000", MyAppLication.myinfo.getPhone());
	}

	/** An unknown WeChat user registers a new phone, then the saved unionid logs in by itself. */
	@Test
	public void weChatUserRegistersAndThenLogsInByItself() throws Exception {
		Activity login = launch(new Intent(app(), UILogin.class).putExtra("login", "no"));
		// An unknown WeChat user is sent to UIWXRegister instead of the main screen.
		login.findViewById(R.id.login_weixin).performClick();
		Intent next = RegisterTest.awaitStarted();
		assertEquals(UIWXRegister.class.getName(), next.getComponent().getClassName());
		Activity reg = launch(next);
		shot(reg, "UIWXRegister");
		RegisterTest.type(reg, R.id.edit_phone, "13800138000");
		// A phone that is already registered is refused, and the code button keeps its original
		// label.
		reg.findViewById(R.id.btn_getcode).performClick();
		until(() -> "该手机已经被注册".equals(lastToast()));
		assertEquals("获取验证码", text(reg, R.id.btn_getcode));
		// This phone differs from the ones PasswordTest registers (13710100003 and 13710100004).
		String phone = "13710100005";
		RegisterTest.type(reg, R.id.edit_phone, phone);
		reg.findViewById(R.id.btn_getcode).performClick();
		// RegisterTest.sms returns the code recorded for that phone; the wait lasts until one has
		// been sent.
		until(() -> RegisterTest.sms(phone) != null);
		RegisterTest.type(reg, R.id.edit_code, RegisterTest.sms(phone));
		RegisterTest.type(reg, R.id.edit_password, "wx1234");
		RegisterTest.type(reg, R.id.edit_password2, "wx1234");
		reg.findViewById(R.id.btn_register).performClick();
		until(reg::isFinishing);
		// A successful registration must save the WeChat unionid in the preferences.
		assertEquals("oWX-standin-0001", PreferenceUtils.getPrefString(app(), "unionid"));
		// The screen started after registration logs in by itself with the saved unionid and
		// finishes. The profile it loads has the new phone and the default WeChat nickname.
		Activity again = launch(nextStarted());
		until(again::isFinishing);
		assertEquals(UIMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(phone, MyAppLication.myinfo.getPhone());
		assertEquals("微信用户", MyAppLication.myinfo.getNickname());
	}

	/** Exit clears the preferences, reports the sign-out and goes back to UILogin that waits for the user. */
	@Test
	public void exitClearsPreferencesAndReturnsToLogin() throws Exception {
		Activity main = launch(logIn("zhangwei", "123456"));
		main.findViewById(R.id.ui_main_tab_my).performClick();
		main.findViewById(R.id.my_exit).performClick();
		// The toast is read right after the click, with no wait.
		assertEquals("注销成功", lastToast());
		assertTrue(main.isFinishing());
		// The saved username is cleared to an empty string.
		assertEquals("", PreferenceUtils.getPrefString(app(), "username"));
		Activity login = launch(nextStarted());
		// The log-in screen reached by exiting must neither finish nor start another screen.
		assertFalse(login.isFinishing());
		assertNull(nextStarted());
	}
}
