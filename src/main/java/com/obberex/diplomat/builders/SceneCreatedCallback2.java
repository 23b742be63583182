/*
 * Once the scene is created, asks the builder to hide it, passing itself to SceneHiddenCallback2,
 * which reads builder, activity and next from it.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

class SceneCreatedCallback2 implements MultiListener {
	final ActivityBuilder builder;
	final ActivityModel activity;
	final MultiListener next;
	
	SceneCreatedCallback2(ActivityBuilder builder, ActivityModel activity, MultiListener next) {
		this.builder = builder;
		this.activity = activity;
		this.next = next;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		// A false flag or nonzero code is logged and ends the chain with a lone false; with next
		// null the failure is only logged.
		if (!(Boolean)args[0] || (Integer)args[1] != 0) {
			DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] failed create scene");
			if (next != null) next.onStop(false);
			return;
		}
		
		DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] created scene");
		builder.hideScene(activity, new SceneHiddenCallback2(this));
	}

	@Override
	public void onUpdate(Object... args) {
		if (next != null) next.onUpdate(args);
	}
}
