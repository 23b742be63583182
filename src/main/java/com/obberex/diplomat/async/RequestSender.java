/*
 * Sends one Message2 over the app's socket in a fresh AsyncTask and reports back through a
 * MultiListener. start runs a SendTask, whose background step registers a session entry for the
 * request's destination, sends the JSON and polls until the entry clears or the socket drops.
 * onPostExecute then passes the listener only the Boolean through onStop, and a cancel passes it
 * through onUpdate; both paths reset the entry's value to null.
 */
package com.obberex.diplomat.async;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.security.DiplomatLog;

public class RequestSender
{
	// private fields
	
	private DiplomatApplication app;
	private Message2 request;
	private com.obberex.diplomat.callbacks2.MultiListener listener;
	
	// Constructors
	public RequestSender(DiplomatApplication app, com.obberex.diplomat.commands2.Message2 request, com.obberex.diplomat.callbacks2.MultiListener listener)
	{
		this.app = app;
		this.request = request;
		this.listener = listener;
	}
	
	public void start()
	{
		// Each call builds a new task, since an AsyncTask instance can be executed only once.
		SendTask task = new SendTask();
		task.execute();
	}
	
	/**
	 * Unlike ConnectWaitTask, this has no timeout and waits until the session clears the entry or
	 * the socket disconnects; a disconnection reports false.
	 */
	class SendTask extends AsyncTask<Void,Void,Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			return sendAndWait(params);
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{ 
			notifyResult(result);
		}
		
		@Override
		protected void onCancelled(Boolean result)
		{
			notifyCancelled(result);
		}
		
		protected Boolean sendAndWait(Void... params)
		{
			if (!app.getSocketManager().isConnected())
			{
				DiplomatLog.logDebug("Diplo/UTMT", "the socket isn't connected");
				return false;
			}
			
			if (listener != null)
			{
				// The listener receives the SendTask, not the RequestSender, and is called on the
				// background thread.
				listener.onStart(this);
			}
			
			app.getSession().addEntry(request.getDestination());
			
			app.getSocketManager().send(request.toJson());
			DiplomatLog.logDebug("Diplo/UTMT/AA/DIB", request.toString());
			
			while (app.getSession().isEntryActive(request.getDestination()) && app.getSocketManager().isConnected())
			{
				// Polls every 500 ms for as long as the entry stays active and the socket connected.
				SystemClock.sleep(500);
			}
			
			// A disconnect ends the loop with the entry still active, so the result is false; an
			// entry cleared by the session gives true.
			return !app.getSession().isEntryActive(request.getDestination());
		}
		
		protected void notifyResult(Boolean result)
		{
			DiplomatLog.logDebug("Diplo/UTMT/AA/OPE", "?done(" + request.getDestination() + "): " + result);
			
			if (listener != null)
			{
				// Unlike ConnectWaitTask, onStop gets only the Boolean, so the listener must read
				// nothing beyond args[0].
				listener.onStop(result);
			}
			
			app.getSession().setEntryValue(request.getDestination(), null);
		}
		
		protected void notifyCancelled(Boolean result)
		{
			DiplomatLog.logDebug("Diplo/UTMT/AA/OPE", "?cancelled(" + request.getDestination() + "): " + result);
			
			if (listener != null)
			{
				listener.onUpdate(result);
			}
			
			app.getSession().setEntryValue(request.getDestination(), null);
		}
	}
}
