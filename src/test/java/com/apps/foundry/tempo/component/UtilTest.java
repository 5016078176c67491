/*
 * Robolectric tests for the Util helpers, each run against a freshly built Activity.
 * Preference-driven helpers read the "Tempo" shared preferences that prefs() fills. System
 * services come from Robolectric shadows: connectivity, input method and log capture. The expected
 * values pin down edge cases such as chunk sizes, colour fallback, line splitting and trailing
 * newlines.
 */
package com.apps.foundry.tempo.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.apps.foundry.tempo.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Activity _activity;

    @Before
    public void setUp() {
	_activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * All four keys are written together and committed synchronously, so the next Util call
     * already sees them. Only the preferred account differs between calls.
     */
    private void prefs(String account) {
	_activity.getSharedPreferences("Tempo", Context.MODE_PRIVATE).edit().putString("preferredAccount", account)
		.putString("facebook_username", "fbUser").putString("twitter_username", "twUser").putString("userEmail", "a@b.c").commit();
    }

    @Test
    public void copyStreamCopiesAllBytesIn1024ByteChunks() {
	// 2500 bytes forces two full 1024-byte chunks and a 452-byte tail. The non-zero last byte
	// proves the tail was copied.
	byte[] data = new byte[2500];
	data[2499] = 7;
	final List<Integer> chunks = new ArrayList<Integer>();
	// Records the length of each write call, so the test can check the chunking and not just the
	// bytes copied.
	ByteArrayOutputStream out = new ByteArrayOutputStream() {
	    public synchronized void write(byte[] b, int off, int len) {
		chunks.add(len);
		super.write(b, off, len);
	    }
	};
	Util.CopyStream(new ByteArrayInputStream(data), out);
	assertArrayEquals(data, out.toByteArray());
	assertEquals(List.of(1024, 1024, 452), chunks);
    }

    @Test
    public void rotateAndScaleImages() {
	Bitmap pin = Util.rotateImage(_activity, R.drawable.maps_pin, 0);
	Bitmap turned = Util.rotateImage(_activity, R.drawable.maps_pin, 90);
	// A 90-degree turn swaps the sides. The Bitmap overload turns 100x50 into 50x100.
	assertEquals(pin.getHeight(), turned.getWidth());
	assertEquals(pin.getWidth(), turned.getHeight());
	turned = Util.rotateImage(_activity, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 90);
	assertEquals(50, turned.getWidth());
	assertEquals(100, turned.getHeight());

	// The output takes exactly the requested size, whatever the source's aspect ratio.
	Bitmap scaled = Util.scaleImage(_activity, R.drawable.maps_pin, 10, 20);
	assertEquals(10, scaled.getWidth());
	assertEquals(20, scaled.getHeight());
	scaled = Util.scaleImage(turned, 30, 40);
	assertEquals(30, scaled.getWidth());
	assertEquals(40, scaled.getHeight());
    }

    @Test
    public void loginTypeFollowsThePreferredAccount() {
	// Before prefs() runs, no preferred account is stored, and the result is ERROR.
	assertEquals(Global.LOGIN_TYPE_ERROR, (int) Util.getLoginType(_activity));
	prefs("fb");
	assertEquals(Global.LOGIN_TYPE_FACEBOOK, (int) Util.getLoginType(_activity));
	prefs("twitter");
	assertEquals(Global.LOGIN_TYPE_TWITTER, (int) Util.getLoginType(_activity));
    }

    @Test
    public void userNameAndEmailComeFromThePrefs() {
	prefs("fb");
	assertEquals("fbUser", Util.getUserName(_activity));
	assertEquals("a@b.c", Util.getUserEmail(_activity));
	prefs("twitter");
	assertEquals("twUser", Util.getUserName(_activity));
	// An account other than "fb" or "twitter" gives an empty name, not null.
	prefs("google");
	assertEquals("", Util.getUserName(_activity));
    }

    @Test
    public void hexColorToIntFallsBackToWhite() {
	// Six hex digits with no '#' get full alpha, 0xFF. A leading '#' falls back to opaque white.
	assertEquals(0xFFF8F8F8, Util.hexColorToInt("F8F8F8"));
	assertEquals(0xFFFFFFFF, Util.hexColorToInt("#F8F8F8"));
    }

    @Test
    public void hasConnectionOnlyWhenConnected() {
	ConnectivityManager cm = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
		ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	assertTrue(Util.isHasConnection(_activity));
	shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
		ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	assertFalse(Util.isHasConnection(_activity));
	// With no active network at all, the result is false rather than an exception.
	shadowOf(cm).setActiveNetworkInfo(null);
	assertFalse(Util.isHasConnection(_activity));
    }

    @Test
    public void displayMetricByDensity() {
	// Paired by position with qualifiers: hdpi 5, mdpi 6, ldpi 7, xhdpi 5.
	int[] expected = { 5, 6, 7, 5 };
	String[] qualifiers = { "hdpi", "mdpi", "ldpi", "xhdpi" };
	for (int i = 0; i < 4; i++) {
	    // The qualifier must be set before the activity is built, so that its display metrics use
	    // that density. The message argument names the density when an assertion fails.
	    RuntimeEnvironment.setQualifiers(qualifiers[i]);
	    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	    assertEquals(qualifiers[i], expected[i], (int) Util.getDisplayMetric(activity));
	}
    }

    @Test
    public void logSplitsInto100CharacterLines() {
	// Clearing the log first leaves only this call's lines under the tag.
	ShadowLog.clear();
	Util.log("x".repeat(250));
	List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tempo");
	// 250 characters split into lines of 100, 100 and 50, all logged at DEBUG under "Tempo".
	assertEquals(3, logs.size());
	assertEquals(100, logs.get(1).msg.length());
	assertEquals(50, logs.get(2).msg.length());
	assertEquals(Log.DEBUG, logs.get(0).type);
    }

    @Test
    public void degreesAndRadians() {
	assertEquals(Math.PI, Util.deg2rad(180), 1e-12);
	assertEquals(90, Util.rad2deg(Math.PI / 2), 1e-12);
    }

    @Test
    public void createEllipsizeCutsLongText() {
	// Longer text is cut to n characters and "..." is appended. Text of exactly n characters stays
	// unchanged.
	assertEquals("abc...", Util.createEllipsize("abcdef", 3));
	assertEquals("abc", Util.createEllipsize("abc", 3));
    }

    @Test
    public void decodeNewsDecodesEntitiesAndBreaks() throws Exception {
	// The object is changed in place. "&amp;" decodes, "<br />" becomes a newline and the trailing
	// "\r" is dropped. shortContent has its named and numeric entities decoded.
	JSONObject news = new JSONObject().put("title", "Tom &amp; Jerry<br />Show\r").put("shortContent", "&quot;Caf&eacute;&#39;s&quot;");
	Util.decodeTitleAndShortContentNews(news);
	assertEquals("Tom & Jerry\nShow", news.getString("title"));
	assertEquals("\"Café's\"", news.getString("shortContent"));
    }

    @Test
    public void createHashMapHoldsOneEntry() {
	assertEquals(java.util.Map.of("k", "v"), Util.createHashMap("k", "v"));
    }

    @Test
    public void httpResponseHelperReadsTheBodyOrGivesNull() throws Exception {
	BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
	// A response with no entity gives null. "a\nb" is read line by line with "\n" after each line,
	// so a trailing newline appears.
	assertNull(Util.httpResponseHelper(response));
	response.setEntity(new StringEntity("a\nb"));
	assertEquals("a\nb\n", Util.httpResponseHelper(response));
    }

    @Test
    public void hideKeyboardClosesTheSoftKeyboard() {
	EditText field = new EditText(_activity);
	// Attaching the field to the window and showing the keyboard first proves that hideKeyboard,
	// and not an initial hidden state, is what closes it.
	_activity.setContentView(field);
	InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.showSoftInput(field, 0);
	assertTrue(shadowOf(imm).isSoftInputVisible());
	Util.hideKeyboard(_activity, field);
	assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void lengthFilterAndItsRemoval() {
	EditText field = new EditText(_activity);
	Util.setTextViewMaxLength(field, 3);
	// The length filter cuts text set in code too, "abcdef" to "abc". removeFilter lifts that
	// limit.
	field.setText("abcdef");
	assertEquals("abc", field.getText().toString());
	Util.removeFilter(field);
	field.setText("abcdef");
	assertEquals("abcdef", field.getText().toString());
    }
}
