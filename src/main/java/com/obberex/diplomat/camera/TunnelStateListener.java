/*
 * Turns tunnel state callbacks into messages. Closed, error and not-ready states go to the
 * DLinkCamera's own message handler. A ready state picks a host by connection type and takes the
 * port from the tunnel worker. It then fills the camera's video URL template, sends the result to
 * the camera's handler and marks the camera connected.
 */
package com.obberex.diplomat.camera;

import com.calnelin.client.TunnelWorker;
import com.calnelin.client.model.ProxyRequest;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Listener for tunnel state changes; once the tunnel is ready it builds the
 * local video URL and hands it to the camera handler.
 *
 */
class TunnelStateListener implements TunnelWorker.TunnelListener {

	private final TunnelSetupTask setupTask;

	TunnelStateListener(TunnelSetupTask setupTask)
	{
		this.setupTask = setupTask;
	}
	
	@Override
	public void onDeviceChanged(ProxyRequest pr){};

	@Override
	public void onTunnelStateChanged(ProxyRequest pr, TunnelWorker.TunnelConnState connState, TunnelWorker.TunnelConnType connType, TunnelWorker.TunnelErrorCode err) {

		String ip = "";
		int port = 0;

		if(connState != null)
		{
			switch(connState){
			case TUNNEL_CONN_STATE_CLOSED:

				DiplomatLog.logDebug("Diplo/DT", "TUNNEL_CONN_STATE_CLOSED");

				setupTask.camera.messageHandler.sendMessage(setupTask.camera.messageHandler.obtainMessage(BaseCameraConnection.MSG_CLOSED));
				break;

			case TUNNEL_CONN_STATE_ERROR:

				DiplomatLog.logDebug("Diplo/DT", "TUNNEL_CONN_STATE_RELAY_ERROR: " + err.toString());

				setupTask.camera.messageHandler.sendMessage(setupTask.camera.messageHandler.obtainMessage(DLinkCamera.MSG_TUNNEL_ERROR));


				break;

			case TUNNEL_CONN_STATE_NOT_READY:

				setupTask.camera.messageHandler.sendMessage(setupTask.camera.messageHandler.obtainMessage(DLinkCamera.MSG_TUNNEL_NOT_READY));
				break;

			case TUNNEL_CONN_STATE_READY:

				// A local connection uses the ip stored in the request's password field, a remote
				// one uses the request's domain, and a relay uses the loopback address. Unknown
				// and init types leave ip empty and port 0, yet the URL is still built and sent.
				if (connType != null)
				{
					switch(connType){
					case TUNNEL_CONN_TYPE_UNKNOW:
						DiplomatLog.logDebug("Diplo/DT", "TUNNEL_CONN_TYPE_UNKNOW");

						break;
					case TUNNEL_CONN_TYPE_INIT:
						DiplomatLog.logDebug("Diplo/DT", "TUNNEL_CONN_TYPE_INIT");
						break;
					case TUNNEL_CONN_TYPE_LOCAL:
						DiplomatLog.logDebug("Diplo/DT", "TUNNEL_CONN_TYPE_LOCAL");

						ip = pr.getPassword();
						port = setupTask.camera.tunnelWorker.getTunnel(1);
						break;
					case TUNNEL_CONN_TYPE_REMOTE:
						DiplomatLog.logDebug("Diplo/DT", "TUNNEL_CONN_TYPE_REMOTE");

						ip = pr.getDomain();
						port = setupTask.camera.tunnelWorker.getTunnel(1);
						break;
					case TUNNEL_CONN_TYPE_RELAY:
						DiplomatLog.logDebug("Diplo/DT", "TUNNEL_CONN_TYPE_RELAY");

						ip = "127.0.0.1";
						port = setupTask.camera.tunnelWorker.getTunnel(1);

						break;
					default:


					}
				}

				String localUrl = null;
				if (setupTask.camera.device != null && setupTask.camera.device.getDeviceStateDoc() != null)
				{
					Object templateRaw = setupTask.camera.device.getDeviceStateDoc().getState("camera","localAccess","videoURLTemplate");
					if (templateRaw != null)
					{
						localUrl = ((String)templateRaw)
								.replace("{ip}", ip)
								.replace("{port}", String.valueOf(port))
								.replace("{username}:{password}@", "");
					}
				}
				// 13: the video URL is ready
				setupTask.camera.getHandler().sendMessage(setupTask.camera.getHandler().obtainMessage(BaseCameraConnection.MSG_URL, localUrl));

				// Marking the camera connected lets CameraHandler's refresh pass its connection
				// check even when the controller is not active.
				setupTask.camera.setConnected(true);
				break;

			default:
			}
		}
	}
}
