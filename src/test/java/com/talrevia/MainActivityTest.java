/*
 * Opens MainActivity for each language action and checks its label, the quality spinner, the
 * guards before a lookup, the options menu's intents and how the result field's visibility
 * survives recreation. open and controller build the activity from an intent whose action joins
 * the shared prefix and a suffix, and LookupTest uses them too.
 */
package com.talrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity open(String lang) {
		return controller(lang).setup().get();
	}

	/**
	 * Returns the controller before setup, so a caller can drive the lifecycle itself, as
	 * resultVisibilitySurvivesRecreate does.
	 */
	static ActivityController<MainActivity> controller(String lang) {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent("com.slobodastudio.ACTION_" + lang));
	}

	@Test
	public void opensForEachActionWithItsLabelAndRuDisablesQuality() {
		// from a target of 24, world-writable preferences are refused
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		String[] langs = { "EN", "RU", "SP", "TR", "AR", "CH", "DE", "DT",
				"FR", "IT", "NV", "NW", "PL", "PT", "SH", "VG", "HV" };
		String[] labels = { "English", "English (second algorithm)",
				"Spanish", "Turkish", "Afrikaans", "Czech", "German", "Danish",
				"French", "Italian", "Norwegian", "Norwegian", "Polish",
				"Portuguese", "Swahili", "Hungarian", "Croatian" };
		for (int i = 0; i < langs.length; i++) {
			MainActivity activity = open(langs[i]);
			assertEquals(labels[i], ((TextView) activity
					.findViewById(R.id.textView3)).getText().toString());
			// Only index 1, the RU action, disables spinner1; the assertion message names the
			// suffix that failed.
			assertEquals(langs[i], i != 1,
					activity.findViewById(R.id.spinner1).isEnabled());
		}
		// A suffix with no matching language makes MainActivity throw IllegalArgumentException
		// during setup.
		assertThrows(IllegalArgumentException.class, () -> open("XX"));
	}

	@Test
	public void emptyWordAndNoNetworkShowToastsAndSendNothing() {
		MainActivity activity = open("EN");
		// An empty field only gives a toast.
		activity.findViewById(R.id.button1).performClick();
		assertEquals("Type a word first", ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		((EditText) activity.findViewById(R.id.url)).setText("cat");
		activity.findViewById(R.id.button1).performClick();
		assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
		// With no active network the word is not sent, and no progress dialog is ever created.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void menuItemsStartTheirIntents() {
		ShadowActivity activity = shadowOf(open("EN"));
		// Items have ids 1 to 7, and clickMenuItem is given the id, not the position.
		assertEquals(7, activity.getOptionsMenu().size());
		assertNull(activity.getOptionsMenu().findItem(8));
		// Entry id-1 is a text the view URI must contain, or null for the items that open a
		// chooser around a send intent.
		String[] pages = { "twitter.com/example_app", "id=com.talrevia",
				"id=com.example.secondapp", "id=com.mrimes", null,
				"help.example/instr27.htm", null };
		for (int id = 1; id <= 7; id++) {
			assertTrue(activity.clickMenuItem(id));
			Intent started = activity.getNextStartedActivity();
			if (pages[id - 1] != null) {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertTrue(started.getDataString().contains(pages[id - 1]));
			} else {
				assertEquals(Intent.ACTION_CHOOSER, started.getAction());
				Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				// Of the two send items, only id 7 adds an email recipient.
				assertEquals(id == 7, send.hasExtra(Intent.EXTRA_EMAIL));
			}
		}
	}

	@Test
	public void resultVisibilitySurvivesRecreate() {
		ActivityController<MainActivity> controller = controller("EN").setup();
		// A fresh activity keeps content GONE through recreation, and a VISIBLE one stays VISIBLE,
		// so recreation keeps whatever visibility content had.
		controller.recreate();
		assertEquals(View.GONE,
				controller.get().findViewById(R.id.content).getVisibility());
		controller.get().findViewById(R.id.content).setVisibility(View.VISIBLE);
		controller.recreate();
		assertEquals(View.VISIBLE,
				controller.get().findViewById(R.id.content).getVisibility());
	}
}
