package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest extends AppTest {

	/** J2: the seeded account's username and password open the main screen with its profile. */
	@Test
	public void passwordLogInOpensMainScreen() throws Exception {
		Intent next = logIn("zhangwei", "123456");
		assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(MyAppLication.myinfo.getJSESSIONID().length() > 0);
		Activity main = launch(next);
		until(() -> main.findViewById(R.id.img_dot) != null
				&& ((android.view.ViewGroup) main.findViewById(R.id.img_dot)).getChildCount() > 0);
		settle();
		assertEquals("张伟", text(main, R.id.main_nickname));
		assertEquals("销售经理", text(main, R.id.main_job));
		assertEquals("专注企业服务", text(main, R.id.main_remark));
		shot(main, "home");
	}
}
