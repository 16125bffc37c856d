/*
 * Tests the cascading province, city and region pickers in MyDialog and RegionView, where a new
 * province refills the city picker and a new city refills the region picker. shown() reads a
 * picker's three visible labels. pickShenzhenFutian() drives either screen through the same picks,
 * so both screens are checked against the same expected lists. MyDialog reports through its
 * activity result, while RegionView reports to a QueDingInterface listener that is removed again
 * through QudDingManager.
 */
package wb.zhongfeng.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wb.zhongfeng.v8.inter.QueDingInterface;
import wb.zhongfeng.v8.util.QudDingManager;
import wb.zhongfeng.v8.view.RegionView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationTest extends AppTest {

	/** The labels a picker shows: previous, current, next. */
	private static List<String> shown(View root, int id) {
		NumberPicker np = (NumberPicker) root.findViewById(id);
		List<String> out = new ArrayList<String>();
		// Children 0 to 2 are read as the previous, current and next labels. An empty first label
		// therefore means the current value is the list's first entry.
		for (int i = 0; i < 3; i++) {
			out.add(((TextView) np.getChildAt(i)).getText().toString());
		}
		return out;
	}

	private static NumberPicker np(View root, int id) {
		return (NumberPicker) root.findViewById(id);
	}

	/** Picks 广东省, checks the cities and regions refill, then 深圳市 and 福田区. */
	private static void pickShenzhenFutian(View root) {
		// Province index 1 is shown between its neighbours. The city and region pickers must reset
		// to their first entries, which is why their previous slot is blank.
		np(root, R.id.numberPicker).setValue(1);
		assertEquals(Arrays.asList("北京市", "广东省", "浙江省"), shown(root, R.id.numberPicker));
		assertEquals(Arrays.asList("", "广州市", "深圳市"), shown(root, R.id.numberPicker1));
		assertEquals(Arrays.asList("", "天河区", "越秀区"), shown(root, R.id.numberPicker2));
		// Moving only the city must refill the regions for the second city, while the province
		// stays unchanged.
		np(root, R.id.numberPicker1).setValue(1);
		assertEquals(Arrays.asList("", "南山区", "福田区"), shown(root, R.id.numberPicker2));
		np(root, R.id.numberPicker2).setValue(1);
	}

	/** MyDialog lists location.json's provinces, refills cities and regions, and returns 102 with city and region. */
	@Test
	public void myDialogReturnsCityAndRegion() throws Exception {
		Activity dialog = launch(new Intent(app(), MyDialog.class));
		View root = dialog.getWindow().getDecorView();
		// Province index 2 is picked first, so the later switch to index 1 proves the city and
		// region lists are replaced, not kept from the earlier province.
		np(root, R.id.numberPicker).setValue(2);
		assertEquals(Arrays.asList("", "杭州市", "宁波市"), shown(root, R.id.numberPicker1));
		assertEquals(Arrays.asList("", "西湖区", "上城区"), shown(root, R.id.numberPicker2));
		pickShenzhenFutian(root);
		shot(dialog, "mydialog");
		dialog.findViewById(R.id.queding).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(102, shadowOf(dialog).getResultCode());
		assertEquals("深圳市", shadowOf(dialog).getResultIntent().getStringExtra("city"));
		assertEquals("福田区", shadowOf(dialog).getResultIntent().getStringExtra("region"));

		// Confirming without touching any picker still gives result 102, but the result intent
		// carries no city extra.
		Activity untouched = launch(new Intent(app(), MyDialog.class));
		untouched.findViewById(R.id.queding).performClick();
		assertEquals(102, shadowOf(untouched).getResultCode());
		assertFalse(shadowOf(untouched).getResultIntent().hasExtra("city"));

		// The cancel button must finish with RESULT_CANCELED instead of 102.
		Activity cancelled = launch(new Intent(app(), MyDialog.class));
		cancelled.findViewById(R.id.quxiao).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	/** RegionView hands the chosen city and region, or the first ones if nothing was moved, to the QudDingManager listeners. */
	@Test
	public void regionViewPublishesCityAndRegion() throws Exception {
		// A plain Activity is enough as host, because RegionView is constructed directly in code.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RegionView view = new RegionView(host);
		List<String> heard = new ArrayList<String>();
		// Each callback is recorded as "city/region" in the order it arrives.
		QueDingInterface listener = (city, region) -> heard.add(city + "/" + region);
		view.setQueDingListener(listener);
		try {
			// Confirming before any pick must publish the first city and region, which become the
			// first entry of heard.
			view.findViewById(R.id.queding).performClick();
			pickShenzhenFutian(view);
			view.findViewById(R.id.queding).performClick();
			assertEquals(Arrays.asList("北京市/朝阳区", "深圳市/福田区"), heard);
		} finally {
			// removeListener is a static call, so it unregisters the listener even when an
			// assertion fails and keeps it away from later tests.
			QudDingManager.removeListener(listener);
		}
	}
}
