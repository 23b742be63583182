package com.obberex.diplomat.camera;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.obberex.diplomat.security.DiplomatLog;

/**
 * class<b>OpenWaitTask</b> 
 * Simple AsyncTask that waits until the D-Link camera leaves its connecting
 * state (or the retries run out) and then posts the result to the handler.
 */
class OpenWaitTask extends AsyncTask<Object, Void, Boolean>{
	final DLinkCamera camera;
	private int retriesLeft = 10;

	OpenWaitTask(DLinkCamera camera)
	{
		this.camera = camera;
	}

	/**
	 * Polls once a second while state is 0, at most 10 times. If state becomes 4 after 3 s, 7
	 * retries remain and the result is true. If state leaves 0 only in the tenth second,
	 * retriesLeft is 0 and the result still follows the state.
	 */
	@Override
	protected Boolean doInBackground(Object... params){

		Boolean result;
		while(camera.state == 0 && retriesLeft > 0)
		{
			DiplomatLog.logDebug("Diplo/DT", "waiting for open...");
			SystemClock.sleep(1000L);
			retriesLeft--;
		}

		final int state = camera.state;
		result =  (state != -1 && state != 0);
		return result;
	} 

	/**
	 * Code 15 makes the controller's handler post the WaitTimeoutTask on the camera view.
	 */
	protected void notifyResult(Boolean result){

		final WaitTimeoutTask task = new WaitTimeoutTask(this, result);
		// 15: post the runnable on the camera view
		camera.getHandler().sendMessage(camera.getHandler().obtainMessage(15, task));
	}


	@Override
	protected void onPostExecute(Boolean result)
	{
		notifyResult(result);
	}  
}
