package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Balance recharge (UIYueCharge) and VIP recharge (UICharge), through PaymentTask and the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChargeTest extends AppTest {

	/** Types as a user would: each key goes through the field's input filter. */
	static void type(EditText field, String keys) {
		for (char c : keys.toCharArray()) {
			field.getText().append(c);
		}
	}

	static void tap(Activity activity, int listId, int position) {
		AdapterView<?> list = activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits for PaymentTask to open the payment activity (skipping screens opened before); returns its intent. */
	static Intent payIntent() {
		Intent[] pay = new Intent[1];
		until(() -> {
			Intent next = nextStarted();
			if (next != null && PaymentActivity.class.getName().equals(next.getComponent().getClassName())) {
				pay[0] = next;
			}
			return pay[0] != null;
		});
		return pay[0];
	}

	static JSONObject charge(Intent pay) {
		return JSONObject.parseObject(pay.getStringExtra(PaymentActivity.EXTRA_CHARGE));
	}

	/** Runs the payment stand-in on the intent and hands its answer back, as Android would. */
	static void payStandIn(Activity activity, Intent pay) {
		Activity standIn = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		shadowOf(activity).receiveResult(pay, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
	}

	static Intent paid() {
		return new Intent().putExtra("pay_result", "success").putExtra("error_msg", "").putExtra("extra_msg", "");
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The amount in cents and the chosen way go to pay/charge and the payment activity; unpaid returns to the wallet. */
	@Test
	public void yueChargeSendsCentsAndShowsUnpaid() throws Exception {
		logIn("zhangwei", "123456");
		Activity c = launch(new Intent(app(), UIYueCharge.class));
		type(c.findViewById(R.id.edit_payyue), "2.10");
		tap(c, R.id.payyueselect, 1);
		shot(c, "yuecharge");
		c.findViewById(R.id.next).performClick();
		Intent pay = payIntent();
		JSONObject charge = charge(pay);
		assertEquals("alipay", charge.getString("channel"));
		assertEquals(210, charge.getIntValue("amount"));
		assertEquals("余额", charge.getJSONObject("metadata").getString("type"));
		assertEquals("13800138000", charge.getJSONObject("metadata").getString("phone"));

		payStandIn(c, pay);
		assertEquals("支付失败,请稍后再试", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(c::isFinishing);
		assertEquals(UIMyWallet.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** At most two decimals are taken; next stays off for empty, zero or unparsable amounts. */
	@Test
	public void yueAmountTakesTwoDecimalsAndNotZero() throws Exception {
		logIn("zhangwei", "123456");
		Activity c = launch(new Intent(app(), UIYueCharge.class));
		EditText amount = c.findViewById(R.id.edit_payyue);
		assertFalse(c.findViewById(R.id.next).isEnabled());
		type(amount, "0.00");
		assertFalse(c.findViewById(R.id.next).isEnabled());
		amount.setText("");
		type(amount, ".");
		assertFalse(c.findViewById(R.id.next).isEnabled());
		type(amount, "071");
		assertEquals(".07", amount.getText().toString());
		assertTrue(c.findViewById(R.id.next).isEnabled());
		amount.setText("");
		assertFalse(c.findViewById(R.id.next).isEnabled());
	}

	/** The chosen plan and way go out; unpaid leaves the level, paid raises it to the plan's. */
	@Test
	public void vipChargeRaisesLevelOnlyWhenPaid() throws Exception {
		logIn("zhangwei", "123456");
		Activity c = launch(new Intent(app(), UICharge.class));
		tap(c, R.id.timeselect, 2);
		tap(c, R.id.paywayselect, 1);
		shot(c, "charge");
		c.findViewById(R.id.confirmpay).performClick();
		Intent pay = payIntent();
		JSONObject charge = charge(pay);
		assertEquals("alipay", charge.getString("channel"));
		assertEquals(30000, charge.getIntValue("amount"));
		assertEquals(180, charge.getJSONObject("metadata").getIntValue("days"));
		assertEquals("VIP会员", charge.getJSONObject("metadata").getString("type"));

		payStandIn(c, pay);
		assertEquals("充值失败，请稍后再试", dialogMessage());
		assertEquals(2, MyAppLication.myinfo.getLevel());

		shadowOf(c).receiveResult(pay, Activity.RESULT_OK, paid());
		assertEquals("充值成功", dialogMessage());
		assertEquals(4, MyAppLication.myinfo.getLevel());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(c::isFinishing);
	}

	/** Paying the plan shown selected at the start raises a lower level to that plan's; a higher level stays. */
	@Test
	public void vipDefaultPlanRaisesLowerLevelOnly() throws Exception {
		logIn("zhangwei", "123456");
		MyAppLication.myinfo.setLevel(1);
		Activity c = launch(new Intent(app(), UICharge.class));
		c.findViewById(R.id.confirmpay).performClick();
		Intent pay = payIntent();
		JSONObject charge = charge(pay);
		assertEquals("wx", charge.getString("channel"));
		assertEquals(5000, charge.getIntValue("amount"));
		assertEquals(30, charge.getJSONObject("metadata").getIntValue("days"));
		shadowOf(c).receiveResult(pay, Activity.RESULT_OK, paid());
		assertEquals(2, MyAppLication.myinfo.getLevel());

		MyAppLication.myinfo.setLevel(5);
		shadowOf(c).receiveResult(pay, Activity.RESULT_OK, paid());
		assertEquals(5, MyAppLication.myinfo.getLevel());
	}
}
