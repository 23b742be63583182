/*
 * Binds one CameraView to one Device camera. The constructor reads the credentials and the local
 * video URL from the device state document. It also creates a CameraHandler and gives it to the
 * connection object, if there is one, so both post to the same queue. onReady starts that
 * connection or a LocalConnectionCheckTask, and onClosed disconnects it and stops the view's
 * stream. The handler and the tasks read and write the url, the credentials and the active flag
 * kept here.
 */
package com.obberex.diplomat.camera;

import android.os.Handler;

import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides the context for a single CameraView to functionally act as a standalone
 * device card for a given Device camera.
 *
 */
public class CameraController implements CameraStateListener{

	/**
	 * These values equal CameraHandler's private refresh and error codes, which lets
	 * LocalConnectionCheckTask send those messages through this class.
	 */
	static final int MSG_REFRESH = 14;
	static final int MSG_SHOW_ERROR = 16;
	String username, password;
	URL url;
	private Handler handler;
	private CameraView view;
	private BaseCameraConnection callbacks;
	private boolean active;
	Device device;

	public CameraController(CameraView view, Device device)
	{
		this(view, device, null);
	}

	public CameraController(CameraView view, Device device, BaseCameraConnection callbacks)
	{
		this.view = view;
		this.device = device;
		handler = new CameraHandler(this);
		this.callbacks = callbacks;
		if (this.callbacks != null)
		{
			this.callbacks.setHandler(getHandler());
		}

		//setup the local address
		DeviceStateDocument stateDoc = this.device.getDeviceStateDoc();
		//setup the local authentication
		readCredentials(stateDoc);
		url = buildUrl((JSONObject) stateDoc.getState("camera"),"videoURLTemplate");
		this.view.setController(this);

	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUrl(String urlString) throws MalformedURLException
	{
		this.url = new URL(urlString);
	}

	public String getUrlString()
	{
		return url == null ? null : url.toString();
	}

	public URL getUrl()
	{
		return url;
	}



	/**
	 * Matches configuration entries by their exact label. A later duplicate overwrites an earlier
	 * one, and a missing label leaves the field null, so StreamFetchTask then sends no
	 * Authorization header.
	 */
	private void readCredentials(DeviceStateDocument stateDoc) {
		JSONArray conf = stateDoc.optJSONArray("configuration");
		if (conf != null) {
			DiplomatLog.logDebug("Diplo/Ca:config", "configuration entries: " + conf.length());
			for (int i  = 0; i < conf.length(); i++) {
				JSONObject arg = conf.optJSONObject(i);
				String name = arg.optString("label");
				if (name.equals("Camera Username")) {
					username = arg.optString("value");
				}
				else if (name.equals("Camera Password")) {
					password = arg.optString("value");
				}
			}
		}
	}

	public CameraView getView() {
		return view;
	}

	public BaseCameraConnection getCallbacks()
	{
		return callbacks;
	}

	public void setCallbacks(BaseCameraConnection callbacks)
	{
		this.callbacks = callbacks;

	}

	final URL buildUrl(JSONObject deviceState, String type){

		String urlTemplate = deviceState.optJSONObject("localAccess").optString(type);
		Iterator<String> iterator = deviceState.optJSONObject("localAccess").keys();
		String key = null;
		String value = null;

		while (iterator.hasNext()) {

			key = (String) iterator.next();
			value = deviceState.optJSONObject("localAccess").optString(key);
			
			DiplomatLog.logDebug("Diplo/C/PLT", "key: " + key + "| value: " + value);
			
				if(key != null && value != null && !(key.length() == 0) )
				{
					urlTemplate = urlTemplate.replace( String.format("{%s}", key), value );
				}
			
			
		}
		
		String processedValue = urlTemplate.replace("{username}:{password}@", "");
		
		DiplomatLog.logDebug("Diplo/C/PLT", "processed url: " + processedValue);
		
		URL processedUrl = null;
		
		try
		{
			processedUrl = new URL(processedValue);
		} 
		catch (MalformedURLException e)
		{
			DiplomatLog.logDebug("Diplo/C/PLT", "malformed url: " + processedValue);
		}
		
		return processedUrl;

	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean a) {
		active = a;
	}

	protected Device getDevice()
	{
		return device;
	}

	/**
	 * The active flag is set whichever path starts, so CameraHandler's refresh proceeds even
	 * before a connection reports itself connected.
	 */
	@Override
	public void onReady()
	{
		if (callbacks != null)
		{
			callbacks.connect();
		}
		else
		{
			checkLocalConnection();
		}

		setActive(true);
	}

	public void checkLocalConnection(){

		new LocalConnectionCheckTask(this).execute();
	}

	@Override
	public void onClosed() {
		if (callbacks !=  null)
		{
			callbacks.disconnect();
		}

		if (view != null)
		{
			view.stopStream();
		}
		setActive(false);
	}

	public Handler getHandler(){
		return handler;
	}
}
