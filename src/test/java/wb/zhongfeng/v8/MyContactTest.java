/*
 * Tests UIMyContact's two tabs and UIRenMai's today and total lists. UIMyContact shows pushed
 * people and the phone's address book, and its op extra selects the opening tab. Server data is
 * prepared through SearchTest: userWithElevenPeople makes a new user and marks the eleven seeded
 * people as downloaded for it. Because lists show ten rows per page, reaching the eleventh row
 * needs a pull-up. The list helpers list, rows, row, pullUp and phoneContacts also come from
 * SearchTest. The one test that edits a server contact restores it in a finally block.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wb.zhongfeng.v8.SearchTest.list;
import static wb.zhongfeng.v8.SearchTest.phoneContacts;
import static wb.zhongfeng.v8.SearchTest.pullUp;
import static wb.zhongfeng.v8.SearchTest.row;
import static wb.zhongfeng.v8.SearchTest.rows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import wb.zhongfeng.v8.bean.MyContactEntity;
import wb.zhongfeng.v8.entity.RenmaiEntity;
import wb.zhongfeng.v8.util.HttpUrl;

/** My people (pushed people and the address book), contact rows, pushed people today/total. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyContactTest extends AppTest {

	/** The first tab lists the pushed people with the total, pages, and a keyword narrows it. */
	@Test
	public void vmaiTabListsPagesAndSearches() throws Exception {
		logIn(userWithElevenPeople(), "123456");
		Activity a = launch(new Intent(app(), UIMyContact.class).putExtra("op", "0"));
		ListView lv = list(a, R.id.vrenmai_listview);
		// The first page holds ten of the eleven people, while the header already reports the full
		// total.
		until(() -> rows(lv) == 10);
		assertEquals("已获取V脉人脉 11 人", text(a, R.id.vrenmai_text1));
		settle();
		shot(a, "mycontact_vmai");
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(R.id.vrenmai_listview);
		pullUp(ptr);
		until(() -> rows(lv) == 11 && !ptr.isRefreshing());
		// A second pull-up after the last row must show the end-of-list toast at once and must not
		// leave the list refreshing.
		pullUp(ptr);
		assertEquals("已经加载到最后一条", lastToast());
		assertFalse(ptr.isRefreshing());

		((TextView) a.findViewById(R.id.vrenmai_searchedit)).setText("工程师");
		a.findViewById(R.id.vrenmai_search).performClick();
		until(() -> rows(lv) == 2);
		assertEquals("已获取V脉人脉 2 人", text(a, R.id.vrenmai_text1));
		// Adapter position 2 and row(lv, 1) are treated as the same person, one position apart.
		// The call and SMS intents must carry that entity's phone.
		String phone = ((RenmaiEntity) lv.getAdapter().getItem(2)).getPhone();
		row(lv, 1).findViewById(R.id.searchren_item_call).performClick();
		assertEquals("tel:" + phone, nextStarted().getDataString());
		row(lv, 1).findViewById(R.id.searchren_item_send).performClick();
		assertEquals("smsto:" + phone, nextStarted().getDataString());

		((TextView) a.findViewById(R.id.vrenmai_searchedit)).setText("无此人");
		a.findViewById(R.id.vrenmai_search).performClick();
		settle();
		// With no match, the list contains only its header and footer views.
		assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
	}

	/**
	 * The second tab splits the address book, toggles the lists, searches, and replaces the phone's
	 * contacts, but only with the whole book: not before it has loaded, nor with a search's result.
	 */
	@Test
	public void addressBookTabSplitsSearchesAndReplacesPhoneContacts() throws Exception {
		logIn("zhangwei", "123456");
		Activity a = launch(new Intent(app(), UIMyContact.class).putExtra("op", "0"));
		// Opening the address-book tab without a server shows the load-failure toast and leaves no
		// book loaded.
		offline(() -> {
			a.findViewById(R.id.mycontact_tab_contact).performClick();
			until(() -> "获取通讯录失败".equals(lastToast()));
		});
		// Replacing the phone's contacts before the book has loaded is confirmed in the dialog,
		// but it only shows the "没有联系人" toast.
		a.findViewById(R.id.mycontact_frag_local).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "没有联系人".equals(lastToast()));
		EditText search = (EditText) a.findViewById(R.id.mycontact_frag_searchedit);
		// A search still works without a loaded book: it runs its own query and shows one person
		// not yet in V脉.
		search.setText("经理");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(() -> "未加入V脉（1）".equals(text(a, R.id.mycontact_frag_novmai)));
		// An empty keyword reloads the whole book, which has 3 people in V脉 and 4 outside it.
		search.setText("");
		a.findViewById(R.id.mycontact_frag_search).performClick();
		until(() -> "已加入V脉（3）".equals(text(a, R.id.mycontact_frag_isvmai)));
		assertEquals("未加入V脉（4）", text(a, R.id.mycontact_frag_novmai));
		ListView is = (ListView) a.findViewById(R.id.mycontact_frag_islistview);
		ListView no = (ListView) a.findViewById(R.id.mycontact_frag_nolistview);
		assertEquals(3, is.getAdapter().getCount());
		settle();
		shot(a, "mycontact_book");
		// The two headers switch which list is visible, and exactly one list is shown at a time.
		a.findViewById(R.id.mycontact_frag_novmai).performClick();
		assertEquals(View.GONE, is.getVisibility());
		assertEquals(View.VISIBLE, no.getVisibility());
		a.findViewById(R.id.mycontact_frag_isvmai).performClick();
		assertEquals(View.VISIBLE, is.getVisibility());
		assertEquals(View.GONE, no.getVisibility());

		search.setText("经理");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(() -> "未加入V脉（1）".equals(text(a, R.id.mycontact_frag_novmai)));
		assertEquals("已加入V脉（0）", text(a, R.id.mycontact_frag_isvmai));
		assertEquals("马经理", ((MyContactEntity) no.getAdapter().getItem(0)).getNickname());
		// A failed search empties the shown list, and the not-joined count drops to 0.
		offline(() -> {
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			until(() -> "获取通讯录失败".equals(lastToast()));
		});
		assertEquals("未加入V脉（0）", text(a, R.id.mycontact_frag_novmai));
		assertEquals(0, no.getCount());
		search.setText("无此人");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(() -> "未加入V脉（0）".equals(text(a, R.id.mycontact_frag_novmai)));

		// The last list shown is an empty search result, yet replacing must write the whole book:
		// 3 + 4 = 7 phone contacts. The first delete must target RawContacts, so existing contacts
		// are removed before insertion.
		a.findViewById(R.id.mycontact_frag_local).performClick();
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> phoneContacts(a.getContentResolver()).size() == 7);
		assertTrue(phoneContacts(a.getContentResolver()).contains("孙老师 13700137001"));
		assertEquals(ContactsContract.RawContacts.CONTENT_URI, shadowOf(a.getContentResolver()).getDeleteStatements().get(0).getUri());
	}

	/** Call, SMS and invite rows send their intents; an edited contact shows on the next load. */
	@Test
	public void contactRowsCallSmsInviteAndEdit() throws Exception {
		logIn("zhangwei", "123456");
		// The cached count is set to "6", so the invite text must start with that number and end
		// with the share url built from "6".
		MyAppLication.countRen = "6";
		Activity a = launch(new Intent(app(), UIMyContact.class).putExtra("op", "1"));
		ListView is = (ListView) a.findViewById(R.id.mycontact_frag_islistview);
		ListView no = (ListView) a.findViewById(R.id.mycontact_frag_nolistview);
		// The test waits until the book is loaded, with four people not in V脉.
		until(() -> no.getAdapter().getCount() == 4);
		String joined = ((MyContactEntity) is.getAdapter().getItem(0)).getPhone();
		// getView is called with a null convertView to build a fresh row whose buttons can be
		// clicked. The call button must use ACTION_CALL, not just open the dialer.
		is.getAdapter().getView(0, null, is).findViewById(R.id.searchren_item_call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + joined, call.getDataString());
		is.getAdapter().getView(0, null, is).findViewById(R.id.searchren_item_send).performClick();
		assertEquals("smsto:" + joined, nextStarted().getDataString());

		// The contact is found by nickname, so the test does not depend on row order.
		int he = indexOf(no, "何师傅");
		no.getAdapter().getView(he, null, no).findViewById(R.id.mycontact_item_invide).performClick();
		Intent invite = nextStarted();
		assertEquals("smsto:13700137004", invite.getDataString());
		String body = invite.getStringExtra("sms_body");
		assertTrue(body.startsWith("我通过V脉获取了6个人脉"));
		assertTrue(body.endsWith(HttpUrl.getShareUrl("6")));

		// The edit screen opens prefilled with the contact's current job.
		no.getAdapter().getView(he, null, no).findViewById(R.id.searchren_item_downone).performClick();
		Activity edit = launch(nextStarted());
		assertEquals("司机", text(edit, R.id.changec_job_edit));
		try {
			((EditText) edit.findViewById(R.id.changec_job_edit)).setText("专车司机");
			edit.findViewById(R.id.title_ok).performClick();
			until(edit::isFinishing);
			assertEquals("更新成功，重新进入通讯录可看到更新信息", lastToast());
			// The change is only visible after UIMyContact is opened again, matching the toast's
			// wording.
			Activity again = launch(new Intent(app(), UIMyContact.class).putExtra("op", "1"));
			ListView no2 = (ListView) again.findViewById(R.id.mycontact_frag_nolistview);
			until(() -> no2.getAdapter().getCount() == 4);
			assertEquals("专车司机", ((MyContactEntity) no2.getAdapter().getItem(indexOf(no2, "何师傅"))).getJob());
		} finally {
			// The contact's original fields are written back through the API, even if an assertion
			// above failed.
			SearchTest.post("contact/updateContact", MyAppLication.myinfo.getJSESSIONID(),
					"name", "何师傅", "job", "司机", "note", "", "phone", "13700137004");
		}
	}

	/** Today's and all pushed people with their titles, keyword search, a later search paging to its last page. */
	@Test
	public void renMaiListsPagesAndSearches() throws Exception {
		// The tag is unique per run (nanoTime modulo 1,000,000), so only this run's eleven new
		// users match it.
		String name = userWithElevenPeople(), tag = "职" + System.nanoTime() % 1000000;
		String session = SearchTest.session(name);
		for (int i = 0; i < 11; i++) {
			SearchTest.freshUser(tag);
		}
		StringBuilder ids = new StringBuilder();
		JSONArray found;
		// searchUserInfo is called until its entity array comes back empty, so the loop ends only
		// when the server stops returning people for this session. Every id is added with a
		// leading comma.
		while (!(found = JSONObject.parseObject(SearchTest.post("renmai/searchUserInfo", session, "type", tag)).getJSONArray("entity")).isEmpty()) {
			for (int i = 0; i < found.size(); i++) {
				ids.append(',').append(found.getJSONObject(i).getString("id"));
			}
		}
		// Marking the tagged users as downloaded puts them in this user's lists, along with the
		// eleven seeded people.
		SearchTest.post("renmai/updateDownLog", session, "ids", ids.toString());
		logIn(name, "123456");
		Activity all = launch(new Intent(app(), UIRenMai.class).putExtra("type", 1));
		assertEquals("累计人脉", text(all, R.id.title));
		ListView lv = list(all, R.id.listview);
		until(() -> rows(lv) == 10);
		settle();
		shot(all, "renmai");
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) all.findViewById(R.id.listview);

		((EditText) all.findViewById(R.id.edit_seek)).setText("工程师");
		all.findViewById(R.id.btn_seek).performClick();
		until(() -> rows(lv) == 2);
		// A keyword with only two matches fits on one page, so pulling is disabled.
		assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());
		String phone = ((RenmaiEntity) lv.getAdapter().getItem(1)).getPhone();
		row(lv, 0).findViewById(R.id.btn_telPhone).performClick();
		assertEquals("tel:" + phone, nextStarted().getDataString());
		row(lv, 0).findViewById(R.id.btn_sms).performClick();
		assertEquals("smsto:" + phone, nextStarted().getDataString());
		((EditText) all.findViewById(R.id.edit_seek)).setText(tag);
		all.findViewById(R.id.btn_seek).performClick();
		until(() -> rows(lv) == 10);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, ptr.getMode());
		pullUp(ptr);
		until(() -> rows(lv) == 11);
		assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());
		((EditText) all.findViewById(R.id.edit_seek)).setText("");
		all.findViewById(R.id.btn_seek).performClick();
		// An empty keyword is refused at once with a toast and no request.
		assertEquals("请输入搜索内容", lastToast());

		Activity today = launch(new Intent(app(), UIRenMai.class).putExtra("type", 0));
		assertEquals("今日人脉", text(today, R.id.title));
		// All downloads happened today, so the today list also fills its first page.
		until(() -> rows(list(today, R.id.listview)) == 10);
	}

	/** A new user who has downloaded the eleven seeded people, so they are pushed to it today. */
	private static String userWithElevenPeople() throws Exception {
		// Element 0 of freshUser's result is used as the username for the session and for log-in.
		String name = SearchTest.freshUser(null)[0];
		SearchTest.post("renmai/updateDownLog", SearchTest.session(name), "ids", "1,2,3,4,5,6,7,8,9,10,11");
		return name;
	}

	private static int indexOf(ListView lv, String nickname) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (nickname.equals(((MyContactEntity) lv.getAdapter().getItem(i)).getNickname())) {
				return i;
			}
		}
		// A missing nickname fails the test with that name instead of returning -1.
		throw new AssertionError(nickname + " not listed");
	}
}
