/*
 * Runs MainActivity's lookups against an HttpServer on port 80 of the loopback address. The server
 * answers every request under /home/android with the current answer string and records the
 * request's raw query and Host header. Each test drives the activity's views and waits through
 * StartApp.awaitResult until the progress dialog closes. It then compares the content field and
 * the recorded request with what the language and settings should send.
 */
package com.talrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lookups through the word screen, against a server of the test's own on 127.0.0.1:80. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

	private HttpServer server;
	/**
	 * Fields are volatile because the server's handler thread writes query and host and reads
	 * answer, while the test thread does the reverse. The default answer holds two rhymes, which
	 * the app shows as "a, b, ".
	 */
	private volatile String answer = "{\"status\":\"ok\",\"rhyme_arr\":[\"a\",\"b\"]}";
	private volatile String query;
	private volatile String host;

	@Before
	public void startServer() throws IOException {
		// Binding port 80 throws IOException if the port is taken or not allowed, which fails
		// every test before it runs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/home/android", exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			host = exchange.getRequestHeaders().getFirst("Host");
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Types the word, presses the look-up button and returns the content field's text once the
	 * progress dialog has closed.
	 */
	private static String lookUp(MainActivity activity, String word)
			throws InterruptedException {
		((EditText) activity.findViewById(R.id.url)).setText(word);
		activity.findViewById(R.id.button1).performClick();
		return StartApp.awaitResult(activity);
	}

	@Test
	public void lookupSendsWordLangQualityAndShowsRhymes() throws Exception {
		MainActivity activity = MainActivityTest.open("EN");
		assertEquals("a, b, ", lookUp(activity, "cat"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(activity.findViewById(R.id.content).isShown());
		assertEquals("main.lookup.example", host);
		// English uses the main host and sends lang=en with algorythm=1, plus quality=2 when the
		// spinner is untouched.
		assertEquals("word=cat&lang=en&algorythm=1&quality=2", query);

		// RU goes to its own host and sends only the first word of "red sky", with lang=en and
		// algorythm=2.
		lookUp(MainActivityTest.open("RU"), "red sky");
		assertEquals("ru.lookup.example", host);
		assertEquals("word=red&lang=en&algorythm=2&quality=2", query);

		lookUp(MainActivityTest.open("FR"), "ça");
		// French sends no algorythm, and the word is percent-encoded as its UTF-8 bytes.
		assertEquals("word=%C3%A7a&lang=fr&quality=2", query);
	}

	@Test
	public void statusesShowTheirMessages() throws Exception {
		MainActivity activity = MainActivityTest.open("DE");
		String[][] cases = {
				{ "{\"status\":\"nothing\",\"word\":\"xyz\"}", "No rhymes found for xyz" },
				{ "{\"status\":\"word_error\"}", "This word can't be looked up" },
				{ "{\"status\":\"lang_error\"}", "This language is not supported" },
				{ "<html>Bad Gateway</html>", "The server gave an unknown answer" },
				{ "{\"status\":\"busy\"}", "The server gave an unknown answer" } };
		// One activity serves all five lookups, and answer is swapped before each. Anything that
		// is not a known status, even non-JSON text, gives the same unknown-answer message.
		for (String[] c : cases) {
			answer = c[0];
			assertEquals(c[1], lookUp(activity, "xyz"));
		}
	}

	@Test
	public void keyboardSendAfterTypingLooksUp() throws Exception {
		MainActivity activity = MainActivityTest.open("IT");
		EditText field = (EditText) activity.findViewById(R.id.url);
		field.setText("amore");
		// The keyboard's send action starts the same lookup as the button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("a, b, ", StartApp.awaitResult(activity));
		assertEquals("word=amore&lang=it&quality=2", query);
	}

	@Test
	public void spinnerEntrySetsQuality() throws Exception {
		MainActivity activity = MainActivityTest.open("EN");
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(3);
		// Idling runs the spinner's selection listener before the lookup; position 3 sends
		// quality=4.
		shadowOf(Looper.getMainLooper()).idle();
		lookUp(activity, "cat");
		assertEquals("word=cat&lang=en&algorythm=1&quality=4", query);
	}

	@Test
	public void heardPhrasePickedFromListIsLookedUp() throws Exception {
		MainActivity activity = MainActivityTest.open("EN");
		activity.findViewById(R.id.speak_button).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity)
				.getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
				asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

		// The recognizer's phrases come back as a result and are offered in a list dialog rather
		// than looked up at once.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
						new ArrayList<String>(Arrays.asList("red sky", "blue moon"))));
		ShadowAlertDialog list = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals("[red sky, blue moon]", Arrays.toString(list.getItems()));
		list.clickOnItem(1);
		assertEquals("a, b, ", StartApp.awaitResult(activity));
		assertEquals("blue moon", ((EditText) activity.findViewById(R.id.url)).getText().toString());
		// The whole phrase goes into the field, but only its first word is sent.
		assertEquals("word=blue&lang=en&algorythm=1&quality=2", query);
	}

	@Test
	public void heardPhraseLookedUpOfflineReportsItAndClosesTheDialog() throws Exception {
		server.stop(0);
		MainActivity activity = MainActivityTest.open("EN");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		activity.findViewById(R.id.speak_button).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
						new ArrayList<String>(Arrays.asList("cat"))));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("No Internet connection", StartApp.awaitResult(activity));
		assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
