package com.obberex.diplomat.camera;

import android.os.AsyncTask;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.calnelin.client.TunnelWorker;
import com.calnelin.client.model.ProxyRequest;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class<b>DLinkCamera</b> 
 * Class encapsulating the state for D-Link cameras
 */
public class DLinkCamera extends BaseCameraConnection {
	static final int MSG_TUNNEL_NOT_READY = 10;
	static final int MSG_TUNNEL_ERROR = 11;
	private static final int MSG_TUNNEL_CLOSED = 12;
	private static final int STATE_READY = 4;
	/**
	 * The D-Link cloud sign-in. The system property "diplomat.dlinkSigninUrl" points it elsewhere
	 * (e.g. a stand-in on this machine).
	 */
	static final String SIGNIN_URL = System.getProperty("diplomat.dlinkSigninUrl", "https://www.mydlink.com/m/index.php?signin=&lang=en");
  	/**
  	 * connect starts a wait task only while this is below 1; disconnect decrements it while it
  	 * is above 0.
  	 */
  	private int openRequests;
	private AsyncTask<Object, Void, Boolean> connectTask;
	TunnelWorker tunnelWorker;
	ProxyRequest proxyRequest;
	JSONObject settings;

	Handler messageHandler = new ConnectionMessageHandler(this);

	// 0 while connecting, 4 when ready, -1 on error
	int state = 0;
	Device device;

	/**
	 * Creates the D-Link camera state and loads its settings.
	 *
	 * @param d Device instance, from which to load credentials off the
	 *          backing JSONObject
	 */
	public DLinkCamera(Device d)
	{

		this.device = d;
		openRequests = 0;
		loadSettings();
	}

	@Override
	public void disconnect()
	{
		//disconnect the tunnel first
		if (tunnelWorker != null)
		{
			tunnelWorker.stopTunnelAndNotify(false);
		}

		//cancel the open wait task if still running
		if (connectTask != null)
		{
			connectTask.cancel(true);
		}
		setConnected(false);

		if (openRequests > 0)
		{
			openRequests--;
		}
	}


	/**
	 * startTunnel<p>
	 * Kickoff a thread to setup a tunnel for this camera.
	 */
	public void startTunnel()
	{
		if (state == STATE_READY && settings.optInt("online") == 1)
		{
			//open a local port...
			new TunnelSetupTask(this).execute();
		}
		else 
		{
			DiplomatLog.logDebug("Diplo/DT", "Your camera isn't online");
			// 17: reset the connection
			getHandler().sendMessage(getHandler().obtainMessage(17));
		}

	}

	@Override
	public void connect() {

		DiplomatLog.logDebug("Diplo/DT/O", "opening the tunnel");

		if(openRequests < 1){

			connectTask = new OpenWaitTask(this);
			connectTask.execute();
			openRequests++;
		}else{
			DiplomatLog.logDebug("Diplo/DT:onetime", "value: " + openRequests);
		}
	}

	/**
	 * loadSettings<p>
	 * Load in all settings from the Device instance associated with this
	 * view.
	 */
	private void loadSettings()
	{
		settings = new JSONObject();
		JSONObject devState = (JSONObject) device.get("deviceStateDoc");
		if (devState != null)
		{
			JSONArray conf = devState.optJSONArray("configuration");
			if (conf != null)
			{
				try
				{
					for (int i = 0; i < conf.length(); i++)
					{
						JSONObject arg = conf.optJSONObject(i);
						String name = arg.optString("name");
						if (name.equals("username"))
						{
							String username = arg.optString("value");
							settings.putOpt("local_id", username);
						}
						else if (name.equals("password"))
						{
							String password = arg.optString("value");
							settings.putOpt("local_password", password);
						}
						else if (name.equals("usernameCloud"))
						{
							String usernameCloud = arg.optString("value");
							settings.putOpt("dlink_id", usernameCloud);
						}
						else if (name.equals("passwordCloud"))
						{
							String passwordCloud = arg.optString("value");
							settings.putOpt("dlink_password", passwordCloud);
						}
					}
					settings.putOpt("mac", device.getString("adapterDevID").toUpperCase());
					if (!settings.optString("dlink_id").isEmpty() && !settings.optString("dlink_password").isEmpty())
					{
						postDlinkLogin();
					}
					else
					{
						DiplomatLog.logDebug("Diplo/DT/GIC", "missing either dlink username or dlink password");
						state = -1;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					DiplomatLog.logDebug("Diplo/DT/GIC", "generic json parsing error");
					state = -1;
				}
			}
			else
			{
				DiplomatLog.logDebug("Diplo/DT/GIC", "configuration json was empty?");
				state = -1;
			}
		}
		else
		{
			DiplomatLog.logDebug("Diplo/DT/GIC", "device state doc json was empty?");
			state = -1;
		}
	}

	/**
	 * postDlinkLogin<p>
	 * Post the dlink credentials, and retrieve the final pieces of the puzzle
	 * for setting up a tunnel.
	 */
	private void postDlinkLogin()
	{
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("email", settings.optString("dlink_id"));
		params.put("password", settings.optString("dlink_password"));
		DiplomatLog.logDebug("Diplo/DT/GATDF2", "making post request");

		client.post(DiplomatApplication.getInstance(), SIGNIN_URL, null, params, "application/x-www-form-urlencoded", new DLinkCredentialsHandler(this));
	}

	/**
	 * Reports the base class's connected flag.
	 */
	public boolean isLinkConnected()
	{
		return super.isConnected();
	}
}
