/*
 * Runs the camera's message loop on the looper it was created on. CameraController creates it, and
 * connection objects, background tasks and the controller send it numbered messages. A URL-ready
 * message stores the URL and queues a refresh, and a refresh either starts StreamFetchTask or
 * shows an error. The fetching flag is set once a stream is delivered, and while it is set,
 * URL-ready messages are ignored until a reset-pending message clears it.
 */
package com.obberex.diplomat.camera;

import android.os.Handler;
import android.os.Message;

import com.obberex.diplomat.security.DiplomatLog;

import java.net.MalformedURLException;

/**
 * class<b>CameraHandler</b> 
 * Handler for the messages that drive a camera controller and its view.
 *
 */
public class CameraHandler extends Handler {

    /**
     * Some of these codes are also sent as bare numbers, such as 15 from OpenWaitTask and 17 from
     * DLinkCamera, so changing a value here breaks those senders.
     */
    protected static final int MSG_RESET_PENDING = 12;
    private static final int MSG_URL_READY = 13;
    private static final int MSG_REFRESH = 14;
    private static final int MSG_POST_RUNNABLE = 15;
    private static final int MSG_SHOW_ERROR = 16;
    private static final int MSG_RESET_CONNECTION = 17;
    private static final int MSG_SET_PASSWORD = 18;
	CameraController controller;
	boolean fetching = false;


	public CameraHandler(CameraController controller)
	{
		this.controller = controller;
	}


	@Override
	public void handleMessage(Message msg)
	{
		String urlText;
		switch (msg.what)
		{
		case MSG_SET_PASSWORD:
			if (controller != null)
			{
				String password = (String)msg.obj;
				controller.setPassword(password);
			}
			break;
		case MSG_RESET_PENDING:
			fetching = false;
			break;
		case MSG_URL_READY:
			if (controller != null && !fetching)
			{
				urlText = (String)msg.obj;
				try
				{
					controller.setUrl(urlText);
					DiplomatLog.logDebug("Diplo/Ca", "Success to connect to camera");

					// Dropping any queued refreshes first leaves a single refresh pending for the
					// new URL.
					controller.getHandler().removeMessages(MSG_REFRESH);
					DiplomatLog.logDebug("Diplo/Ca","url acquired: " + urlText);
					controller.getHandler().sendMessage(controller.getHandler().obtainMessage(MSG_REFRESH));
				}
				catch (MalformedURLException e)
				{
					DiplomatLog.logDebug("Diplo/Ca","url gotten: " + urlText);
					e.printStackTrace();
					controller.setActive(false);
					fetching = false;
				}
			}
			break;
		case MSG_REFRESH:

			DiplomatLog.logDebug("Diplo/Ca", "refresh the picture: " + controller.getUrlString());
			// A refresh proceeds when the connection reports connected or the controller is
			// active. Otherwise the camera is marked failed and an error message is queued
			// instead.
			if (controller != null 
					&& ((controller.getCallbacks() != null && controller.getCallbacks().isConnected()) || controller.getActive()))
			{
				new StreamFetchTask(this).execute();
			}
			else if (controller != null)
			{

				controller.setActive(false);
				controller.getView().setCameraFailed();
				controller.getHandler().removeMessages(MSG_REFRESH);
				controller.getHandler().sendMessage(controller.getHandler().obtainMessage(MSG_SHOW_ERROR, "Your camera isn't available right now"));
			}

			break;
		case MSG_POST_RUNNABLE:
			if (controller != null)
			{
				Runnable r = (Runnable)msg.obj;
				controller.getView().post(r);
			}
			break;
		case MSG_SHOW_ERROR:
			if (controller != null)
			{
				controller.getView().setCameraFailed();
				String text = (String)msg.obj;
				controller.getView().post(new ToastRunnable(this, text));
			}
			break;

		case MSG_RESET_CONNECTION:
			if (controller != null)
			{
				controller.setCallbacks(null);
				controller.checkLocalConnection();
			}
		}

	}
}
