package com.obberex.diplomat.camera;

/**
 * Simple Runnable for retrying a connection in the case that an IOException
 * is asserted.
 *
 */
class RetryRunnable implements Runnable {
	private final CameraView.FrameReaderThread reader;

	RetryRunnable(CameraView.FrameReaderThread reader)
	{
		this.reader =  reader;
	}
	/**
	 * Order matters: onClosed marks the controller inactive, then onReady reconnects and marks it
	 * active.
	 */
	public void run() {
		if (reader.cameraView.controller != null) {
			reader.cameraView.controller.onClosed();
			reader.cameraView.controller.onReady();
		}
	}

};
