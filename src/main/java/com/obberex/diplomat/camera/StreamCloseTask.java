package com.obberex.diplomat.camera;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Simple AsyncTask for closing camera streams which can not be done absolutely safely on the UI
 * thread.
 *
 */
class StreamCloseTask extends AsyncTask<Void, Void, Void> {

	final CameraView view;

	StreamCloseTask(CameraView view)
	{
		this.view = view;
	}

	/**
	 * Runs off the UI thread. The stream field is cleared on every outcome, including a null
	 * stream and cancellation.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		try {
			view.stream.close();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
			view.stream = null;
		}
		view.stream = null;
		return null;
	}
	
	@Override
	protected void onCancelled(){
	
		view.stream = null;
		super.onCancelled();
	}
}
