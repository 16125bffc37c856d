/*
 * Tests the contact-management screen using contacts saved straight into the local database. The
 * test saves three entries, then checks listing, search by job or name through both the button and
 * the keyboard search action, ticking items across searches, selecting all, and deleting. Each
 * step is checked in the on-screen list and in the database. At the end the test also checks the
 * phone-side deletions recorded by the content resolver.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import wb.zhongfeng.v8.bean.Contactsdb;
import wb.zhongfeng.v8.util.DbConfig;

/** Managing the downloaded contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactManageTest extends AppTest {

	/** Saved contacts are listed, found by job or name, ticked or all selected, and deleted from the DB and phone. */
	@Test
	public void savedContactsAreFoundSelectedAndDeleted() throws Exception {
		// Uses the app's own database file name, so the screen reads these rows.
		DbUtils db = DbUtils.create(app(), DbConfig.CONTACT_DBNAME);
		db.createTableIfNotExist(Contactsdb.class);
		db.saveAll(Arrays.asList(saved("7", "V脉_赵磊", "销售代表", "13900139006"),
				saved("2", "V脉_李娜", "软件工程师", "13900139001"), saved("11", "V脉_徐丽", "销售总监", "13900139010")));
		Activity a = launch(new Intent(app(), UIContactMange.class));
		assertEquals("通讯录管理", text(a, R.id.title));
		ListView lv = (ListView) a.findViewById(R.id.contact_manager_listview);
		assertEquals(3, lv.getAdapter().getCount());
		shot(a, "contact_manage");

		EditText edit = (EditText) a.findViewById(R.id.contact_manager_edit);
		// 销售 matches two job titles, 销售代表 and 销售总监.
		edit.setText("销售");
		a.findViewById(R.id.contact_manager_search).performClick();
		assertEquals(2, lv.getAdapter().getCount());
		edit.setText("李娜");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, lv.getAdapter().getCount());
		// 李娜 is ticked, then a new search for 徐丽 runs before confirming. The test expects the
		// success toast while all three rows remain in the database.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		edit.setText("徐丽");
		a.findViewById(R.id.contact_manager_search).performClick();
		a.findViewById(R.id.contact_manager_ok).performClick();
		until(() -> "删除成功".equals(lastToast()));
		assertEquals(3, db.findAll(Contactsdb.class).size());
		edit.setText("");
		a.findViewById(R.id.contact_manager_search).performClick();
		assertEquals(3, lv.getAdapter().getCount());

		// After the empty search, position 0 is the first saved entry, id 7, which the findById
		// check below relies on.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		a.findViewById(R.id.contact_manager_ok).performClick();
		// The list refreshes later, so the test waits for the count to drop.
		until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("删除成功", lastToast());
		assertEquals(null, db.findById(Contactsdb.class, "7"));
		assertEquals(2, db.findAll(Contactsdb.class).size());

		a.findViewById(R.id.contact_manager_all).performClick();
		assertTrue(((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.contact_item_cb)).isChecked());
		a.findViewById(R.id.contact_manager_ok).performClick();
		until(() -> lv.getAdapter().getCount() == 0);
		assertEquals(0, db.findAll(Contactsdb.class).size());
		List<String> deleted = new ArrayList<String>();
		// The first selection argument of each delete is the display name it matched, so this list
		// gives the phone deletions in the order they ran.
		for (ShadowContentResolver.DeleteStatement s : shadowOf(a.getContentResolver()).getDeleteStatements()) {
			deleted.add(s.getSelectionArgs()[0]);
		}
		assertEquals(Arrays.asList("V脉_赵磊", "V脉_李娜", "V脉_徐丽"), deleted);
	}

	/**
	 * Builds an unsaved row with the given id, name, job and phone.
	 */
	private static Contactsdb saved(String id, String name, String job, String phone) {
		Contactsdb c = new Contactsdb();
		c.setId(id);
		c.setUsername(name);
		c.setJob(job);
		c.setPhone(phone);
		return c;
	}
}
