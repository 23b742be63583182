/*
 * Drives a scene member's volume seek bar: the label follows every progress change, and the volume
 * is sent once, when the touch ends.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.SeekBar;

/* package */ class SceneSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BoseViewFactory.BoseSceneMemberView view;
    /* package */ SceneSeekListener(BoseViewFactory.BoseSceneMemberView view) {
        this.view = view;
    }
    
    @Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// This runs for programmatic progress changes too, so the label stays in step when the
		// view sets the bar itself.
		if (view.volumeLabel != null)
			view.volumeLabel.setText(Integer.toString(progress));
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// no-op
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Releases during updatingUi send nothing, so the view can move the bar without issuing a
		// volume command.
		if (!view.updatingUi)
			view.sceneModel.setBoseVolume(seekBar.getProgress(), null);
	}
}
