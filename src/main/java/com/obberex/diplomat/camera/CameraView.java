package com.obberex.diplomat.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DiplomatLog;

import java.io.IOException;

/**
 * An image view implementation that has its own MJPEG frame-cycling thread to
 * update its image.
 */
public class CameraView extends ImageView {

	/**
	 * Image levels of the level-list drawable set in the constructor. LEVEL_LOADING is filtered
	 * out by setLevel, so the image keeps its previous level while a stream loads.
	 */
	public static final int LEVEL_NORMAL = 0, LEVEL_FAILED = 1, LEVEL_LOADING = 2;
	MjpegFrameReader stream;
	CameraController controller;
	Bitmap currentBitmap = null;
	private volatile FrameReaderThread frameThread;

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.levellist_camera_image);
		setLevel(LEVEL_NORMAL);
	}

	private void setLevel(int i) {
		if (i != LEVEL_LOADING) {
			setImageLevel(i);
		}
	}

	protected void setController(CameraController controller) {
		this.controller = controller;
	}

	/**
	 * Interrupts the old frame thread, closes the old reader on the calling thread, then starts a
	 * fresh thread on the new reader.
	 */
	public void setStream(MjpegFrameReader s) {
		setLevel(LEVEL_LOADING);

		// Stop the current View thread if active
		if (frameThread != null) {
			frameThread.interrupt();
			frameThread = null;
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			stream = null;
		}

		// Load in the new stream
		stream = s;
		frameThread = new FrameReaderThread();
		frameThread.start();
	}

	/**
	 * Interrupts the frame thread only while it is alive. The stream is closed by a background
	 * task, not on this thread.
	 */
	public void stopStream() {
		if (frameThread != null && frameThread.isAlive()) {
			frameThread.interrupt();
			frameThread = null;
		}
		if (stream != null) {
			new StreamCloseTask(this).execute();
		}
	}

	public void setCameraFailed() {
		setLevel(LEVEL_FAILED);
	}

	/**
	 * Private class intended only for use on this view.
	 */
	class FrameReaderThread extends Thread {

		// The view this thread reads frames for, used by the posted runnables
		final CameraView cameraView = CameraView.this;

		private FrameReaderThread() {
		};

		/**
		 * Reads frames until interrupted and posts each outcome to the UI thread. A null or
		 * recycled frame ends the loop with a failed image. An EOF posts one retry; retry stays
		 * set, so the next pass yields null and also ends with failure.
		 */
		@Override
		public void run() {
			boolean retry = false;
			while (!isInterrupted()) {
				Runnable postRun = null;
				try {
					if (stream != null && retry == false) {
						currentBitmap = stream.readFrame();
					} else {
						currentBitmap = null;
					}
					if (currentBitmap != null && !currentBitmap.isRecycled()) {
						postRun = new ImageUpdateRunnable(this);
					} else {
						interrupt();
					}
				} catch (IOException e) {
					if (e.toString().contains("EOFException")) {
						DiplomatLog.logDebug("Diplo/CV/CVT/R", "IOException" + ":EOF " + "Exception" + e.toString());
						retry = true;
						postRun = new RetryRunnable(this);
					} else {
						DiplomatLog.logDebug("Diplo/CV/CVT/R", "IOException" + " on read " + "from string" + e.toString());
						currentBitmap = null;
						interrupt();
					}
				}
				// A thread that has been replaced or stopped no longer updates the view.
				if (frameThread != this) {
					break;
				}
				// Any pass without a frame or a retry shows the failed image.
				if (postRun == null) {
					postRun = new CameraFailedRunnable(this);
				}
				post(postRun);
			}
		}
	}
};
