/*
 * Drives the people-search screen UISearchRen and the hot-word screen UISearchTask against the
 * server. Tests create the people they look for with freshUser, which registers through post and,
 * when given a job, edits the profile under a session got from session. The list helpers unwrap
 * the pull-to-refresh list and count data rows without its header and footer. pullUp fires the
 * list's own listener through reflection, and phoneContacts rebuilds address-book entries from the
 * inserts Robolectric records on the resolver.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import wb.zhongfeng.v8.bean.Contactsdb;
import wb.zhongfeng.v8.bean.SearchRenList;
import wb.zhongfeng.v8.util.DbConfig;
import wb.zhongfeng.v8.util.HttpUtils;

/** Searching people, downloading them, the hot-word screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest extends AppTest {

	/** Hot words, type suggestions, the wheels and a keyword find the matching people only. */
	@Test
	public void keywordWithCityAndAreaFindsMatchingPeople() throws Exception {
		// Logs in as a just-registered user, with the password 123456 that freshUser sets.
		logIn(freshUser(null)[0], "123456");
		Activity a = launch(new Intent(app(), UISearchRen.class));
		AutoCompleteTextView auto = (AutoCompleteTextView) a.findViewById(R.id.searchren_autotext);
		// The autocomplete adapter is filled asynchronously, so the test waits for it before
		// reading its first suggestion.
		until(() -> auto.getAdapter() != null);
		assertEquals("销售", auto.getAdapter().getItem(0));
		// A click on the field opens the hot-word popup, whose grid holds 8 words. Cancel closes
		// it; picking the first word also closes it, fills 销售 into the field and searches.
		auto.performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.search_gridview);
		until(() -> grid.getAdapter() != null);
		assertEquals(8, grid.getAdapter().getCount());
		popup.getContentView().findViewById(R.id.search_cancel).performClick();
		assertFalse(popup.isShowing());
		auto.performClick();
		// performItemClick needs a view, so the adapter makes one for position 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertFalse(popup.isShowing());
		assertEquals("销售", auto.getText().toString());
		ListView lv = list(a, R.id.seachren_listvew);
		// rows counts data rows only, so at least three people must match 销售.
		until(() -> rows(lv) >= 3);

		auto.setText("工程师");
		// Typing 工程师 refilters the suggestions to two, the second being 前端开发工程师.
		until(() -> auto.getAdapter().getCount() == 2 && "前端开发工程师".equals(auto.getAdapter().getItem(1)));
		auto.setText("");
		// Searching with an empty field gives the 请输入搜索信息 toast.
		a.findViewById(R.id.searchren_imgsearch).performClick();
		assertEquals("请输入搜索信息", lastToast());

		// The city button shows the three-wheel picker. Setting each wheel to its second item and
		// confirming gives 深圳市 and 福田区 and hides the picker.
		a.findViewById(R.id.searchren_city).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.searchren_prince).getVisibility());
		((WheelView) a.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) a.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView) a.findViewById(R.id.id_area)).setCurrentItem(1);
		a.findViewById(R.id.id_queding).performClick();
		assertEquals("深圳市", text(a, R.id.searchren_city));
		assertEquals("福田区", text(a, R.id.searchren_textarea));
		assertEquals(View.GONE, a.findViewById(R.id.searchren_prince).getVisibility());
		auto.setText("工程师");
		a.findViewById(R.id.searchren_imgsearch).performClick();
		// With the city and area set, 工程师 matches one person; getItem(1) skips the header row to
		// reach that person.
		until(() -> rows(lv) == 1);
		settle();
		assertEquals("黄强", ((SearchRenList) lv.getAdapter().getItem(1)).getUsername());
		shot(a, "search_results");
	}

	/**
	 * One Enter searches once; pulling up brings five more until none is left, and a failed pull ends;
	 * rows are ticked one by one and all at once, and each new search starts the count again.
	 */
	@Test
	public void pullUpPagesAndTicksAreCounted() throws Exception {
		// The tag is the low six digits of nanoTime, e.g. 1234567890123 % 1000000 = 890123, so the
		// seven people made here share a job text unlikely to match people from other runs.
		String tag = String.valueOf(System.nanoTime() % 1000000);
		for (int i = 0; i < 7; i++) {
			freshUser("猎头" + tag);
		}
		logIn(freshUser(null)[0], "123456");
		Activity a = launch(new Intent(app(), UISearchRen.class));
		((TextView) a.findViewById(R.id.searchren_autotext)).setText(tag);
		// Enter is sent as a down and an up; the first page must then hold five of the seven
		// people.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ListView lv = list(a, R.id.seachren_listvew);
		until(() -> rows(lv) == 5);
		settle();
		assertEquals(5, rows(lv));
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(R.id.seachren_listvew);
		// Pulling up loads the other two, 7 in all. The next pull finds none, toasts 没有找到数据 and
		// must end the refreshing state, and so must a pull that fails offline.
		pullUp(ptr);
		until(() -> rows(lv) == 7);
		pullUp(ptr);
		until(() -> "没有找到数据".equals(lastToast()));
		assertEquals(7, rows(lv));
		assertFalse(ptr.isRefreshing());
		offline(() -> {
			pullUp(ptr);
			until(() -> "网络错误".equals(lastToast()));
		});
		assertFalse(ptr.isRefreshing());

		// Positions are row + 1 because the header takes position 0. Ticking rows 0 and 3 counts
		// 2, and ticking row 3 again unticks it.
		lv.performItemClick(row(lv, 0), 1, 0);
		lv.performItemClick(row(lv, 3), 4, 0);
		assertEquals("2", text(a, R.id.searchren_checknum));
		lv.performItemClick(row(lv, 3), 4, 0);
		assertEquals("1", text(a, R.id.searchren_checknum));
		// The all button ticks all seven, which row 6's box shows; a second press clears every
		// tick.
		a.findViewById(R.id.searchren_all).performClick();
		assertEquals("7", text(a, R.id.searchren_checknum));
		assertTrue(((android.widget.CheckBox) row(lv, 6).findViewById(R.id.searchren_item_cb)).isChecked());
		a.findViewById(R.id.searchren_all).performClick();
		assertEquals("0", text(a, R.id.searchren_checknum));
		lv.performItemClick(row(lv, 0), 1, 0);
		// A new search, by the button here and later by the IME GO action, resets the count to 0
		// even right after a tick.
		a.findViewById(R.id.searchren_imgsearch).performClick();
		assertEquals("0", text(a, R.id.searchren_checknum));
		until(() -> rows(lv) == 5);
		lv.performItemClick(row(lv, 0), 1, 0);
		assertEquals("1", text(a, R.id.searchren_checknum));
		((TextView) a.findViewById(R.id.searchren_autotext)).onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("0", text(a, R.id.searchren_checknum));
	}

	/** Ticked people and one row by its button are downloaded to the DB and the phone; rows then call and SMS. */
	@Test
	public void downloadSavesPhonesAndOffersCallAndSms() throws Exception {
		logIn(freshUser(null)[0], "123456");
		Activity a = launch(new Intent(app(), UISearchRen.class));
		a.findViewById(R.id.searchren_download).performClick();
		// Downloading with nothing ticked only toasts.
		assertEquals("请选择下载 的人脉", lastToast());
		((TextView) a.findViewById(R.id.searchren_autotext)).setText("销");
		a.findViewById(R.id.searchren_imgsearch).performClick();
		ListView lv = list(a, R.id.seachren_listvew);
		until(() -> rows(lv) >= 4);
		// 赵磊 and 徐丽 are found by name instead of at assumed positions.
		int zhao = indexOf(lv, "赵磊"), xu = indexOf(lv, "徐丽");
		lv.performItemClick(row(lv, zhao), zhao + 1, 0);
		a.findViewById(R.id.searchren_download).performClick();
		// One download at a time: Robolectric's resolver hands out insert ids unsafely across threads.
		until(() -> phoneContacts(a.getContentResolver()).contains("V脉_赵磊 13900139006"));
		// The second person is downloaded through that row's own download button.
		row(lv, xu).findViewById(R.id.searchren_item_downone).performClick();
		// The test polls the contacts database for records 7 and 11, and expects 赵磊's phone under
		// 7 and 徐丽's name, with the V脉_ prefix, under 11.
		DbUtils db = DbUtils.create(app(), DbConfig.CONTACT_DBNAME);
		until(() -> phoneOf(db, "7") != null && phoneOf(db, "11") != null);
		assertEquals("13900139006", phoneOf(db, "7"));
		assertEquals("V脉_徐丽", db.findById(Contactsdb.class, "11").getUsername());
		assertTrue(phoneContacts(a.getContentResolver()).contains("V脉_徐丽 13900139010"));

		// A downloaded row hides its download button and shows its call and SMS buttons.
		View r = row(lv, zhao);
		assertEquals(View.GONE, r.findViewById(R.id.searchren_item_downone).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.searchren_item_gongneng).getVisibility());
		// Call starts ACTION_CALL on tel: with the phone, and send on 徐丽's row starts an smsto:
		// intent with hers.
		r.findViewById(R.id.searchren_item_call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900139006", call.getDataString());
		row(lv, xu).findViewById(R.id.searchren_item_send).performClick();
		assertEquals("smsto:13900139010", nextStarted().getDataString());
	}

	/** The hot-word screen shows its grid and cancel closes it. */
	@Test
	public void hotWordScreenShowsGridAndCancels() throws Exception {
		Activity a = launch(new Intent(app(), UISearchTask.class));
		Adapter grid = ((GridView) a.findViewById(R.id.search_gridview)).getAdapter();
		// The hot-word screen lists 12 words, the first being 面膜微商.
		assertEquals(12, grid.getCount());
		assertEquals("面膜微商", grid.getItem(0));
		a.findViewById(R.id.search_cancel).performClick();
		assertTrue(a.isFinishing());
	}

	// ---------------------------------------------------------------- helpers (also used by the other people tests)

	/** Registers a new user on the server (with the job, if given) and returns its username and phone. */
	static String[] freshUser(String job) throws Exception {
		// Phones are 15 plus nine zero-padded digits of nanoTime: 1234567890123 % 1000000000 =
		// 567890123 gives 15567890123, and the username is p followed by that phone.
		String phone = "15" + String.format("%09d", System.nanoTime() % 1000000000L);
		String name = "p" + phone;
		// The register answer must contain the quoted string "1", or the test stops here.
		assertTrue(post("user/JsonRegUser", null, "username", name, "password", "123456", "phone", phone).contains("\"1\""));
		if (job != null) {
			// The profile edit needs a logged-in session, so a log-in is made first. The nickname
			// becomes 猎头 plus the phone, and the edit's answer is not checked.
			post("user/JsonEditUser", session(name), "nickname", "猎头" + phone, "job", job, "note", "");
		}
		return new String[] { name, phone };
	}

	static String session(String username) throws Exception {
		String t = post("user/JsonLogin", null, "username", username, "password", "123456");
		// Reads entity.JSESSIONID from the log-in answer; a missing entity object ends in a
		// NullPointerException.
		return JSONObject.parseObject(t).getJSONObject("entity").getString("JSESSIONID");
	}

	/**
	 * kv holds names and values in turn, so an odd count throws on the last name. session is null
	 * for the register and log-in calls.
	 */
	static String post(String field, String session, String... kv) throws Exception {
		List<NameValuePair> ps = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			ps.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return HttpUtils.post(field, new UrlEncodedFormEntity(ps, "UTF-8"), session);
	}

	/** Pulls the list up as the user would: the view goes refreshing and its listener hears of it. */
	static void pullUp(PullToRefreshBase<?> ptr) throws Exception {
		// setRefreshing(false) puts the view into its refreshing state without scrolling. The
		// listener is then read from the private mOnRefreshListener2 field and told of a pull-up
		// directly, so no touch events are needed.
		ptr.setRefreshing(false);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(ptr)).onPullUpToRefresh(ptr);
	}

	static ListView list(Activity a, int id) {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter also counts the
		// header and footer rows.
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Data rows of a list, without the pull-to-refresh header and footer. */
	static int rows(ListView lv) {
		// For example, 9 adapter items with one header and one footer give 7 data rows; a list
		// with no adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view the list's adapter makes for data row i. */
	static View row(ListView lv, int i) {
		// Adding the header count turns a data index into an adapter position, so row(lv, 0) is
		// position 1 when there is one header; each call makes a new view.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static int indexOf(ListView lv, String name) {
		for (int i = 0; i < rows(lv); i++) {
			// getItem(i + 1) assumes a single header in front of the data, and a name that is not
			// listed fails the test.
			if (name.equals(((SearchRenList) lv.getAdapter().getItem(i + 1)).getUsername())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Turns the database's checked exception into a test failure so the lookup can run inside
	 * until; a missing record gives null and keeps the poll going.
	 */
	private static String phoneOf(DbUtils db, String id) {
		try {
			Contactsdb c = db.findById(Contactsdb.class, id);
			return c == null ? null : c.getPhone();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** "name phone" of each contact written to the phone's address book through this resolver. */
	static List<String> phoneContacts(ContentResolver resolver) {
		// Contacts are written as Data rows per raw contact. A row of the structured-name type
		// carries the name in DATA1, and any other Data row counts as the phone. Both are grouped
		// by RAW_CONTACT_ID and joined as name, space, phone, so a name with no phone row gives
		// "name null".
		java.util.Map<Long, String> names = new java.util.HashMap<Long, String>(), phones = new java.util.HashMap<Long, String>();
		// The recorded inserts are copied before the loop so additions made meanwhile do not
		// disturb the iteration.
		for (ShadowContentResolver.InsertStatement s : new ArrayList<ShadowContentResolver.InsertStatement>(shadowOf(resolver).getInsertStatements())) {
			android.content.ContentValues v = s.getContentValues();
			if (s.getUri().equals(ContactsContract.Data.CONTENT_URI)) {
				boolean name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString(ContactsContract.Data.MIMETYPE));
				(name ? names : phones).put(v.getAsLong(ContactsContract.Data.RAW_CONTACT_ID), v.getAsString(ContactsContract.Data.DATA1));
			}
		}
		List<String> out = new ArrayList<String>();
		for (Long id : names.keySet()) {
			out.add(names.get(id) + " " + phones.get(id));
		}
		return out;
	}
}
