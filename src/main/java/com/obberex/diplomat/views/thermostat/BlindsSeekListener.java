/*
 * Sends a shade position to the device when the user releases the seek bar of a GenericBlindsView,
 * and mirrors that value in the view's label; it ignores progress while the bar is being dragged.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.SeekBar;

/* package */ class BlindsSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * The view whose package-visible valueView and controller are used on release; shared with the
     * view that installed this listener in bindContent.
     */
    final BlindsViewFactory.GenericBlindsView view;
    /* package */ BlindsSeekListener(BlindsViewFactory.GenericBlindsView view) {
        this.view = view;
    }
    
    /**
     * Mid-drag progress is deliberately ignored, so only one position command goes out per
     * gesture.
     */
    @Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// no-op
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// no-op
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The label is optional in the layout, so it is updated only when bindContent found one.
		if (view.valueView != null)
			view.valueView.setText(Integer.toString(seekBar.getProgress()));
		 // The final progress value goes straight through as the lift position, for example a
		 // release at 40 sends 40; null means no completion listener is attached.
		 view.controller.setShadePosition(seekBar.getProgress(), null);
	}
}
