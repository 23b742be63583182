/*
 * Sends the volume only when the user releases the volume seek bar, not on each progress change;
 * on release it updates the label and then the item's volume.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.SeekBar;

class VolumeSeekListener2 implements SeekBar.OnSeekBarChangeListener {

    final AudioDeviceViewFactory.AudioDeviceItemView item;

    VolumeSeekListener2(AudioDeviceViewFactory.AudioDeviceItemView itemView){
        item = itemView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,
                                  int progress,
                                  boolean fromUser) {
        // Nothing to do.
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Skipped while item.updatingView is set, so a release during the item's own view update
        // sends nothing.
        if(!item.updatingView) {
            int currentProgress = seekBar.getProgress();
            item.updateVolumeLabel(currentProgress);
            item.setVolume(currentProgress);

        }
    }
}
