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
