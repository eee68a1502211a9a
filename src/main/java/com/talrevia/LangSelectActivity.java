/*
 * Shows the language labels in a list and, on a tap, starts MainActivity with an action whose
 * suffix sits at the tapped row's index in LANGS, so LANGS and LABELS must keep the same length
 * and order. A MyEventTimer started in onCreate is paused and resumed with the screen and
 * cancelled in onDestroy, and it reports back through sendAppsEvent, which only logs the seconds.
 */
package com.talrevia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Start screen: lists the languages and opens MainActivity with the chosen one's action. The
 * options menu comes from SettingsActivity.
 */
public class LangSelectActivity extends SettingsActivity {

	/**
	 * The tests filter the log by this tag, so changing the tag or the logged text changes what
	 * they expect.
	 */
	static final String TAG = LangSelectActivity.class.getSimpleName();

	// Each entry's action suffix; the label at the same index names it, as MainActivity does.
	private static final String[] LANGS = { "EN", "RU", "SP", "TR", "AR",
			"CH", "DE", "DT", "FR", "IT", "NV", "NW", "PL", "PT", "SH", "VG",
			"HV" };
	private static final int[] LABELS = { R.string.text_language_english,
			R.string.text_language_english2, R.string.text_language_spanish,
			R.string.text_language_turkey, R.string.text_language_african,
			R.string.text_language_cheshcky, R.string.text_language_german,
			R.string.text_language_datsky, R.string.text_language_franch,
			R.string.text_language_itlian, R.string.text_language_norvey,
			R.string.text_language_norvey, R.string.text_language_polsky,
			R.string.text_language_portugalsky,
			R.string.text_language_suahili,
			R.string.text_language_hungarian,
			R.string.text_language_horvatsky };

	private MyEventTimer mTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lang_select);

		// Labels are looked up once per create, so row i shows getString(LABELS[i]) and the
		// adapter never sees resource ids.
		String[] labels = new String[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			labels[i] = getString(LABELS[i]);
		}
		ListView languages = (ListView) findViewById(R.id.languages);
		languages.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, labels));
		languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LangSelectActivity.this,
						MainActivity.class);
				// The row position indexes LANGS directly: row 0 gives the action ending in
				// ACTION_EN, and row 1 the one ending in ACTION_RU.
				intent.setAction("com.slobodastudio.ACTION_" + LANGS[position]);
				startActivity(intent);
			}
		});

		// Created last in onCreate; onPause, onResume and onDestroy use mTimer without a null
		// check.
		mTimer = MyEventTimer.start(this);
	}

	/** Called on the timer thread with the seconds counted while the screen was shown. */
	public void sendAppsEvent(int seconds) {
		Log.d(TAG, "sendAppsEvent " + seconds);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paused while the screen is hidden, so that time is not counted; LangSelectActivityTest
		// expects no new report during a 5-second pause.
		mTimer.setPause(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTimer.setPause(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}
}
