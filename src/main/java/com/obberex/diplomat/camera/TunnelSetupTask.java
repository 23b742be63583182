/*
 * Creates the tunnel worker and the proxy request on a background thread and stores both on the
 * DLinkCamera, where disconnect and the listener can reach them. It fills the request from the
 * camera settings and then starts the tunnel. Keys missing from settings read as an empty string
 * or 0.
 */
package com.obberex.diplomat.camera;

import android.os.AsyncTask;

import com.calnelin.client.TunnelWorker;
import com.calnelin.client.model.ProxyRequest;

/**
 * AsyncTask responsible for starting the tunnel state machine.
 *
 */
class TunnelSetupTask extends AsyncTask<Void, Void, Void>{

	final DLinkCamera camera;

	TunnelSetupTask(DLinkCamera camera)
	{
		this.camera = camera;
	}

	@Override
	protected Void doInBackground(Void... params){

		camera.tunnelWorker = new TunnelWorker();

		camera.proxyRequest = new ProxyRequest();
		camera.tunnelWorker.setServerAddress(camera.settings.optString("signal_url"));

		// The listener is attached before createTunnel, so state changes reported from that call
		// reach it.
		camera.tunnelWorker.setListener(new TunnelStateListener(this));

		camera.proxyRequest.setDomain(camera.settings.optString("upnp_ip"));

		// The local ip travels in the password field; TunnelStateListener reads it back with
		// getPassword for a local connection.
		camera.proxyRequest.setPassword(camera.settings.optString("local_ip"));

		camera.proxyRequest.setServerName(camera.settings.optString("mac"));

		camera.proxyRequest.setRemotePort(camera.settings.optInt("dlink_no"));

		camera.proxyRequest.setUsername(camera.settings.optString("auth_key"));

		camera.proxyRequest.setRealm(camera.settings.optString("signal_url"));

		camera.proxyRequest.setConnectionMode(1);

		camera.tunnelWorker.createTunnel(camera.proxyRequest);

		return null;

	}

}
