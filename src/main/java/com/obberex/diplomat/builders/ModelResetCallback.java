/*
 * On a successful reply, drops the activity's current notification from its scene members and
 * gives the activity a fresh empty Notification; next gets the original arguments whether or not
 * the reply succeeded.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.models.Notification;

class ModelResetCallback implements MultiListener {
	final ActivityBuilder builder;
	final ActivityModel activity;
	final MultiListener next;
	
	ModelResetCallback(ActivityBuilder builder, ActivityModel activity, MultiListener next) {
		this.builder = builder;
		this.activity = activity;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		// On success, the removed notification leaves the scene members and is replaced with
		// an empty one.
		if ((Boolean)args[0] && (Integer)args[1] == 0) {
			// The setting entry is taken from the old notification before it is replaced, or the
			// removal would look for the empty one.
			activity.removeSceneMember(activity.getNotification().toSettingEntry());
			activity.setNotification(new Notification());
		}
		next.onStop(args);
	}

	@Override
	public void onUpdate(Object... args) {
		next.onUpdate(args);
	}
}
