/*
 * Robolectric checks of the language screen. One taps rows and follows the started intent into
 * MainActivity. The other sleeps in real time and reads the log under LangSelectActivity.TAG, to
 * see the timer report once and then stay quiet while paused.
 */
package com.talrevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LangSelectActivityTest {

	@Test
	public void tappingALanguageOpensTheWordScreenWithItsAction() {
		ActivityController<LangSelectActivity> controller = Robolectric
				.buildActivity(LangSelectActivity.class).setup();
		ListView languages = (ListView) controller.get().findViewById(R.id.languages);
		assertEquals(17, languages.getCount());

		// Row 0 must start MainActivity with the EN action; getNextStartedActivity takes the
		// intent off the recorded queue, so each check sees only the latest tap.
		languages.performItemClick(null, 0, 0);
		Intent english = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), english.getComponent().getClassName());
		assertEquals("com.slobodastudio.ACTION_EN", english.getAction());

		languages.performItemClick(null, 1, 1);
		Intent second = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.slobodastudio.ACTION_RU", second.getAction());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, second).setup().get();
		// MainActivity built from the RU intent must show the same label as list row 1.
		assertEquals(languages.getItemAtPosition(1),
				((TextView) main.findViewById(R.id.textView3)).getText().toString());
		controller.pause().stop().destroy();
	}

	@Test
	public void timerReportsWhileShownAndSkipsPausedTicks() throws InterruptedException {
		ActivityController<LangSelectActivity> controller = Robolectric
				.buildActivity(LangSelectActivity.class).setup();
		// The timer runs in wall time, so only a real sleep advances it; 5.5 s leaves room for
		// exactly one 5-second report.
		Thread.sleep(5500);
		assertEquals("[sendAppsEvent 5]", events());
		controller.pause();
		Thread.sleep(5000);
		// Five more seconds while paused must add no event.
		assertEquals("[sendAppsEvent 5]", events());
		controller.stop().destroy();
	}

	private static String events() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LangSelectActivity.TAG)) {
			messages.add(item.msg);
		}
		return messages.toString();
	}
}
