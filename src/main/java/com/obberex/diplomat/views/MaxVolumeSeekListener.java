/*
 * Copies seek bar movement into the max-volume view: each progress change is stored in maxVolume
 * and shown as text in its label. While the view's settingProgress flag is true, changes are
 * ignored and neither is touched.
 */
package com.obberex.diplomat.views;

import android.widget.SeekBar;

class MaxVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ADMSetMaxVolumeView view;

    MaxVolumeSeekListener(ADMSetMaxVolumeView admSetMaxVolumeView) {
        view = admSetMaxVolumeView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
        if (!view.settingProgress) {
            view.maxVolume = progress;
            view.maxVolumeLabel.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
