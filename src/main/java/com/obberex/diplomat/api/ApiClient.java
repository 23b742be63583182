/*
 * Builds and sends asynchronous HTTP requests to the portal, creating a new AsyncHttpClient for
 * each call. Each reply goes to a dedicated response handler, which reports back through the
 * caller's listener. Every URL starts with the pod URL read from the application's session store.
 * Most requests carry the device token and device guid from getAuthHeaders, and that token is the
 * one AuthResponseHandler saves after authenticate succeeds. getControllerList registers a pod
 * through DirectorApi when no pod URL is stored, and fetches the hub list directly otherwise. When
 * building a request body throws, the stack trace is printed and no request is sent, so the
 * callback is never invoked.
 */
package com.obberex.diplomat.api;

import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.Trigger;
import com.obberex.diplomat.callbacks2.TripleListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains methods to access the portal api.
 */
public class ApiClient {


	public static final int CODE_ZERO = 0;

	public static final int CODE_ONE = 1;

	
	public static final int CODE_TWO = 2;

	public static final int CODE_THREE = 3;

	/**
	 * Authenticates a user using the password flow so that the access-token for all the API requests can be obtained.
	 */
	public static void authenticate(final String userName, final String pw, final String awsToken, final TripleListener callback) {

		// These checks only write debug log lines. None of them stops the method, and the code
		// below reads the same session and store again.
		DiplomatApplication app = DiplomatApplication.getInstance();
		
		if (app.getSession() == null) {DiplomatLog.logDebug("D:", "session is null");}
		if (app.getSession().getStore() == null) {DiplomatLog.logDebug("D:", "creds are null");}
		if (app.getSession().getStore().getAndroidId() == null) {DiplomatLog.logDebug("D:", "guid creds are null");}
		if (app.getSession().getStore().getUuid() == null) {DiplomatLog.logDebug("D:", "uuid creds are null");}
		
		JSONObject params = new JSONObject();


		AsyncHttpClient client = new AsyncHttpClient();
		// The token endpoint is keyed by the Android id: the pod URL, then "/device/", the id, and
		// "/token". refreshDeviceToken sends DELETE to this same URL.
		final String url = String.format("%s/device/%s/token", app.getSession().getStore().getPodUrl(), app.getSession().getStore().getAndroidId());
		try {
			// The body carries only a device description made of the manufacturer and model joined
			// by an underscore.
			params.putOpt("description", Build.MANUFACTURER + "_" + Build.MODEL);
			final StringEntity requestParams = new StringEntity(params.toString());

	        // Credentials travel in headers rather than in the body. The password is
	        // Base64-encoded with NO_WRAP so the header value contains no line breaks. awsToken is
	        // passed through unchanged.
	        Header[] headers = new Header[] {new BasicHeader("x-obberex-email", userName), 
	        								 new BasicHeader("x-obberex-password", 
	        										Base64.encodeToString(pw.getBytes(), Base64.NO_WRAP)
	        									  ),
	        								 new BasicHeader("x-obberex-brand-external-id", "YOUR_BRAND_EXTERNAL_ID"),
	        								 new BasicHeader("x-cognito-access-token", awsToken)
	        	};

			// AuthResponseHandler stores the returned device token and profile in the session
			// store, then signals the TripleListener.
			client.post(app.getApplicationContext(), url, headers, requestParams, "application/json",
					new AuthResponseHandler(callback, app));

		} catch (Exception e) {
			// Every exception from building the body or posting ends here. Only the stack trace is
			// printed, and the listener gets no call.
			e.printStackTrace();
		}

	}
	
	/**
	 * Sends DELETE to the device token endpoint using the current auth headers. It returns without
	 * a request when the session, store, Android id or device token is missing.
	 */
	public static void refreshDeviceToken() {
		DiplomatApplication app = DiplomatApplication.getInstance();
		
		if (app.getSession() == null 
				|| app.getSession().getStore() == null 
				|| app.getSession().getStore().getAndroidId() == null
				|| app.getSession().getStore().getDeviceToken() == null) {
			return;
		}
		
		
		AsyncHttpClient client = new AsyncHttpClient();
		final String url = String.format("%s/device/%s/token", app.getSession().getStore().getPodUrl(), app.getSession().getStore().getAndroidId());
		
		Header[] headers = getAuthHeaders();
		
		client.delete(app.getApplicationContext(), url, headers, new DeleteTokenResponseHandler());
		
	}

	/**
	 * Header order matters: index 0 is the device token and index 1 the device guid, and
	 * fetchControllerList reads headers[1] for its log line. Values are read from the store on
	 * each call, so a token saved after authenticate is picked up by the next request.
	 */
	public static Header[] getAuthHeaders() {
		return new Header[]{
		        new BasicHeader("x-obberex-device-token", DiplomatApplication.getInstance().getSession().getStore().getDeviceToken()),
		        new BasicHeader("x-obberex-device-guid", DiplomatApplication.getInstance().getSession().getStore().getAndroidId())
			};
	}

	/**
	 * Calls the portal api to get the migration report of the hub with the given mac.
	 *
	 */
	public static void getMigrationReport(String mac, TypedCallback<Controller[], Integer> callback) {


		AsyncHttpClient client = new AsyncHttpClient();
		final Header[] headers = getAuthHeaders();

		// The hub is addressed by its MAC in the path. The reply and the Controller[] callback go
		// to HubListResponseHandler.
		final String url = String.format("%s/hub/%s/migration-report", DiplomatApplication.getInstance().getSession().getStore().getPodUrl(), mac);
		client.get(DiplomatApplication.getInstance(), url, headers, null,
				new HubListResponseHandler(callback));

	}





	/**
	 * Calls the portal api to create a new abstract hub object.
	 *
	 */
	public static void createController(final JSONObject params, final TypedCallback<Void, String> callback) {
		final DiplomatApplication app = DiplomatApplication.getInstance();
		final AsyncHttpClient client = new AsyncHttpClient();
		// Creating a controller uses a 5 second timeout, shorter than the 30 seconds the list
		// fetch allows.
		client.setTimeout(5000);
		Header[] headers = getAuthHeaders();
		final String url = String.format("%s/user/controller", app.getSession().getStore().getPodUrl());

		try {
			// The caller's JSON object is sent exactly as serialized by toString, with no fields
			// added here.
			final StringEntity requestParams = new StringEntity(params.toString());
			client.post(app.getApplicationContext(), url, headers, requestParams, "application/json",
					new RegisterControllerResponseHandler(app, callback));

		} catch (UnsupportedEncodingException e) {
			// On an encoding failure no request is made and the callback is not invoked.
			e.printStackTrace();
		}


	}

    /**
     * Calls the portal api to get a list of the user hubs.
     *
     */
    static void fetchControllerList(final TypedCallback<Integer, Pair<Integer, String>> callback) {


        // Package-private, so outside this package the list is requested through
        // getControllerList. That method calls this one only once a pod URL is present.
        final DiplomatApplication app = DiplomatApplication.getInstance();
        final AsyncHttpClient client = new AsyncHttpClient();
        final Header[] headers = getAuthHeaders();
        final String url = String.format("%s/hub?options=migrate", app.getSession().getStore().getPodUrl());
        DiplomatLog.logDebug("Diplo/ZPM/GCL", "API URL to get controller list: " + url);
        DiplomatLog.logDebug("Diplo/ZPM/GCL", "API token: ***");
        // Only the guid is logged; the line above masks the token.
        DiplomatLog.logDebug("Diplo/ZPM/GCL", "API guid: " + headers[1].getValue());
        // The list request gets a 30 second timeout, the longest set in this class.
        client.setTimeout(30000);
        client.get(app.getApplicationContext(), url, headers, null,
                new ControllerListResponseHandler(app, callback));

    }
	
	/**
	 * With no pod URL there is no base for the hub URL. The pod is registered first through
	 * DirectorApi, with the caller's callback wrapped in a ForcedLogoutCallback. When a pod URL
	 * exists, the list is fetched directly.
	 */
	public static void getControllerList(final TypedCallback<Integer, Pair<Integer, String>> callback) {
		DiplomatApplication app = DiplomatApplication.getInstance();
		
		if (app.getSession().getStore().getPodUrl() == null) {
			DirectorApi.registerPod(new ForcedLogoutCallback(callback, app));
		} else {
			fetchControllerList(callback);
		}
		
	}

	/**
	 * Calls the portal api to get the certificate of the given hub.
	 *
	 */
	public static void fetchHubCert(final String hubId, final TypedCallback<JSONObject, Pair<Integer, String>> callback) {
		final DiplomatApplication app = DiplomatApplication.getInstance();
		final AsyncHttpClient client = new AsyncHttpClient();
		Header[] headers = getAuthHeaders();
		// This uses the same cert endpoint as fetchHubCa. Here the reply goes to
		// CertificateResponseHandler with a typed callback, and there is no guid or token check
		// beforehand.
		final String url = String.format("%s/hub/%s/cert", app.getSession().getStore().getPodUrl(), hubId);

		client.get(app, url, headers, null,
				new CertificateResponseHandler(callback));

	}

	public static void fetchControllerTicket(String id, final TypedCallback<String, Pair<Integer, String>> callback) {
		final DiplomatApplication app = DiplomatApplication.getInstance();
		final AsyncHttpClient client = new AsyncHttpClient();
		final String url = String.format("%s/user/controller/%s/ticket", app.getSession().getStore().getPodUrl(), id);

		final Header[] headers = getAuthHeaders();
		// The auth headers are added to the client as defaults because this post overload takes no
		// header array. The request itself carries no body.
		for (final Header header : headers) {
			client.addHeader(header.getName(), header.getValue());
		}
		client.post(app, url, null, new RasTicketResponseHandler(callback));
	}

	/**
	 * Registers the push device id and app key with the portal by sending PUT to the device's
	 * "/ua" endpoint. The method takes no callback, so callers are not told how the request ends.
	 */
	public static void registerPushChannel(final String deviceApidApid, final String appKey) {

        // REST: /ua
        final DiplomatApplication app = DiplomatApplication.getInstance();
        DiplomatLog.logDebug("Diplo/ZPM/RUAD", String.format("Device APID:%s AppKey:%s", deviceApidApid, appKey));

        final AsyncHttpClient client = new AsyncHttpClient();
        final String apiURL = String.format("%s/device/%s/ua",app.getSession().getStore().getPodUrl(), app.getSession().getStore().getAndroidId());
        DiplomatLog.logDebug("Diplo/ZPM/RUAD", "apiURL: " + apiURL);
        for (final Header header : getAuthHeaders()) {
            client.addHeader(header.getName(), header.getValue());
        }
        // params stays null when building the JSON or the entity throws. The check below then logs
        // the problem instead of sending a request.
        StringEntity params = null;
        JSONObject jsonparams = new JSONObject();
        try {
            jsonparams.putOpt("pushDeviceType", "android");
            jsonparams.putOpt("pushDeviceId", deviceApidApid);
            jsonparams.putOpt("deviceSelector", "android_channel");
            jsonparams.putOpt("appKey", appKey);
            params = new StringEntity(jsonparams.toString());
        } catch (JSONException cause) {
            cause.printStackTrace();
        } catch (UnsupportedEncodingException cause) {
            cause.printStackTrace();
        }
        if (params == null) {
            DiplomatLog.logInfo("Diplo/ZPM/RUAD", "Could not create JSON params for sending to Urban Airship data to Portal.");
        } else {
            DiplomatLog.logVerbose("Diplo/ZPM/RUAD", String.format("REST URL:%s RequestParams:%s", apiURL, jsonparams.toString()));
            client.put(app.getApplicationContext(), apiURL, params, "application/json", new StatusLoggingResponseHandler());
        }


    }


	/**
	 * Calls the portal api to get the certificate authority of the given hub.
	 *
	 */
	public static void fetchHubCa(final String hubId, final DualListener callback) {

		final DiplomatApplication app = DiplomatApplication.getInstance();
		// Without a guid or token, the failure path onSecondary is taken at once and no request is
		// made.
		if (app.getSession().getStore().getAndroidId() == null || app.getSession().getStore().getDeviceToken() == null) {
			DiplomatLog.logDebug("Diplo/ZPM/GCFH", "device guid or token was null, couldn't make call");
            callback.onSecondary();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();

		Header[] headers = getAuthHeaders();


		final String url = String.format("%s/hub/%s/cert", app.getSession().getStore().getPodUrl(), hubId);



		// HubCertHandler calls onPrimary for any JSON object reply and onSecondary when the
		// request fails.
		client.get(app, url, headers, null,
				new HubCertHandler(callback));

	}

    /**
     *
     * unregister
     *
     */
    public static void unregisterHub(final Controller hub, final Trigger callback) {

        final DiplomatApplication app = DiplomatApplication.getInstance();
        String mac = hub.getString("mac");
        // Unlike fetchHubCa, a missing guid or token makes this method return without firing the
        // Trigger, so the caller gets no signal.
        if (app.getSession().getStore().getAndroidId() == null
                || app.getSession().getStore().getDeviceToken() == null) {
        	return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        final String url = String.format("%s/hub/%s",
                app.getSession().getStore().getPodUrl(), mac);


        Header[] headers = getAuthHeaders();
        // On success the handler removes the hub from the session by its name, then fires the
        // Trigger.
        client.delete(app.getApplicationContext(), url, headers,
                new HubUnregisterHandler(app, hub, callback));

    }

	/**
	 * Calls the portal api to get the account link of the given type.
	 *
	 */
	public static void fetchAccountLink(final String targetBrand, final TypedCallback<JSONObject, Pair<Integer, String>> callback) {

		final DiplomatApplication app = DiplomatApplication.getInstance();
		final Header[] headers = getAuthHeaders();
		// The brand is lower-cased before it goes into the query, so "Brand" and "brand" request
		// the same link type.
		final String url = String.format("%s/user/accountLink?type=%s", app.getSession().getStore().getPodUrl(), targetBrand.toLowerCase());
		AsyncHttpClient client = new AsyncHttpClient();
		DiplomatLog.logDebug("Diplo/ZPM/CFLA", String.format("url: %s", url));
		client.get(app, url, headers, (RequestParams)null, new AccountLinkHandler(callback));

	}

	/**
	 * fetch authCode
	 *
	 */
	public static void fetchAuthCode(final Integer minutesValid, final TypedCallback<String, Pair<Integer, String>> callback) {

		final DiplomatApplication app = DiplomatApplication.getInstance();
		final Header[] headers = getAuthHeaders();
		final String url = String.format("%s/user/authcode", app.getSession().getStore().getPodUrl());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			// The body is built by string formatting: minutesValid 15 gives { "expiresInMinutes":
			// 15 }, and a null Integer is written as null.
			final StringEntity requestParams = new StringEntity(String.format("{ \"expiresInMinutes\": %d }", minutesValid));
			DiplomatLog.logDebug( "Diplo/ZPM/GACFT", String.format( "url: %s || params: %s", url, requestParams.toString()));
			// AuthCodeHandler takes "authCode" from the reply body and passes it to the callback.
			client.post(app, url, headers, requestParams, "application/json", new AuthCodeHandler(callback));

		} catch (UnsupportedEncodingException cause) {
			cause.printStackTrace();
		}
	}
}
