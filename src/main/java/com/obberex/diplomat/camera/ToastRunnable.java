package com.obberex.diplomat.camera;

import android.widget.Toast;

/**
 * This Runnable is to be called on the UI thread when a Toast needs to be shown from
 * another thread. 
 */
class ToastRunnable implements Runnable {

	private final CameraHandler handler;
	private final String text;

	ToastRunnable(CameraHandler handler, String text)
	{
		this.handler = handler;
		this.text = text;
	}

	/**
	 * Must run on the UI thread; the controller must still have its view.
	 */
	public void run()
	{
		Toast.makeText(handler.controller.getView().getContext(), text, Toast.LENGTH_LONG).show();
	}
}
