/*
 * On a successful hide reply, has the builder link the event to the scene with the parent's next
 * as the final listener; on failure, logs and sends next a lone false.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

class SceneHiddenCallback2 implements MultiListener {
	/**
	 * No state of its own: builder, activity and next are all read from this parent.
	 */
	final SceneCreatedCallback2 parent;
	
	SceneHiddenCallback2(SceneCreatedCallback2 parent) {
		this.parent = parent;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		if (!(Boolean)args[0] || (Integer)args[1] != 0) {
			DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] failed hide scene");
			if (parent.next != null) parent.next.onStop(false);
			return;
		}
		
		DiplomatLog.logDebug("Diplo/AMa/CEFM", "[EVENT] hid scene");
		parent.builder.linkEventScene(parent.activity, parent.next);
	}

	@Override
	public void onUpdate(Object... args) {
		if (parent.next != null) parent.next.onUpdate(args);
	}
}
