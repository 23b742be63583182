package com.obberex.diplomat.camera;

import android.os.Handler;

/**
 * Base for camera connections that report their progress to a Handler.
 *
 */
public abstract class BaseCameraConnection {
	protected static final int MSG_CLOSED = 12;
	protected static final int MSG_URL = 13;
	protected static final int MSG_CANCEL_TIMEOUT = 14;
	protected static final int MSG_PENDING = 15;
	protected static final int MSG_ERROR = 16;
	protected static final int MSG_WAIT_TIMEOUT = 17;
	protected static final int MSG_SIGNAL_URL = 18;
	private Handler handler;
	private boolean connected;

    public boolean isConnected() {
            return connected;
    }

    /**
     * Starts connecting to the associated camera.
     */
    public abstract void connect();

    /**
     * Stops the connection to the associated camera.
     */
    public abstract void disconnect();

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
}
