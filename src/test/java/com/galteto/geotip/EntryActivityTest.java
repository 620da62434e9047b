package com.galteto.geotip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
	private EntryActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galteto.geotip");
		assertEquals(EntryActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
	}

	private String text(EntryActivity activity, int id) {
		return ((EditText)activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsDefaultValues() {
		EntryActivity activity = start();
		assertEquals("12.0", text(activity, R.id.tax_percent));
		assertEquals("20.0", text(activity, R.id.tip_percent));
		assertEquals("1", text(activity, R.id.split));
		assertEquals("0", text(activity, R.id.extra_amount));
	}
}
