/*
 * Drives the detail view's volume seek bar: the label tracks every progress change, and the volume
 * is sent once, when the touch ends.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.SeekBar;

/* package */ class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BoseViewFactory.BoseDetailView view;
    /* package */ VolumeSeekListener(BoseViewFactory.BoseDetailView view) {
        this.view = view;
    }
    
    @Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// The label is optional; when present it shows the raw progress, for example 30 shows
		// "30".
		if (view.volumeLabel != null)
			view.volumeLabel.setText(Integer.toString(progress));
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// no-op
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Unlike the scene-member version, there is no updatingUi or busy check, so every release
		// sends the current progress.
		view.model.setBoseVolume(seekBar.getProgress(), null);
	}
}
