/*
 * Robolectric tests for one user's withdrawal flow: reading the balance in UIMyWallet, choosing or
 * creating an account in UIYueTixian through UISaveAccount, and checking the records in
 * UIAccountDetail. Each test logs in first, and the activities are launched one at a time from the
 * intents the previous screen started. The first test's withdrawal changes the stored balance and
 * records, so its checks are made relative to the balance read at its start.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Withdrawal (UIYueTixian, UISaveAccount) and withdrawal records (UIAccountDetail). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WithdrawTest extends AppTest {

	/**
	 * Waits until the income field shows 160.00元 before returning, so that the balance read from
	 * the same screen comes from loaded data.
	 */
	static Activity wallet() throws Exception {
		Activity w = launch(new Intent(app(), UIMyWallet.class));
		until(() -> text(w, R.id.mywallet_myincome).equals("160.00元"));
		return w;
	}

	/**
	 * Drops the 元 suffix so that amounts can be compared as numbers, for example "158.50元" becomes
	 * 158.50 with a scale of two.
	 */
	static BigDecimal yuan(String text) {
		return new BigDecimal(text.replace("元", ""));
	}

	/** A new account is created and selected, the withdrawal is recorded, the balance drops. */
	@Test
	public void withdrawToNewAccountLowersBalance() throws Exception {
		logIn("zhangwei", "123456");
		Activity w = wallet();
		String before = text(w, R.id.mywallet_balance);
		w.findViewById(R.id.mywallet_withdraw).performClick();
		Activity t = launch(nextStarted());
		assertEquals(before, text(t, R.id.yue));
		Spinner accounts = t.findViewById(R.id.zhanghu);
		// Position 1 is the first saved account, which is selected by default. Index 0 is the
		// prompt and the last index is the "create account" entry, as the next asserts show.
		until(() -> accounts.getAdapter() != null && accounts.getSelectedItemPosition() == 1);
		int count = accounts.getCount();
		assertEquals("请选择账户", accounts.getItemAtPosition(0));
		assertEquals("张伟", accounts.getItemAtPosition(1));
		assertEquals("创建账户", accounts.getItemAtPosition(count - 1));

		// Choosing the last entry makes UIYueTixian start UISaveAccount for a result, so the test
		// picks up that intent and launches it itself.
		accounts.setSelection(count - 1);
		until(() -> shadowOf(t).peekNextStartedActivityForResult() != null);
		Intent create = shadowOf(t).getNextStartedActivityForResult().intent;
		Activity s = launch(create);
		// The time-based suffix gives a name that is new on each run, so the save does not hit the
		// duplicate refusal tested below.
		String name = "测试" + System.nanoTime() % 1000000;
		((EditText) s.findViewById(R.id.withdraw_next_name)).setText(name);
		((EditText) s.findViewById(R.id.withdraw_next_num)).setText(name + "@example.com");
		s.findViewById(R.id.withdraw_next_save).performClick();
		until(s::isFinishing);
		// The result is handed back to UIYueTixian by hand, because the two activities were
		// launched separately by the test.
		shadowOf(t).receiveResult(create, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		until(() -> name.equals(accounts.getSelectedItem()));
		// The new account is placed directly after the prompt and is selected, and the list grows
		// by exactly one.
		assertEquals(1, accounts.getSelectedItemPosition());
		assertEquals(count + 1, accounts.getCount());

		EditText amount = t.findViewById(R.id.edit_payyue);
		// A lone "." and an amount one yuan above the balance must both leave the button disabled;
		// 1.5, which is within the balance, enables it.
		amount.setText(".");
		assertFalse(t.findViewById(R.id.next).isEnabled());
		amount.setText(yuan(before).add(BigDecimal.ONE).toPlainString());
		assertFalse(t.findViewById(R.id.next).isEnabled());
		amount.setText("1.5");
		assertTrue(t.findViewById(R.id.next).isEnabled());
		shot(t, "yuetixian");
		t.findViewById(R.id.next).performClick();
		until(t::isFinishing);
		assertEquals("申请提现成功", lastToast());
		Intent detail = nextStarted();
		assertEquals(UIAccountDetail.class.getName(), detail.getComponent().getClassName());
		Activity d = launch(detail);
		ListAdapter rows = WalletTest.rows(d, R.id.account_detail_plistview);
		until(() -> rows.getCount() > 0);
		assertEquals(name, WalletTest.cellText(rows, 0, R.id.account_item_name));
		// The 1.5 that was typed is shown with two decimals, and the new withdrawal is row 0,
		// ahead of the older ones.
		assertEquals("1.50元", WalletTest.cellText(rows, 0, R.id.account_item_money));
		assertEquals("处理中", WalletTest.cellText(rows, 0, R.id.account_item_deal));

		Activity after = wallet();
		// BigDecimal equality also compares scale, so both sides keep two decimals; for example a
		// balance of 100.00 must become 98.50.
		assertEquals(yuan(before).subtract(new BigDecimal("1.50")), yuan(text(after, R.id.mywallet_balance)));
	}

	/** The new-account screen refuses empty fields and an account already saved. */
	@Test
	public void saveAccountRefusesEmptyAndDuplicate() throws Exception {
		logIn("zhangwei", "123456");
		Activity s = launch(new Intent(app(), UISaveAccount.class));
		s.findViewById(R.id.withdraw_next_save).performClick();
		assertEquals("请完成信息再提交", lastToast());
		((EditText) s.findViewById(R.id.withdraw_next_name)).setText("张伟");
		((EditText) s.findViewById(R.id.withdraw_next_num)).setText("other@example.com");
		s.findViewById(R.id.withdraw_next_save).performClick();
		// Waits because the duplicate is only reported after the save attempt. 张伟 is already one
		// of this user's accounts, as the spinner in the first test shows. The screen stays open.
		until(() -> "保存失败，请确保信息不重复".equals(lastToast()));
		assertFalse(s.isFinishing());
	}

	/** The records list the withdrawals with their status, the seeded one completed. */
	@Test
	public void accountDetailListsWithdrawalsWithStatus() throws Exception {
		logIn("zhangwei", "123456");
		Activity d = launch(new Intent(app(), UIAccountDetail.class));
		ListAdapter rows = WalletTest.rows(d, R.id.account_detail_plistview);
		until(() -> rows.getCount() > 0);
		// Newer withdrawals are listed first, so the seeded withdrawal is the last row.
		int last = rows.getCount() - 1;
		assertEquals("张伟", WalletTest.cellText(rows, last, R.id.account_item_name));
		assertEquals("20.00元", WalletTest.cellText(rows, last, R.id.account_item_money));
		assertEquals("zhangwei@example.com", WalletTest.cellText(rows, last, R.id.account_item_account));
		assertEquals("已完成", WalletTest.cellText(rows, last, R.id.account_item_deal));
		// A completed withdrawal's status is drawn in grey.
		assertEquals(Color.GRAY, WalletTest.cell(rows, last, R.id.account_item_deal).getCurrentTextColor());
	}
}
