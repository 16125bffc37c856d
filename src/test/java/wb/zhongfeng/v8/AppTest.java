package wb.zhongfeng.v8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import wb.zhongfeng.v8.util.UpButtonTask;

/** Shared by the tests: the server replacement, the main looper, started activities and screen pictures. */
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		try {
			server.Server.start(Integer.getInteger("http.proxyPort", 18089));
		} catch (java.net.BindException e) {
			// another Robolectric sandbox of this JVM already serves the port
		}
	}

	/** Each AsyncTask on its own thread, so no 60-second countdown holds the shared serial executor. */
	@Before
	public void ownThreads() {
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r, "test-async").start());
	}

	@After
	public void endCountdowns() {
		runOutCountdowns();
	}

	/** Runs the code buttons' countdowns out at once: each interrupt cuts one second's sleep short. */
	public static void runOutCountdowns() {
		until(() -> {
			boolean counting = false;
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement e : t.getValue()) {
					if (e.getClassName().equals(UpButtonTask.class.getName())) {
						t.getKey().interrupt();
						counting = true;
					}
				}
			}
			return !counting;
		});
	}

	/** Runs the main looper, letting background requests finish, until the condition holds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper until nothing more comes for a while. */
	public static void settle() {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 400) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				quietSince = System.currentTimeMillis();
			}
			until(() -> true);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Starts the activity that the intent names, as Android would, and lets it settle. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Logs in through UILogin as the user would and returns the main screen's intent. */
	public static Intent logIn(String username, String password) throws Exception {
		Activity login = launch(new Intent(app(), UILogin.class).putExtra("login", "no"));
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		until(login::isFinishing);
		return nextStarted();
	}

	/** The last code the SMS gateway replacement sent to the phone. */
	public static String smsCode(String phone) throws Exception {
		return server.Server.start(Integer.getInteger("http.proxyPort", 18089)).lastSmsCode(phone);
	}

	/** Steps that may throw, for offline(). */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the proxy on a closed port, so every request fails as with no network. */
	public static void offline(Steps steps) throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Saves a PNG of the activity's window under target/screens (drawn with the native graphics mode). */
	public static void shot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
