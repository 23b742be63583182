/*
 * onCreate checks NFC support, builds the hub's tag endpoint from the last connected controller
 * and takes the tag id from the intent path, finishing early when any of these is missing. With a
 * stored adapter id it reports the tag at once; otherwise it first fetches the id over HTTP and
 * gives the tag to a callback. Reporting and adding a tag each PUT a JSON body to the endpoint
 * plus the adapter id. While the activity is resumed, foreground dispatch routes matching tags to
 * it, and those later tags are only logged.
 */
package com.obberex.diplomat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.AppPreferences;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.security.NfcPreferences;
import lib.zonoff.diplomat.accessories.AppUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Small dialog-sized activity that handles a scanned NFC tag (znf scheme) and
 * reports it to the hub, offering to add tags the hub does not know yet.
 */
public class NfcActivity extends ActionBarActivity {

	public static final String NFC_ACTIVITY_TAG = "ACT_NFC";

	/**
	 * Window size in dp, converted to pixels for the current screen by setDialogSize, so onCreate
	 * asks for 200 by 120 dp.
	 */
	private static final int WIDTH_DP = 200;
	private static final int HEIGHT_DP = 120;

	private NfcAdapter nfcAdapter = null;
	/**
	 * -1 means no adapter id is known; onCreate treats -1 from NfcPreferences.loadAdapter the same
	 * way and fetches one.
	 */
	int adapterId = -1;
	/**
	 * Set once in onCreate; postScannedTag and postNewTag append the adapter id to it.
	 */
	private String apiUrl = null;

	private static final String JSON_CONTENT_TYPE = "application/json";

	/**
	 * Host of the hub's REST api for tags. The system property "diplomat.nfcApiBase" points it
	 * elsewhere (e.g. a stand-in on this machine).
	 */
	static final String NFC_API_BASE = System.getProperty("diplomat.nfcApiBase", "http://hub-api.example:8000");

	/**
	 * Changes only the width and height, keeping the window's other layout attributes.
	 */
	private void setDialogSize(int width, int height) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.height = AppUtils.dpToPx(height, this);
		params.width = AppUtils.dpToPx(width, this);
		this.getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc);

		setDialogSize(WIDTH_DP, HEIGHT_DP);

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// Calling finish() inside onCreate skips onResume for this instance, so foreground
		// dispatch is not enabled without an adapter.
		if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
			DiplomatLog.logWarning("Diplo/NFC", "device doesn't support nfc or is not enabled");
			finish();
		} else {

			// fetch the endpoint to make REST calls to; fail early if we can't
			Controller lastConnected = AppPreferences.loadLastConnectedController(this);
			// Null when the controller has no MAC or no non-empty "ras" value.
			apiUrl = buildApiUrl(lastConnected);
			if (apiUrl == null) {
				DiplomatLog.logDebug("Diplo/NFC", "couldn't get url for rest endpoint");
				finish();
			} else {
				DiplomatLog.logDebug("Diplo/NFC", String.format("apiurl: %s", apiUrl));

				// fetch the tag id; fail early if we don't see one
				String tagPath = getIntent().getData().getPath().replace("/", "");
				// Every slash is stripped from the path, so "/abc12" gives "abc12" and a bare "/"
				// gives an empty id.
				if (tagPath.isEmpty()) {
					DiplomatLog.logDebug("Diplo/NFC", "tag path was empty. no id. broken");
					finish();
				} else {
					DiplomatLog.logDebug("Diplo/NFC", String.format("tag id: %s", tagPath));

					// now fetch the adapter id
					adapterId = NfcPreferences.loadAdapter(this);
					// With no stored adapter id, the id is fetched first and the tag id goes along
					// so the callback has it when the id arrives.
					if (adapterId == -1) {
						fetchAdapterId(new NfcAdapterIdCallback(this, tagPath));
					} else {
						DiplomatLog.logDebug("Diplo/NFC", String.format("adapterId: %d", adapterId));
						// OK, ready for primary use case.
						processTag(tagPath);
					}

				}
			}
		}
	}

	void processTag(String tagId) {
		postScannedTag(tagId, new NfcTriggerCallback(this));
	}

	/**
	 * E.g. a MAC of "aa11" gives NFC_API_BASE + "/hub/aa11/device"; the "ras" value is checked but
	 * not put in the URL.
	 */
	private String buildApiUrl(final Controller controller) {
		String toReturn = null;
		if (controller != null && controller.getMac() != null && !controller.getMac().isEmpty()
			&& controller.getString("ras") != null && !controller.getString("ras").isEmpty()) {
			toReturn = String.format("%s/hub/%s/device", NFC_API_BASE, controller.getMac());
		}
		return toReturn;
	}

	/**
	 * Asynchronous GET of apiUrl; the result reaches callback through AdapterIdResponseHandler.
	 */
	private void fetchAdapterId(TypedCallback<Integer, Void> callback) {
		new com.loopj.android.http.AsyncHttpClient().get(this, apiUrl, null, new AdapterIdResponseHandler(this, callback));
	}

	/**
	 * Foreground dispatch is on only while resumed; onPause turns it off before calling super.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		enableForegroundDispatch(this, nfcAdapter);
	}

	@Override
	protected void onPause() {
		disableForegroundDispatch(this, nfcAdapter);
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// With SINGLE_TOP dispatch, tags scanned while this activity is on top arrive here, where
		// they are logged but not processed.
		DiplomatLog.logDebug("Diplo/NFC/ONI", "got another tag id: "
			+ intent.getData().getPath().replace("/", ""));
		DiplomatLog.logDebug("Diplo/NFC/ONI", "not acting on secondary tag");
	}

	public static void enableForegroundDispatch(final Activity activity, NfcAdapter adapter) {
		// Targets this same activity class; FLAG_ACTIVITY_SINGLE_TOP delivers to the running
		// instance through onNewIntent.
		final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		final PendingIntent pendingIntent =
			PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);

		IntentFilter[] filters = new IntentFilter[1];
		// The tech list is empty, so only the NDEF intent filter decides what is dispatched.
		String[][] techList = new String[][] {};

		// Matches NDEF tags with the znf scheme and the given host on any port, since the port is
		// null.
		filters[0] = new IntentFilter();
		filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
		filters[0].addCategory(Intent.CATEGORY_DEFAULT);
		filters[0].addDataScheme("znf");
		filters[0].addDataAuthority("nfc.hubtags.example", null);

		filters[0].addDataPath("/.*", PatternMatcher.PATTERN_PREFIX);

		adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
	}

	public static void disableForegroundDispatch(final Activity activity, NfcAdapter adapter) {
		adapter.disableForegroundDispatch(activity);
	}

	private void postScannedTag(final String tagId, final DualListener listener) {
		// E.g. an adapterId of 7 gives apiUrl + "/7".
		final String urlForAdapter = String.format("%s/%d", apiUrl, adapterId);
		DiplomatLog.logDebug("Diplo/NFC/TFT", "apiurl: " + urlForAdapter);

		final StringEntity params = scannedTagEntity(tagId);
		// If the body is null, onSecondary is reported and no request is sent.
		if (params == null) {
			DiplomatLog.logDebug("Diplo/NFC/TFT", "scanned tag message was null");
			listener.onSecondary();
		} else {
			new com.loopj.android.http.AsyncHttpClient().put(NfcActivity.this, urlForAdapter, params, JSON_CONTENT_TYPE,
				new TriggerResponseHandler(this, listener, tagId));
		}
	}

	/**
	 * No goes to NfcDismissDialogListener; Yes goes to NfcRetryDialogListener with the tag id.
	 */
	void promptAddTag(final String tagId, final DualListener listener) {
		AlertDialog dialog =
			new AlertDialog.Builder(this)
				.setTitle("Found New Tag")
				.setMessage(
					"Would you like to add this tag to your hub? You'll be able to use it to trigger Activities and enter Modes.")
				.setNegativeButton("No", new NfcDismissDialogListener(this, listener))
				.setPositiveButton("Yes", new NfcRetryDialogListener(this, tagId, listener))
				.create();
		dialog.show();
	}

	final void postNewTag(final String tagId, final DualListener listener) {

		final String urlForAdapter = String.format("%s/%d", apiUrl, adapterId);

		// Same endpoint as postScannedTag, but the body names the tag under newTag.
		final StringEntity params = newTagEntity(tagId);
		if (params == null) {
			DiplomatLog.logDebug("Diplo/NFC/ATTS", "new tag message was null");
			listener.onSecondary();
		}

		// The result reaches listener through TagAddedResponseHandler.
		new com.loopj.android.http.AsyncHttpClient().put(NfcActivity.this, urlForAdapter, params, JSON_CONTENT_TYPE,
			new TagAddedResponseHandler(this, listener));
	}

	/**
	 * Builds {"scannedTag":"<id>"} by putting the id in as-is; returns null on an unsupported
	 * encoding, which callers treat as failure.
	 */
	private static StringEntity scannedTagEntity(final String tagId) {
		StringEntity msg = null;
		try {
			msg = new StringEntity(String.format("{\"scannedTag\":\"%s\"}", tagId));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Works like scannedTagEntity with the key newTag, and also returns null on an unsupported
	 * encoding.
	 */
	private static StringEntity newTagEntity(final String tagId) {
		StringEntity msg = null;
		try {
			msg = new StringEntity(String.format("{\"newTag\":\"%s\"}", tagId));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
