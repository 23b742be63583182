package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;

class SceneSaveCallback implements MultiListener {
	final SceneNameIdCallback parent;
	
	SceneSaveCallback(SceneNameIdCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onStart(Object... args) {}

	@Override
	public void onStop(Object... args) {
		// A failed inclusion ends the chain here with a lone false.
		if (!(Boolean)args[0] || (Integer)args[1] != 0) {
			parent.next.onStop(false);
			return;
		}
		// The notification is recorded as a scene member before deleteNotification runs, and
		// deleteNotification reports to next.
		parent.activity.addSceneMember(parent.activity.getNotification().toSettingEntry());
		
		parent.builder.deleteNotification(parent.activity, parent.next);
	}

	@Override
	public void onUpdate(Object... args) {
		parent.next.onUpdate(args);
	}
}
