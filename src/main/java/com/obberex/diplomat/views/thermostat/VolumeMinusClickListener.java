package com.obberex.diplomat.views.thermostat;

import android.view.View;

class VolumeMinusClickListener implements View.OnClickListener {

    final AudioDeviceViewFactory.AudioDeviceItemView item;

    VolumeMinusClickListener(AudioDeviceViewFactory.AudioDeviceItemView itemView) {
        item = itemView;
    }
    @Override
    public void onClick(View v) {
        // A step press always leaves the device unmuted.
        if(item.isMuted()) item.setMuted(false);
        // SeekBar clamps setProgress at 0, so no bound check is made here.
        item.volumeSeekBar.setProgress(item.volumeSeekBar.getProgress() -
                item.volumeStep);
        item.scheduleHide();
    }
}
