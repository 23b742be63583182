/*
 * Step-up button: it unmutes a muted item, raises the seek bar by volumeStep and then calls
 * scheduleHide.
 */
package com.obberex.diplomat.views.thermostat;

import android.view.View;

class VolumeStepClickListener implements View.OnClickListener {

    final AudioDeviceViewFactory.AudioDeviceItemView item;

    VolumeStepClickListener(AudioDeviceViewFactory.AudioDeviceItemView itemView) {
        item = itemView;
    }
    @Override
    public void onClick(View v) {
        if(item.isMuted()) item.setMuted(false);
        // No clamp is applied here, because the seek bar limits progress to its own maximum.
        item.volumeSeekBar.setProgress(item.volumeSeekBar.getProgress() +
                item.volumeStep);
        item.scheduleHide();
    }
}
