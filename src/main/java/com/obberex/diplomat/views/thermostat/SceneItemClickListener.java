/*
 * Records which preset row the user tapped in a scene-member picker, storing its preset number in
 * a shared one-element array for SceneDialogClickListener to read.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;
import android.widget.AdapterView;

import com.obberex.diplomat.adapters.PresetListAdapter.Preset;

/* package */ class SceneItemClickListener implements AdapterView.OnItemClickListener {
    final BoseViewFactory.BoseSceneMemberView view;
    final int[] selection;
    /* package */ SceneItemClickListener(BoseViewFactory.BoseSceneMemberView view, int[] selection) {
        this.view = view;
        this.selection = selection;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Here view is the tapped row, not the scene-member view, because the parameter shadows
		// the field.
		view.setSelected(true);
		// The stored value is the Preset's number, not the row position; for example, a tap on
		// position 2 holding preset 5 stores 5.
		selection[0] =
			((Preset)parent.getItemAtPosition(position)).getPresetNumber();
	}
}
