package com.obberex.diplomat.camera;

/**
 * Simple Runnable for setting a camera image to be failed when no frame
 * could be read in the thread.
 *
 */
class CameraFailedRunnable implements Runnable {
	private final CameraView.FrameReaderThread reader;

	CameraFailedRunnable(CameraView.FrameReaderThread reader)
	{
		this.reader = reader;
	}

	/**
	 * Runs on the UI thread because the frame thread may not change the view.
	 */
	public void run() {

		reader.cameraView.setCameraFailed();
	}

};
