/*
 * Robolectric test that the app's launcher entry opens UIWelcome inside MyAppLication, and that
 * once three seconds of main-looper time pass it starts UILogin and finishes itself.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends AppTest {

	/** The launcher activity opens the log-in screen after 3 s and closes itself. */
	@Test
	public void welcomeOpensLoginAfterThreeSeconds() throws Exception {
		// The launch intent comes from the package manager, so the test checks which activity the
		// manifest marks as the launcher instead of naming UIWelcome itself.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity welcome = launch(launcher);
		assertTrue(welcome instanceof UIWelcome);
		assertTrue(welcome.getApplication() instanceof MyAppLication);
		// Robolectric holds the main looper, so the delayed start only runs once its clock is
		// advanced by the full three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(UILogin.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
