/*
 * One step of a repeating volume decrease: when the last event is outside the click window, it
 * lowers the seek bar by volumeStep, clamped at minVolume, and posts item.muteRunnable.
 */
package com.obberex.diplomat.views.thermostat;

class VolumeRampDownTask implements Runnable {
    final AudioDeviceViewFactory.AudioDeviceItemView item;
    VolumeRampDownTask(AudioDeviceViewFactory.AudioDeviceItemView itemView) {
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
            if(currentProgress > item.minVolume) {
                // Clamp example: progress 3, step 5 and minimum 0 give 0 instead of -2.
                if (currentProgress - item.volumeStep < item
                        .minVolume) {
                    item.volumeSeekBar.setProgress(item.minVolume);
                } else {
                    item.volumeSeekBar.setProgress(currentProgress -
                            item.volumeStep);
                }
                // Nothing is posted once progress is already at or below minVolume.
                item.handler.postDelayed(item.muteRunnable,
                        item.clickWindowMillis);
            }
        }
    }
}
