/*
 * Merges the fields of each element of a received JSON array into a new Routine and adds it to
 * ModeManager's modes list, which ModeChangeListener is attached to.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.models.Routine;

import org.json.JSONArray;

class ModeListHandler implements JsonArrayListener {
	
	final ModeManager modeManager;
	
	ModeListHandler(ModeManager modeManager) {
		this.modeManager = modeManager;
	}

	@Override
	public void onJsonReceived(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			Routine routine = new Routine();
			routine.mergeFrom(jsonArray.optJSONObject(i));
			modeManager.modes.addItem(routine);
		}
	}
	
}
