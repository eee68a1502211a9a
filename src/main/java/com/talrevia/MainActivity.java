/*
 * Looks up a list of words for a typed or spoken word by querying a web service in the background
 * and showing the answer in a result field. onCreate picks the language from the launching
 * intent's action. The fetch button, or the keyboard's send action, then starts an AsyncTaskDemo
 * whose doInBackground calls getRequest. getRequest builds a URL from the language, the static
 * ALGORITHM and QUALITY values and the first word, reads the body with responseToString and turns
 * it into text with parseJson. Voice input goes through the recognizer and a pick dialog in
 * onActivityResult into the same task, and the result field's visibility survives recreation
 * through the saved-state bundle.
 */
package com.talrevia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits its options menu from SettingsActivity; the menu overrides below only pass through to
 * it.
 */
public class MainActivity extends SettingsActivity {

	// Enumeration to hold values of language
	private enum Lang {
		/**
		 * Each constant selects one branch of the URL switch in getRequest, and onCreate stores
		 * the one matching the intent action in mLang.
		 */
		AR, CH, DE, DT, EN, FR, HV, IT, NV, NW, PL, PT, RU, SH, SP, TR, VG
	}

	/**
	 * Ties the recognizer's answer in onActivityResult back to the request started by the speak
	 * button.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	// Algorithm value sent with English and Russian requests
	static int ALGORITHM;
	/**
	 * Static, so it is shared by every instance for the life of the process. The spinner listener
	 * sets it from 1 to 4, it starts at 0, and it is appended to every request URL.
	 */
	static int QUALITY=0;
	// For logging of work of activity
	static final String TAG = MainActivity.class.getSimpleName();

	public static final String APP_PREFERENCES = "mysettings";
	public static final String APP_PREFERENCES_SAVE = "save_state";
	public static final String APP_PREFERENCES_NAME = "button_state";
	public static final String EMAIL = "support@example.com";
	private static Context c;
	// Variable which is used as pointer to correct language
	private Lang mLang;
	private Long mRowId;
	SharedPreferences mSettings;
	Context context;
	ProgressDialog dialog;
	AsyncTaskDemo mTask;

	private EditText mEditText;
	private ImageButton mSpeakButton;
	private TextView mLanguage;
	private EditText mResult;
	private Button mFetchButton;
	TextView textInfo;
Spinner spinner2;

	/**
	 * Reads the whole body line by line and appends ", " after each line, so a body with lines a
	 * and b becomes "a, b, ". Any exception is rethrown unchecked, and getRequest catches it as an
	 * unknown answer.
	 */
	private static String responseToString(HttpResponse response) {
		try {
			InputStream in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in), 8192);
			StringBuilder builder = new StringBuilder();
			for (;;) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				builder.append(line).append(", ");
			}
			in.close();
			return builder.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mEditText = (EditText) findViewById(R.id.url);

		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

		// The editor action listener is attached from afterTextChanged, so the keyboard's send key
		// triggers a fetch only after the text has changed at least once. Each later change
		// replaces it with an equivalent listener.
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				mEditText
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean handled = false;
								// The send action goes through the fetch button so it gets the
								// same empty-text and connectivity checks; other actions return
								// false and keep their default handling.
								if (actionId == EditorInfo.IME_ACTION_SEND) {
									mFetchButton.performClick();
									handled = true;
								}
								return handled;
							}
						});
			}
		});
		mSpeakButton = (ImageButton) findViewById(R.id.speak_button);
		mSpeakButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Free-form recognition; the candidates come back in onActivityResult under
				// VOICE_RECOGNITION_REQUEST_CODE.
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
			}
		});

		mResult = (EditText) findViewById(R.id.content);

		mFetchButton = (Button) findViewById(R.id.button1);

		textInfo = (TextView) findViewById(R.id.textView3);

		spinner2 = (Spinner) findViewById(R.id.spinner1);
		
		mFetchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// matches("") is true only for completely empty text.
				if (mEditText.getText().toString().matches("")) {
					Toast.makeText(MainActivity.this,
							getString(R.string.text_toast_empty_word),
							Toast.LENGTH_SHORT).show();
				} else {
					if (checkInternetConnection()) {
						// The text is split on single spaces, but doInBackground uses only the
						// first piece, so "cat dog" looks up "cat".
						new AsyncTaskDemo()
								.execute(mEditText.getText().toString()
										.split(" "));
					}
					// Marks this activity's result as OK for any activity that started it for a
					// result.
					setResult(RESULT_OK);
				}
			}
		});

		// depends how start activity depends which language will be activated
		if ("com.slobodastudio.ACTION_EN".equals(getIntent().getAction())) {
			mLang = Lang.EN;
			textInfo.setText(getString(R.string.text_language_english));
			// ALGORITHM is static and is set only by the EN and RU branches, and only the URLs of
			// those two languages send it.
			ALGORITHM = 1;

		} else if ("com.slobodastudio.ACTION_RU".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_english2));

			ALGORITHM = 2;

			mLang = Lang.RU;
			// The RU launch disables the quality spinner, so QUALITY keeps whatever value it
			// already holds.
			spinner2.setEnabled(false);
		} else if ("com.slobodastudio.ACTION_SP".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_spanish));
			mLang = Lang.SP;
		} else if ("com.slobodastudio.ACTION_TR".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_turkey));
			mLang = Lang.TR;
		} else if ("com.slobodastudio.ACTION_AR".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_african));
			mLang = Lang.AR;
		} else if ("com.slobodastudio.ACTION_CH".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_cheshcky));
			mLang = Lang.CH;
		} else if ("com.slobodastudio.ACTION_DE".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_german));
			mLang = Lang.DE;
		} else if ("com.slobodastudio.ACTION_DT".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_datsky));
			mLang = Lang.DT;
		} else if ("com.slobodastudio.ACTION_FR".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_franch));
			mLang = Lang.FR;
		} else if ("com.slobodastudio.ACTION_IT".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_itlian));
			mLang = Lang.IT;
		} else if ("com.slobodastudio.ACTION_NV".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_norvey));
			mLang = Lang.NV;
		} else if ("com.slobodastudio.ACTION_NW".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_norvey));
			mLang = Lang.NW;
		} else if ("com.slobodastudio.ACTION_PL".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_polsky));
			mLang = Lang.PL;
		} else if ("com.slobodastudio.ACTION_PT".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_portugalsky));
			mLang = Lang.PT;
		} else if ("com.slobodastudio.ACTION_SH".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_suahili));
			mLang = Lang.SH;
		} else if ("com.slobodastudio.ACTION_SP".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_spanish));
			mLang = Lang.SP;
		} else if ("com.slobodastudio.ACTION_VG".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_hungarian));
			mLang = Lang.VG;
		} else if ("com.slobodastudio.ACTION_HV".equals(getIntent().getAction())) {
			textInfo.setText(getString(R.string.text_language_horvatsky));
			mLang = Lang.HV;
		} else {
			// Any other action, including a null one, ends creation with an exception.
			throw new IllegalArgumentException(
					"Activity was started with unknown intent action: "
							+ getIntent().getAction());
		}

		// Runs after spinner2 has been looked up above, since it fills and wires that view.
		spinerItems();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Lets SettingsActivity add its items; returning true shows the menu.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// All item handling is in SettingsActivity; returning true marks every item as handled
		// here too.
		super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * Treats missing network info, an unavailable network or a network that is not connected as
	 * offline. In that case it shows a toast, on the UI thread from any thread, and returns false.
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Check for network connections
		if (cm.getActiveNetworkInfo() == null
				|| !cm.getActiveNetworkInfo().isAvailable()
				|| !cm.getActiveNetworkInfo().isConnected()) {
			// This check also runs from getRequest on the background thread, so the toast is
			// posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MainActivity.this,
							getString(R.string.text_toast_internet_error),
							Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		} else
			return true;
	}

	private String getRequest(String askWord) {
		// Only the toast side effect applies here; the request below is attempted whether or not a
		// network is found.
		checkInternetConnection();
		// the word goes into a query string, so it is percent-encoded
		try {
			// Encodes a space as "+" and "é" as "%C3%A9". UTF-8 is always supported, so the catch
			// is not reached in practice.
			askWord = URLEncoder.encode(askWord, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = null;
		// RU and EN use their own host paths and also send ALGORITHM. Every other language sends
		// only a lang code and QUALITY to the main host, and NW and NV both send "no".
		switch (mLang) {
		case RU:
			url = "http://ru.lookup.example/home/android?word="
					+ askWord + "&lang=en&algorythm=" + ALGORITHM + "&quality="
					+ QUALITY;
			break;
		case EN:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=en&algorythm=" + ALGORITHM + "&quality="
					+ QUALITY;
			break;
		case SP:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=es&quality=" + QUALITY;
			break;
		case TR:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=tr&quality=" + QUALITY;
			break;
		case SH:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=sw&quality=" + QUALITY;
			break;
		case PL:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=pl&quality=" + QUALITY;
			break;

		case PT:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=pt&quality=" + QUALITY;
			break;

		case NW:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=no&quality=" + QUALITY;
			break;
		case CH:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=cs&quality=" + QUALITY;
			break;

		case DT:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=du&quality=" + QUALITY;
			break;
		case NV:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=no&quality=" + QUALITY;
			break;
		case FR:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=fr&quality=" + QUALITY;
			break;
		case DE:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=de&quality=" + QUALITY;
			break;
		case VG:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=hu&quality=" + QUALITY;
			break;
		case AR:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=af&quality=" + QUALITY;
			break;
		case IT:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=it&quality=" + QUALITY;
			break;
		case HV:
			url = "http://main.lookup.example/home/android?word="
					+ askWord + "&lang=hr&&quality=" + QUALITY;
			break;
		default:
			// Reached only by a constant with no case above, so each constant added to Lang needs
			// its own branch here.
			throw new IllegalArgumentException("Unknown lang: " + mLang);
		}
		// Failures are returned as messages to onPostExecute: I/O errors as no connection, protocol
		// errors, failed reads and bodies that are not JSON as an unknown answer.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		try {
			// The body is read fully into a string before the finally block shuts down the
			// connection manager and releases the connection.
			HttpResponse response = httpclient.execute(request);
			String responseStr = responseToString(response);
			return parseJson(responseStr);
		} catch (ClientProtocolException e) {
			return getString(R.string.error_status);
		} catch (IOException e) {
			return getString(R.string.text_toast_internet_error);
		} catch (RuntimeException e) {
			// Catches failed reads wrapped by responseToString and JSON errors rethrown by
			// parseJson.
			return getString(R.string.error_status);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * The progress dialog is shown before the request and dismissed when the result arrives. Each
	 * task keeps its own dialog, so a second task started before the first finishes closes only its
	 * own.
	 */
	private class AsyncTaskDemo extends AsyncTask<String, String, String> {
		/**
		 * Shadows the activity's dialog field; each task instance owns the one it creates.
		 */
		ProgressDialog dialog;

		public AsyncTaskDemo() {
		}

		@Override
		protected String doInBackground(String... askWords) {
			// Runs off the UI thread. getRequest turns network, protocol and parse failures into
			// message text, which onPostExecute then shows like a normal result.
			return getRequest(askWords[0]);
		}

		@Override
		protected void onPostExecute(String resultString) {

			dialog.dismiss();
			// Runs on the UI thread, so views can be updated here.
			mResult.setText(resultString);
			mResult.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setMessage(getString(R.string.text_dialog_waiting));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);

			dialog.show();
		}
	}

	@SuppressWarnings("unused")
	private void handleOnBackButton() {
		new AsyncTaskDemo().cancel(true);
	}

	/**
	 * Parse json object
	 */
	private String parseJson(String responseStr) {
		try {
			JSONObject jsonObj = new JSONObject(responseStr);
			String result = null;
			// The status field selects the text. "ok" joins rhyme_arr entries with ", " after
			// each, so ["a","b"] becomes "a, b, ". "nothing" appends the asked word to a message,
			// word and language errors get their own messages, and any other status gets the
			// generic one.
			String status = jsonObj.getString("status");
			if ("ok".equals(status)) {
				JSONArray rhymes = jsonObj.getJSONArray("rhyme_arr");
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < rhymes.length(); ++i) {
					builder.append(rhymes.getString(i)).append(", ");
				}
				result = builder.toString();
			} else if ("nothing".equals(status)) {

				String word = jsonObj.getString("word");
				result = getString(R.string.error_find_rifmes) + " " + word;
			} else if ("word_error".equals(status)) {
				result = getString(R.string.error_asked_words);
			} else if ("lang_error".equals(status)) {
				result = getString(R.string.error_language);
			} else {
				result = getString(R.string.error_status);
			}
			return result;
		} catch (JSONException e) {
			// A missing field or a body that is not JSON becomes an unchecked exception that
			// carries the text, which getRequest turns into the unknown-answer message.
			throw new RuntimeException(" while parsing string: " + responseStr,
					e);
		}

	}

	private void spinerItems() {
		// The four entries are added in this order, so positions 0 to 3 line up with QUALITY 1 to
		// 4 in the listener below.
		List<String> categories = new ArrayList<String>();
		categories.add(getString(R.string.simple));
		categories.add(getString(R.string.middle));
		categories.add(getString(R.string.hard));
		categories.add(getString(R.string.best));

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner2.setAdapter(dataAdapter);
		// Preselects the second entry, which the listener maps to QUALITY 2.
		spinner2.setSelection(1);

		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// ArrayAdapter reports an item's position as its id, so picking the third entry
				// (position 2) sets QUALITY to 3.
				if (parent.getItemIdAtPosition(position) == 0) {
					QUALITY = 1;
				} else if (parent.getItemIdAtPosition(position) == 1) {
					QUALITY = 2;
				} else if (parent.getItemIdAtPosition(position) == 2) {
					QUALITY = 3;
				} else if (parent.getItemIdAtPosition(position) == 3) {
					QUALITY = 4;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled recognition or another request code shows nothing here.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			List<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// The candidates become the dialog's list; cs is final so the click listener can read
			// it.
			final CharSequence[] cs = matches.toArray(new CharSequence[matches
					.size()]);

			// Creates a builder for an alert dialog that uses an automatic
			// style.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.text_select_word));

			// Sets a list of items to be displayed in the dialog as the content,
			// you will be notified of the selected item via the supplied
			// listener.
			builder.setItems(cs, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The chosen phrase fills the edit field and starts a lookup at once, without
					// going through the fetch button; getRequest still shows the network toast
					// when offline.
					mEditText.setText(cs[item]);
					new AsyncTaskDemo().execute(cs[item].toString()
							.split(" "));
					setResult(RESULT_OK);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		// Passed on to super for every request, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the int stored under "mResult" in onSaveInstanceState, so a result shown before
		// recreation stays visible; the key must match in both methods.
		mResult.setVisibility(savedInstanceState.getInt("mResult"));
		Log.d(TAG, "onRestoreInstanceState");
	}

	/**
	 * Saves the visibility of the result field.
	 * 
	 * @param outState
	 *            Bundle the state is saved into
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// controlling TextView visibility
		outState.putInt("mResult", mResult.getVisibility());
		
		Log.d(TAG, "onSaveInstanceState");
	}

	/**
	 * These lifecycle overrides only call the superclass and add no behaviour.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
