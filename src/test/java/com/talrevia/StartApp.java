/*
 * Runs the app's start from the command line under Robolectric. It lists the languages, taps the
 * one named by the language property, builds MainActivity from the intent that tap recorded and
 * looks up the word property. awaitResult, shared with LookupTest, idles the main looper until the
 * lookup's dialog closes.
 */
package com.talrevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here: it does the phone's part and no more. With the
 * lookup stand-in up (README), run from the project's root:
 *   mvn test -Dtest=StartApp -Dlanguage=English -Dword=cat
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		LangSelectActivity start = Robolectric.buildActivity(LangSelectActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
				.setup().get();
		ListView languages = (ListView) start.findViewById(R.id.languages);
		String language = System.getProperty("language", "English");
		int chosen = -1;
		for (int i = 0; i < languages.getCount(); i++) {
			System.out.println("Language: " + languages.getItemAtPosition(i));
			// The first matching label wins, so a label listed twice, such as Norwegian, picks its
			// first row.
			if (chosen < 0 && language.equals(languages.getItemAtPosition(i))) {
				chosen = i;
			}
		}
		languages.performItemClick(null, chosen, chosen);

		// Robolectric only records the started intent, so MainActivity is built from it here.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
		((EditText) main.findViewById(R.id.url)).setText(System.getProperty("word", "cat"));
		main.findViewById(R.id.button1).performClick();
		System.out.println(((TextView) main.findViewById(R.id.textView3)).getText()
				+ ": " + awaitResult(main));
	}

	/** Idles the main looper, as the phone would, until the lookup's progress dialog is gone. */
	static String awaitResult(MainActivity activity) throws InterruptedException {
		// Reads the most recent dialog, so call it right after a lookup has shown its progress
		// dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		// At most 400 rounds of 25 ms, about 10 s; after that the content text is returned even if
		// the dialog still shows.
		for (int i = 0; i < 400 && progress.isShowing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((EditText) activity.findViewById(R.id.content)).getText().toString();
	}
}
