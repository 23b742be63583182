/*
 * One step of a repeating volume increase: when the last event is outside the click window, it
 * raises the seek bar by volumeStep, clamped at maxVolume, and posts item.volumeRunnable.
 */
package com.obberex.diplomat.views.thermostat;

class VolumeRampUpTask implements Runnable {
    final AudioDeviceViewFactory.AudioDeviceItemView item;
    VolumeRampUpTask(AudioDeviceViewFactory.AudioDeviceItemView itemView) {
        item = itemView;
    }

    @Override
    public void run() {
        // Stamps this run's time, which the click-window check compares with lastEventTime.
        item.previousEventTime = System.currentTimeMillis();

        if(!item.isWithinClickWindow(item.lastEventTime,
                item.previousEventTime)) {
            int currentProgress =
                    item.volumeSeekBar.getProgress();
            if(currentProgress < item.maxVolume) {
                // Clamp example: progress 98, step 5 and maximum 100 give 100 instead of 103.
                if (currentProgress + item.volumeStep > item
                        .maxVolume) {
                    item.volumeSeekBar.setProgress(item.maxVolume);
                } else {
                    item.volumeSeekBar.setProgress(currentProgress +
                            item.volumeStep);
                }
                // Nothing is posted once progress is already at or above maxVolume.
                item.handler.postDelayed(item.volumeRunnable,
                        item.clickWindowMillis);
            }
        }
    }
}
