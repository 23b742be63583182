package com.obberex.diplomat.camera;

/**
 * Simple Runnable for updating the camera image.
 *
 */
class ImageUpdateRunnable implements Runnable {
	private final CameraView.FrameReaderThread reader;

	ImageUpdateRunnable(CameraView.FrameReaderThread reader)
	{
		this.reader = reader;
	}

	/**
	 * Reads currentBitmap when it runs, so it shows the latest frame, not necessarily the frame
	 * that posted it.
	 */
	public void run() {

		reader.cameraView.setImageBitmap(reader.cameraView.currentBitmap);
	}

};
