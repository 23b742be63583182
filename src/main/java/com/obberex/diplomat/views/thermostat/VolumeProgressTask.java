/*
 * When run, sends the volume seek bar's current progress to the item as its volume.
 */
package com.obberex.diplomat.views.thermostat;

class VolumeProgressTask implements Runnable {
    final AudioDeviceViewFactory.AudioDeviceItemView item;

    VolumeProgressTask(AudioDeviceViewFactory.AudioDeviceItemView itemView){
        item = itemView;
    }

    @Override
    public void run() {
        item.setVolume(item.volumeSeekBar.getProgress());
    }
}
