/*
 * Robolectric tests of the entry form, plus static helpers that CalculationActivityTest imports.
 * These helpers launch through the manifest's launcher intent, pick options items and fill fields.
 * The tests cover the defaults, Add creating rows tagged MEALTAG0, MEALTAG1 and on, Redo clearing
 * them, and saved percents surviving a relaunch. They also check that Quit finishes the single-top
 * instance through a CLEAR_TOP intent.
 */
package com.galteto.geotip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
	/** Launches EntryActivity as the manifest's launcher intent starts it. */
	static ActivityController<EntryActivity> start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galteto.geotip");
		// Fails unless the manifest's launcher entry names EntryActivity.
		assertEquals(EntryActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(EntryActivity.class, launch).setup();
	}

	/** Picks an item of the options menu that EntryActivity inflates. */
	static void menu(EntryActivity activity, int itemId) {
		// Dispatches the id through the window's options panel instead of calling the handler
		// directly, so the inflated menu must hold that item.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
	}

	static EditText field(EntryActivity activity, int id) {
		return (EditText)activity.findViewById(id);
	}

	static void addMealItem(EntryActivity activity, String amount) {
		field(activity, R.id.meal_amount).setText(amount);
		activity.findViewById(R.id.add_button).performClick();
	}

	private String taggedItem(EntryActivity activity, int mealNumber) {
		// Rows are found by MEALTAG tag inside extraitems; null means no row has that number.
		EditText item = (EditText)activity.findViewById(R.id.extraitems).findViewWithTag("MEALTAG" + mealNumber);
		return item == null ? null : item.getText().toString();
	}

	@Test
	public void startShowsDefaultValues() {
		EntryActivity activity = start().get();
		// Percents come back in decimal form ("12.0"), while split and extra keep "1" and "0".
		assertEquals("12.0", field(activity, R.id.tax_percent).getText().toString());
		assertEquals("20.0", field(activity, R.id.tip_percent).getText().toString());
		assertEquals("1", field(activity, R.id.split).getText().toString());
		assertEquals("0", field(activity, R.id.extra_amount).getText().toString());
	}

	@Test
	public void addMovesTheAmountIntoANewItemAtTheTop() {
		EntryActivity activity = start().get();
		addMealItem(activity, "18.5");
		addMealItem(activity, "7.25");
		addMealItem(activity, ".");
		addMealItem(activity, "");

		ViewGroup items = (ViewGroup)activity.findViewById(R.id.extraitems);
		assertEquals(4, items.getChildCount());
		assertEquals(R.id.mealitemlabel, items.getChildAt(0).getId());
		// The label stays first and MEALTAG1, the second amount, sits right under it, so each new
		// row goes above the earlier ones.
		assertEquals("MEALTAG1", items.getChildAt(1).getTag());
		assertEquals("18.5", taggedItem(activity, 0));
		assertEquals("7.25", taggedItem(activity, 1));
		assertEquals("", field(activity, R.id.meal_amount).getText().toString());
	}

	@Test
	public void redoClearsItemsAndRestartsTags() {
		EntryActivity activity = start().get();
		addMealItem(activity, "18.5");
		field(activity, R.id.meal_amount).setText("4");
		menu(activity, R.id.redo_item);

		// Redo removes every row, the label included.
		assertEquals(0, ((ViewGroup)activity.findViewById(R.id.extraitems)).getChildCount());
		assertEquals("", field(activity, R.id.meal_amount).getText().toString());
		addMealItem(activity, "7.25");
		// Numbering restarts at 0 after Redo, so no MEALTAG1 is left over.
		assertEquals("7.25", taggedItem(activity, 0));
		assertNull(taggedItem(activity, 1));
	}

	@Test
	public void savedPercentsShowOnTheNextLaunch() {
		EntryActivity activity = start().get();
		field(activity, R.id.tax_percent).setText("5");
		field(activity, R.id.tip_percent).setText("15");
		menu(activity, R.id.save_percents_item);
		assertEquals("Percents saved!", ShadowToast.getTextOfLatestToast());

		// A second launch reads what the first stored and shows it in the defaults' decimal form.
		EntryActivity next = start().get();
		assertEquals("5.0", field(next, R.id.tax_percent).getText().toString());
		assertEquals("15.0", field(next, R.id.tip_percent).getText().toString());
	}

	@Test
	public void quitFinishesTheRunningInstance() throws Exception {
		ActivityController<EntryActivity> controller = start();
		EntryActivity activity = controller.get();
		ActivityInfo info = activity.getPackageManager().getActivityInfo(
				new ComponentName(activity, EntryActivity.class), 0);
		// Quit relies on single-top: its CLEAR_TOP intent reaches this instance as a new intent
		// instead of creating another.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);

		menu(activity, R.id.quit_item);
		Intent quit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, quit.getFlags());
		// The started intent is handed back to the running instance by hand, and that instance
		// must then finish itself.
		controller.newIntent(quit);
		assertTrue(activity.isFinishing());
	}
}
