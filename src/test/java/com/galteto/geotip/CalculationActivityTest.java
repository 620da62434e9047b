/*
 * Robolectric tests of the result screen, reached as a user reaches it. EntryActivityTest's
 * helpers fill the entry form and pick Calculate, and the intent started for a result is replayed
 * to build CalculationActivity. Most tests then read the rendered bill text; others check the
 * Previous button's result and the banner's height.
 */
package com.galteto.geotip;

import static com.galteto.geotip.EntryActivityTest.addMealItem;
import static com.galteto.geotip.EntryActivityTest.field;
import static com.galteto.geotip.EntryActivityTest.menu;
import static com.galteto.geotip.EntryActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculationActivityTest {
	/** Picks Calculate on the entry form and opens the result screen with the intent it starts. */
	private CalculationActivity calculate(EntryActivity entry) {
		menu(entry, R.id.calculate_item);
		IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
		// The entry screen must request with code 0, or the test fails before any bill is built.
		assertEquals(0, started.requestCode);
		return Robolectric.buildActivity(CalculationActivity.class, started.intent).setup().get();
	}

	private String bill(CalculationActivity calculation) {
		return ((TextView)calculation.findViewById(R.id.resultText)).getText().toString();
	}

	@Test
	public void calculateShowsTheItemizedBill() {
		EntryActivity entry = start().get();
		addMealItem(entry, "18.5");
		addMealItem(entry, "7.25");
		field(entry, R.id.meal_amount).setText("4");
		field(entry, R.id.tax_percent).setText("5");
		field(entry, R.id.tip_percent).setText("15");
		field(entry, R.id.split).setText("3");
		field(entry, R.id.extra_amount).setText("2");

		// The 4 left in the meal field is listed first, then the added items: 4 + 18.50 + 7.25 =
		// 29.75. Tax 5% is 1.4875, shown as 1.49, and tip 15% is 4.4625, shown as 4.47. The total
		// is 29.75 + 1.4875 + 4.4625 + 2 = 37.70, and 37.70 / 3 is 12.57.
		assertTrue(bill(calculate(entry)).startsWith("Calculation:\n\nItem: 4.00\nItem: 18.50\nItem: 7.25\n\n"
				+ "Subtotal: 29.75\n\nTax: 1.49\n\nTip: 4.47\n\nExtra: 2.00\n\nTotal: 37.70\n\n"
				+ "Split (3 ways): 12.57\n\n\nCreated by: "));
	}

	@Test
	public void emptyFieldsCountAsNoTaxTipExtraOrSplit() {
		EntryActivity entry = start().get();
		field(entry, R.id.meal_amount).setText("50");
		field(entry, R.id.tax_percent).setText("");
		field(entry, R.id.tip_percent).setText("");
		field(entry, R.id.split).setText("");
		field(entry, R.id.extra_amount).setText("");

		String bill = bill(calculate(entry));
		// With split empty no Split line follows Total, and an empty extra drops the Extra line
		// instead of printing 0.00.
		assertTrue(bill.contains("\nTax: 0.00\n\nTip: 0.00\n\nTotal: 50.00\n\n\nCreated by: "));
		assertFalse(bill.contains("Extra"));
	}

	@Test
	public void centsShowAsEntered() {
		EntryActivity entry = start().get();
		field(entry, R.id.meal_amount).setText("10.10");
		field(entry, R.id.tax_percent).setText("0");
		field(entry, R.id.tip_percent).setText("10");
		field(entry, R.id.extra_amount).setText("0.10");

		// 10% of 10.10 is 1.01, so the total is 10.10 + 1.01 + 0.10 = 11.21; split keeps its
		// default of 1, so no Split line appears.
		assertTrue(bill(calculate(entry)).startsWith("Calculation:\n\nItem: 10.10\n\nSubtotal: 10.10\n\n"
				+ "Tax: 0.00\n\nTip: 1.01\n\nExtra: 0.10\n\nTotal: 11.21\n\n\nCreated by: "));
	}

	@Test
	public void textThatIsNotANumberCountsAsEmpty() {
		EntryActivity entry = start().get();
		field(entry, R.id.meal_amount).setText("50");
		field(entry, R.id.tax_percent).setText(".");
		field(entry, R.id.split).setText("1.5");
		menu(entry, R.id.save_percents_item);
		assertEquals("Percents saved!", ShadowToast.getTextOfLatestToast());

		// Tax "." counts as 0 and split "1.5" adds no Split line. The untouched default tip of 20%
		// gives 10.00 on 50.
		assertTrue(bill(calculate(entry)).contains("\nTax: 0.00\n\nTip: 10.00\n\nTotal: 60.00\n\n\nCreated by: "));
	}

	@Test
	public void previousReturnsOkAndCloses() {
		CalculationActivity calculation = calculate(start().get());
		calculation.findViewById(R.id.previousButton).performClick();
		assertTrue(calculation.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(calculation).getResultCode());
	}

	@Test
	public void adBannerTakesNoRoomFromTheBill() {
		CalculationActivity calculation = calculate(start().get());
		// Runs the work queued on the main looper so layout has finished before heights are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup layout = (ViewGroup)calculation.findViewById(R.id.calculationLayout);
		// The banner is the layout's last child; AdView measures itself 0 by 0, and the bill and
		// button must still get height.
		AdView banner = (AdView)layout.getChildAt(layout.getChildCount() - 1);
		assertEquals(0, banner.getHeight());
		assertTrue(calculation.findViewById(R.id.calcHere).getHeight() > 0);
		assertTrue(calculation.findViewById(R.id.previousButton).getHeight() > 0);
	}
}
