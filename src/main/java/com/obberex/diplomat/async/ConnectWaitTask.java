/*
 * Sends one Message2 over the app's socket on a background thread, then polls the session until
 * the reply clears the entry keyed by the request's destination, the tick budget runs out or the
 * socket drops. onPreExecute sets the tick budget. doInBackground registers the entry, sends,
 * waits, then copies the entry's value and array and removes the entry. onPostExecute gives the
 * listener success, value and array as a three-element array, while cancellation calls the
 * listener's onUpdate and nulls the entry value instead.
 */
package com.obberex.diplomat.async;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.security.DiplomatLog;

public class ConnectWaitTask extends AsyncTask<Void,Void,Boolean>
{
	// private fields
	private final long maxWaitSeconds = 60;
	/**
	 * Divisor in onPreExecute that turns a timeout in milliseconds into a count of the 20 ms
	 * sleeps done by the wait loop in doInBackground.
	 */
	private final int ticksPerSecond = 20;
	private final int maxRetries = 10;
	
	private DiplomatApplication app;
	private com.obberex.diplomat.commands2.Message2 request;
	private com.obberex.diplomat.callbacks2.MultiListener listener;
	
	/**
	 * Ticks left before the wait gives up; each loop pass sleeps 20 ms and subtracts one, and a
	 * disconnect forces it to -1.
	 */
	private long remainingTicks;
	private Integer timeoutSeconds;
	private Integer resultValue;
	private org.json.JSONArray resultArray;
	
	// Constructors
	public ConnectWaitTask(DiplomatApplication app, com.obberex.diplomat.commands2.Message2 request, com.obberex.diplomat.callbacks2.MultiListener listener)
	{
		this(app, request, listener, null);
	}
	
	public ConnectWaitTask(DiplomatApplication app, Message2 request, com.obberex.diplomat.callbacks2.MultiListener listener, Integer timeoutSeconds)
	{
		super();
		
		this.app = app;
		this.request = request;
		this.listener = listener;
		this.timeoutSeconds = timeoutSeconds;
	}
	
	@Override
	protected void onPreExecute()
	{
		if (timeoutSeconds != null)
		{
			// Example: timeoutSeconds 10 gives ceil(10000 / 20) = 500 ticks, and 500 sleeps of 20
			// ms make a wait of about 10 seconds.
			remainingTicks = (long)Math.ceil((1000.0f * timeoutSeconds) / ticksPerSecond);
		}
		else
		{
			// With no timeout, 600 ticks of 20 ms give about 12 seconds.
			remainingTicks = 600; 
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		int attempts;
		boolean success = false;
		
		// Only the authentication request waits for the socket to come up, with up to 50 checks
		// 200 ms apart (about 10 seconds); any other destination fails at once below if the socket
		// is not connected.
		if (request.getDestination().equals("WebsocketAuthenticate") && !app.getSocketManager().isConnected())
		{
			attempts = 50;
			
			while((!app.getSocketManager().isConnected()) && (attempts > 0))
			{
				SystemClock.sleep(200);
				attempts--;
			}
			
			if (attempts == 0)
			{
				DiplomatLog.logDebug("Diplo/TMT", "waited too long to be connected");
				return false;
			}
		}
		
		if (!app.getSocketManager().isConnected())
		{
			DiplomatLog.logDebug("Diplo/TMT", "the socket isn't connected");
			return false;
		}
		
		if (listener != null)
		{
			// onStart runs on the background thread here, not the UI thread, and receives the task
			// itself.
			listener.onStart(this);
		}
		
		// The entry must exist before the wait loop below, which treats an inactive entry as a
		// finished reply.
		app.getSession().addEntry(request.getDestination());
		
		app.getSocketManager().send(request.toJson());
		DiplomatLog.logDebug("Diplo/TMT/AA/DIB", request.toString());
		DiplomatLog.logDebug("Diplo/TMT/AA/DIB--Wait_Time--|", String.valueOf(ticksPerSecond));
		
		while ((remainingTicks > 0) && (app.getSession().isEntryActive(request.getDestination())))
		{
			SystemClock.sleep(20);
			DiplomatLog.logDebug("Diplo/TMT/AA/DIB", "|---" + String.valueOf(remainingTicks));
			
			remainingTicks--;
			if (!app.getSocketManager().isConnected())
			{
				// Setting -1 ends the loop, makes the check after it log a timeout and makes
				// success false.
				remainingTicks = -1;
				DiplomatLog.logDebug("Diplo/TMT", "the socket isn't connected");
			}
		}
		
		if (remainingTicks <= 0)
		{
			DiplomatLog.logDebug("Diplo/TMT/AA/DIB", "?done(" + request.getDestination() + "): timed out");
		}
		else
		{
			DiplomatLog.logDebug("Diplo/TMT/AA/DIB", "?done(" + request.getDestination() + "): completed");
		}
		
		// Success needs both ticks left and a cleared entry, so a disconnect (ticks -1) or running
		// out of ticks (0) yields false.
		success = ((remainingTicks > 0) && (!app.getSession().isEntryActive(request.getDestination())));
		
		// Read and removed here, before the next task on the serial executor adds the same entry.
		resultValue = app.getSession().getEntryValue(request.getDestination());
		resultArray = app.getSession().getEntryArray(request.getDestination());
		app.getSession().removeEntry(request.getDestination());
		
		return success;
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
	
	protected void notifyResult(Boolean result)
	{
		DiplomatLog.logDebug("Diplo/TMT/AA/OPE", "?done(" + request.getDestination() + "): " + result);
		
		// The order Boolean result, Integer value, JSONArray is what WifiConnectCallback.onStop
		// reads by index.
		if (listener != null)
		{
			// build up an argument array
			Object[] args = {
					result, resultValue,
					resultArray
					};
			
			listener.onStop(args);
		}
	}
	
	protected void notifyCancelled(Boolean result)
	{
		DiplomatLog.logDebug("Diplo/TMT/AA/OPE", "?cancelled(" + request.getDestination() + "): " + result);
		
		if (listener != null)
		{
			listener.onUpdate(result);
		}
		
		// On cancel the listener gets only the Boolean through onUpdate, and the entry's value is
		// reset on the UI thread.
		app.getSession().setEntryValue(request.getDestination(), null);
	}
}
