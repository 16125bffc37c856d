/*
 * Tests UIMyWallet and UIWallet against the server while logged in as zhangwei. List rows are read
 * through the app adapter that rows unwraps, and cell builds each row's view anew. Date ranges are
 * set on the popup's two DatePickers, and day gives the ISO text the popup's labels are compared
 * with. In the rebate wallet, paging is triggered by real touch events from pullUp.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The wallet (UIMyWallet) and the rebate wallet (UIWallet). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest extends AppTest {

	/** The rows a pull-to-refresh list shows (its app adapter, without header and footer). */
	static ListAdapter rows(Activity activity, int id) {
		// A ListView with headers or footers wraps its adapter in HeaderViewListAdapter;
		// unwrapping it makes position 0 the first data row.
		ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * A fresh view is bound for every call, with a null parent, so what is read is what the
	 * adapter binds for that position.
	 */
	static TextView cell(ListAdapter rows, int position, int id) {
		return (TextView) rows.getView(position, null, null).findViewById(id);
	}

	static String cellText(ListAdapter rows, int position, int id) {
		return cell(rows, position, id).getText().toString();
	}

	/** Drags the list up from its bottom and lets go, as a finger would. */
	static void pullUp(View list) {
		// Starting 10 pixels above the bottom, thirty moves of 20 pixels each, 10 ms apart, drag
		// 600 pixels up, and the up event at t + 400 lets go there; a list 640 pixels high is
		// dragged from y=630 to y=30.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	static String day(LocalDate d) {
		// LocalDate.toString gives the ISO form with a four-digit year and zero-padded month and
		// day, so these strings compare in date order.
		return d.toString();
	}

	/** Totals with 元, the income of the last month first, expenses and income over a wider range, withdraw. */
	@Test
	public void walletShowsTotalsAndSwitchesListsThenWithdraws() throws Exception {
		logIn("zhangwei", "123456");
		Activity w = launch(new Intent(app(), UIMyWallet.class));
		ListAdapter rows = rows(w, R.id.mywallet_plistview);
		// The wait needs both the last month's two income rows and the 160.00元 total. Balance and
		// expense totals only have to show two decimals and 元.
		until(() -> rows.getCount() == 2 && text(w, R.id.mywallet_myincome).equals("160.00元"));
		assertTrue(text(w, R.id.mywallet_balance).matches("\\d+\\.\\d\\d元"));
		assertTrue(text(w, R.id.mywallet_mypay).matches("\\d+\\.\\d\\d元"));
		assertEquals("余额充值", cellText(rows, 0, R.id.mywallet_item_text1));
		assertEquals("50.00元", cellText(rows, 0, R.id.mywallet_item_get));
		assertEquals("5.00元", cellText(rows, 1, R.id.mywallet_item_get));
		shot(w, "mywallet");

		// expenses since two months ago, through the expense calendar's popup
		w.findViewById(R.id.mywallet_paycalendar).performClick();
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		LocalDate from = LocalDate.now().minusMonths(2);
		((DatePicker) pop.findViewById(R.id.start_picker)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
		assertEquals(day(from), ((TextView) pop.findViewById(R.id.start_time)).getText().toString());
		pop.findViewById(R.id.window_ok).performClick();
		// Expense rows arrive after the server answers. The last must be the VIP purchase at
		// 30.00元, and the one before it the withdrawal.
		until(() -> rows.getCount() >= 2 && cellText(rows, rows.getCount() - 1, R.id.mywallet_item_text1).equals("购买VIP会员"));
		assertEquals("30.00元", cellText(rows, rows.getCount() - 1, R.id.mywallet_item_get));
		assertEquals("提现到支付宝：张伟", cellText(rows, rows.getCount() - 2, R.id.mywallet_item_text1));

		// tapping income switches back, over the same range; neither box takes a tap until the answer is in
		w.findViewById(R.id.mywallet_flag1).performClick();
		// Right after the income click the expense box is disabled, and it is enabled again once
		// the four income rows have arrived.
		assertFalse(w.findViewById(R.id.mywallet_flag2).isEnabled());
		until(() -> rows.getCount() == 4 && w.findViewById(R.id.mywallet_flag2).isEnabled());
		assertEquals("100.00元", cellText(rows, 3, R.id.mywallet_item_get));

		String balance = text(w, R.id.mywallet_balance);
		// Withdraw passes the shown balance text on to UIYueTixian and finishes the wallet.
		w.findViewById(R.id.mywallet_withdraw).performClick();
		Intent next = nextStarted();
		assertEquals(UIYueTixian.class.getName(), next.getComponent().getClassName());
		assertEquals(balance, next.getStringExtra("balance"));
		assertTrue(w.isFinishing());
	}

	/** The date popup keeps a start after the end open, and a future day goes back to today. */
	@Test
	public void datePopupRejectsStartAfterEndAndFutureDays() throws Exception {
		logIn("zhangwei", "123456");
		Activity w = launch(new Intent(app(), UIMyWallet.class));
		w.findViewById(R.id.mywallet_incalendar).performClick();
		PopupWindow window = shadowOf(app()).getLatestPopupWindow();
		View pop = window.getContentView();
		DatePicker start = pop.findViewById(R.id.start_picker), end = pop.findViewById(R.id.end_picker);
		TextView startTime = pop.findViewById(R.id.start_time), endTime = pop.findViewById(R.id.end_time);
		LocalDate today = LocalDate.now();
		// The popup opens ending today, with a start somewhere before today.
		assertEquals(day(today), endTime.getText().toString());
		assertTrue(startTime.getText().toString().compareTo(day(today)) < 0);

		LocalDate tenAgo = today.minusDays(10), fiveAgo = today.minusDays(5);
		// End is set to ten days ago and start to five days ago, which puts the start after the
		// end; OK then toasts and leaves the popup open.
		end.updateDate(tenAgo.getYear(), tenAgo.getMonthValue() - 1, tenAgo.getDayOfMonth());
		start.updateDate(fiveAgo.getYear(), fiveAgo.getMonthValue() - 1, fiveAgo.getDayOfMonth());
		assertEquals(day(tenAgo), endTime.getText().toString());
		pop.findViewById(R.id.window_ok).performClick();
		assertEquals("开始时间不能超过结束时间", lastToast());
		assertTrue(window.isShowing());

		LocalDate tomorrow = today.plusDays(1);
		// A start of tomorrow is pulled back to today on both the picker and its label, and so is
		// an end of tomorrow; the range is then valid and OK closes the popup.
		start.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		assertEquals(today.getDayOfMonth(), start.getDayOfMonth());
		assertEquals(day(today), startTime.getText().toString());
		end.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		assertEquals(day(today), endTime.getText().toString());
		pop.findViewById(R.id.window_ok).performClick();
		assertFalse(window.isShowing());
	}

	/** Recharge offers the balance (closing the wallet) or VIP. */
	@Test
	public void rechargeOffersBalanceOrVip() throws Exception {
		logIn("zhangwei", "123456");
		Activity w = launch(new Intent(app(), UIMyWallet.class));
		w.findViewById(R.id.mywallet_recharge).performClick();
		// The recharge chooser lists 充值到余额 first. Item 1 opens UICharge and leaves the wallet
		// open, while item 0 opens UIYueCharge and finishes it.
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("充值到余额", chooser.getItems()[0].toString());
		chooser.clickOnItem(1);
		assertEquals(UICharge.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(w.isFinishing());
		w.findViewById(R.id.mywallet_recharge).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(UIYueCharge.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(w.isFinishing());
	}

	/** The rebate wallet shows the tag's balance, paid and unpaid rows, pages on pull-up, and 领取. */
	@Test
	public void rebateWalletPagesAndOffersLingqu() throws Exception {
		logIn("zhangwei", "123456");
		Activity w = launch(new Intent(app(), UIWallet.class));
		ListAdapter rows = rows(w, R.id.wallet_plistview);
		// The first page holds five rows; the totals and cells are read only after they arrive.
		until(() -> rows.getCount() == 5);
		assertEquals("23元", text(w, R.id.wallet_values));
		assertEquals("zhangwei", text(w, R.id.wallet_username));
		assertEquals("刘洋", cellText(rows, 0, R.id.wallet_name));
		// Row 0 is 刘洋 with +10元 not yet paid (未发放), while row 3 is already paid.
		assertEquals("+10元", cellText(rows, 0, R.id.wallet_fanli));
		assertEquals("未发放", cellText(rows, 0, R.id.wallet_status));
		assertEquals("已发放", cellText(rows, 3, R.id.wallet_status));
		shot(w, "wallet");

		PullToRefreshListView list = w.findViewById(R.id.wallet_plistview);
		// The first pull adds one row, six in all, and the refreshing state must end. The second
		// pull finds nothing, toasts 已加载完最后一条 and leaves six rows.
		pullUp(list);
		until(() -> rows.getCount() == 6 && !list.isRefreshing());
		assertEquals("已发放", cellText(rows, 5, R.id.wallet_status));
		pullUp(list);
		until(() -> "已加载完最后一条".equals(lastToast()) && !list.isRefreshing());
		assertEquals(6, rows.getCount());

		// 领取 opens a showing dialog titled 扫码关注公众号.
		w.findViewById(R.id.wallet_lingqu).performClick();
		assertEquals("扫码关注公众号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
