/*
 * StatusCallback posts this with a delay; when run, it triggers the fragment's next status poll.
 */
package com.obberex.diplomat.hubmigration;

class StatusPollRunnable implements Runnable {
	final StatusCallback callback;

	StatusPollRunnable(StatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.poller.fragment.pollStatus();
	}
}
