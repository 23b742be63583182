/*
 * Runs a preset on the sound device when the user taps an unselected row in the source list,
 * unless the detail view is busy.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;
import android.widget.AdapterView;

import com.obberex.diplomat.adapters.PresetListAdapter.Preset;

/* package */ class SourceItemClickListener implements AdapterView.OnItemClickListener {
    final BoseViewFactory.BoseDetailView view;
    /* package */ SourceItemClickListener(BoseViewFactory.BoseDetailView view) {
        this.view = view;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // Here view is the tapped row and this.view the detail view; tapping a row that is already
        // selected does nothing.
        if ((view != null) && !view.isSelected()) {
            view.setSelected(true);
            
            // While busy is set by PerformItemClickRunnable, the row is only marked selected and
            // no preset is sent.
            if (!this.view.busy.get()) {
                // The preset number travels as a decimal string; for example, preset 7 becomes
                // "7".
                final String presetToRun =
                        Integer.toString(((Preset) parent.getItemAtPosition(position)).getPresetNumber());
                this.view.model.setBosePreset(presetToRun, null);
            }
    	}
	}
}
