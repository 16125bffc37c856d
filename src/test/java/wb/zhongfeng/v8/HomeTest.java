/*
 * Robolectric tests of the main screen reached by logging in as the seeded account: its two tabs,
 * the home page's profile, VIP progress, people count and banner carousel, the buttons and rows
 * that start other screens, and the my page's incomplete-profile hint. Most tests start from
 * main(), which waits until the banner dots exist before returning. opens() turns the next started
 * intent into a short name, so each button check takes one line. Expected counts and banners are
 * fetched from the same HTTP endpoints the app calls, so they follow the server's current data
 * rather than fixed numbers.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wb.zhongfeng.v8.json.GetPeopleResult;
import wb.zhongfeng.v8.util.HttpUtils;
import wb.zhongfeng.v8.view.VipView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest extends AppTest {

	/**
	 * The wait on img_dot's child count holds the test until one dot per banner has been built.
	 * Without it, the dot and pager assertions could run against an empty container.
	 */
	private static Activity main() throws Exception {
		Activity main = launch(logIn("zhangwei", "123456"));
		until(() -> ((ViewGroup) main.findViewById(R.id.img_dot)).getChildCount() > 0);
		settle();
		return main;
	}

	private static int resOf(View v) {
		// Reads, through the Robolectric shadow, the drawable resource the view's background was
		// created from; the banner loop compares it with R.drawable.dot and R.drawable.dot_focus.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The class the click on the view started (and, for UIMyContact, its op). */
	private static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent i = nextStarted();
		// For a class directly in the app package, the short class name is ".UIShare", and
		// stripping the dots leaves "UIShare".
		String cls = i.getComponent().getShortClassName().replace(".", "");
		// Only an intent with an op extra gets the suffix, so UIMyContact started with op "0"
		// reads "UIMyContact:0".
		return i.hasExtra("op") ? cls + ":" + i.getStringExtra("op") : cls;
	}

	/** The two tabs switch between the home and the my page. */
	@Test
	public void tabsSwitchBetweenHomeAndMyPage() throws Exception {
		Activity main = main();
		assertTrue(main.findViewById(R.id.main_nickname).isShown());
		// Before the my tab is first clicked, my_info is not in the hierarchy at all, so the
		// lookup gives null. After switching back to home it stays attached and is only hidden.
		assertEquals(null, main.findViewById(R.id.my_info));
		main.findViewById(R.id.ui_main_tab_my).performClick();
		assertTrue(main.findViewById(R.id.my_info).isShown());
		assertFalse(main.findViewById(R.id.main_nickname).isShown());
		main.findViewById(R.id.ui_main_tab_home).performClick();
		assertTrue(main.findViewById(R.id.main_nickname).isShown());
		assertFalse(main.findViewById(R.id.my_info).isShown());
	}

	/** Profile, VIP level, people count from getUserInfos, banner dots following the page, banner link, buttons. */
	@Test
	public void homeShowsProfileCountAndBanner() throws Exception {
		// Clearing the cached count means the equality below only holds if the main screen fetched
		// getUserInfos itself and stored downcount_all, not if a value from an earlier test was
		// left behind.
		MyAppLication.countRen = null;
		Activity main = main();
		String session = MyAppLication.myinfo.getJSESSIONID();
		// The expected count is fetched with the same session id the app holds.
		assertEquals(new GetPeopleResult(HttpUtils.get("user/getUserInfos", session)).getEntity().getDowncount_all(),
				MyAppLication.countRen);
		assertEquals("张伟", text(main, R.id.main_nickname));
		assertEquals("销售经理", text(main, R.id.main_job));
		assertEquals("专注企业服务", text(main, R.id.main_remark));
		// VipView fills level × 20, so 40 is the progress for the seeded account's level 2.
		assertEquals(40, ((ProgressBar) main.findViewById(R.id.progressBar)).getProgress());

		JSONArray banners = JSONArray.parseArray(HttpUtils.get("banner/getBanner", null));
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.img_dot);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_banner);
		// The dot strip and the pager must both have exactly one entry per banner the server
		// returns.
		assertEquals(banners.size(), dots.getChildCount());
		assertEquals(banners.size(), pager.getAdapter().getCount());
		shot(main, "home");
		for (int page = 0; page < banners.size(); page++) {
			// The page is switched without animation and then settled, so the page-change handling
			// has moved the focus before the dots are read: only the dot at index page may use
			// dot_focus.
			pager.setCurrentItem(page, false);
			settle();
			for (int i = 0; i < dots.getChildCount(); i++) {
				assertEquals(i == page ? R.drawable.dot_focus : R.drawable.dot, resOf(dots.getChildAt(i)));
			}
			// The pager's children are not kept in page order. The shown page is the child whose
			// left edge equals the current scroll offset, and child 0 is only the fallback.
			View image = pager.getChildAt(0);
			for (int c = 0; c < pager.getChildCount(); c++) {
				if (pager.getChildAt(c).getLeft() == pager.getScrollX()) image = pager.getChildAt(c);
			}
			ImageView shown = (ImageView) image;
			// Waits until the page's image has a drawable before its click is tested.
			until(() -> shown.getDrawable() != null);
			image.performClick();
			Intent web = nextStarted();
			assertEquals(UIBannerWeb.class.getName(), web.getComponent().getClassName());
			// The click on page n must carry the url of banner n, which ties pager order to the
			// order of the server's array.
			assertEquals(banners.getJSONObject(page).getString("url"), web.getStringExtra("url"));
		}

		// Some buttons share a destination: share and invade both open UIShare, and
		// check-permission and charge both open UICharge.
		assertEquals("UIShare", opens(main, R.id.main_share));
		assertEquals("UIShare", opens(main, R.id.main_invade));
		assertEquals("UIChangeInfo", opens(main, R.id.main_info));
		assertEquals("UICharge", opens(main, R.id.main_chekc_permission));
		assertEquals("UICharge", opens(main, R.id.main_charge));
		assertEquals("UISearchRen", opens(main, R.id.main_search_renmai));
		assertEquals("UIMyContact:0", opens(main, R.id.main_vrenmai));
		assertEquals("UIMyWallet", opens(main, R.id.main_mywallet));
		assertEquals("UIContactMange", opens(main, R.id.main_mycontact));
	}

	/** VipView marks icons 1 to lv and fills lv × 20 for levels 1 to 5; other values change nothing. */
	@Test
	public void vipViewMarksLevelsOneToFive() throws Exception {
		// icons and marks are parallel: icons[i] must show marks[i] once the level reaches i + 1.
		int[] icons = { R.id.image_v1, R.id.image_v2, R.id.image_v3, R.id.image_v4, R.id.image_v5 };
		int[] marks = { R.drawable.v1_true, R.drawable.v2_true, R.drawable.v3_true, R.drawable.v4_true, R.drawable.v5_true };
		// Levels 0 and 6 test the values on each side of the accepted range 1 to 5.
		for (int lv = 0; lv <= 6; lv++) {
			VipView vip = new VipView(app());
			vip.setLv(lv);
			// Example: lv 3 expects progress 60, icons 0 to 2 showing v1_true to v3_true, and
			// icons 3 and 4 reporting resource id 0. For lv 6, marked becomes 0, so it must look
			// exactly like lv 0.
			int marked = lv > 5 ? 0 : lv;
			assertEquals(marked * 20, ((ProgressBar) vip.findViewById(R.id.progressBar)).getProgress());
			for (int i = 0; i < 5; i++) {
				ImageView icon = (ImageView) vip.findViewById(icons[i]);
				assertEquals(i < marked ? marks[i] : 0, shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}
	}

	/** Each row of the my page opens its screen. */
	@Test
	public void myPageRowsOpenTheirScreens() throws Exception {
		Activity main = main();
		main.findViewById(R.id.ui_main_tab_my).performClick();
		settle();
		shot(main, "my");
		assertEquals("UIMyWallet", opens(main, R.id.my_wallet));
		assertEquals("UIResetPass", opens(main, R.id.my_reset_password));
		assertEquals("UIContactMange", opens(main, R.id.my_contract_deal));
		assertEquals("UIAboutUs", opens(main, R.id.my_aboutus));
		assertEquals("UIChangeInfo", opens(main, R.id.my_info));
		// The main activity must be finishing once all five rows have been clicked.
		assertTrue(main.isFinishing());
	}

	/** The my page's hint shows while nickname, job or note is empty. */
	@Test
	public void myPageHintWhileProfileIncomplete() throws Exception {
		// Logging in fills the shared MyAppLication.myinfo. The loop edits that object in place,
		// which is why the finally block restores all three fields for the tests that follow.
		logIn("zhangwei", "123456");
		String[] saved = { MyAppLication.myinfo.getNickname(), MyAppLication.myinfo.getJob(), MyAppLication.myinfo.getNote() };
		try {
			// With empty at -1, every field is intact and no hint is expected. Values 0, 1 and 2
			// blank the nickname, job and note in turn. The job is blanked with null and the
			// others with "", so both kinds of empty are covered.
			for (int empty = -1; empty < 3; empty++) {
				MyAppLication.myinfo.setNickname(empty == 0 ? "" : saved[0]);
				MyAppLication.myinfo.setJob(empty == 1 ? null : saved[1]);
				MyAppLication.myinfo.setNote(empty == 2 ? "" : saved[2]);
				// A new main activity is launched each round, so the hint reflects the profile
				// just edited rather than views built in the previous round.
				Activity main = launch(new Intent(app(), UIMainActivity.class));
				main.findViewById(R.id.ui_main_tab_my).performClick();
				assertEquals(empty >= 0, text(main, R.id.my_text_info).endsWith(" (请完善个人资料)"));
			}
		} finally {
			MyAppLication.myinfo.setNickname(saved[0]);
			MyAppLication.myinfo.setJob(saved[1]);
			MyAppLication.myinfo.setNote(saved[2]);
		}
	}
}
