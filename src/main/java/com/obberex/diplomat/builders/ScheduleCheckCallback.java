/*
 * On a successful reply, sends a set-time request for the activity's time condition, and
 * ScheduleFetchForwarder relays that request's outcome to next; a condition of type AnyTime skips
 * the request and next gets the original arguments at once.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ScheduleCondition;
import com.obberex.diplomat.commands2.RequestFactory;

class ScheduleCheckCallback implements MultiListener {
	final ActivityBuilder builder;
	final ActivityModel activity;
	final MultiListener next;
	
	ScheduleCheckCallback(ActivityBuilder builder, ActivityModel activity, MultiListener next) {
		this.builder = builder;
		this.activity = activity;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		if ((Boolean)args[0] && (Integer)args[1] == 0) {
			// For example, an AnyTime condition goes to the else branch and produces no request at
			// all.
			if (activity.getTimeCondition().getCondType() != ScheduleCondition.AnyTime)
				new ConnectWaitTask(DiplomatApplication.getInstance(),
					RequestFactory.createEventSetTimeRequest(activity.getTimeCondition()),
					new ScheduleFetchForwarder(this)).execute();
			else next.onStop(args);
		}
		else
			next.onStop(false);
	}

	@Override
	public void onUpdate(Object... args) { next.onUpdate(args); }
}
