package com.obberex.diplomat.views.thermostat;

import android.app.AlertDialog;
import android.view.View;

import com.obberex.diplomat.views.ADMSetMaxVolumeView;

/**
 * Shows a dialog for setting the maximum volume of an audio device.
 */

class MaxVolumeClickListener implements View.OnClickListener {

    /**
     * The item being dealt with.
     */
    final AudioDeviceViewFactory.AudioDeviceItemView item;

    /**
     * @param itemView the audio device item view to use.
     */
    MaxVolumeClickListener(AudioDeviceViewFactory.AudioDeviceItemView itemView) {
        item = itemView;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(v.getContext());

        b.setTitle("Set Max Volume");

        // The picker starts at the current max volume, so the confirm handler can tell whether it
        // was changed.
        View volumeView = new ADMSetMaxVolumeView(v.getContext());

        ((ADMSetMaxVolumeView) volumeView).setMaxVolume(item.getMaxVolume());

        b.setView(volumeView);

        // Not cancelable: the dialog ends only through OK or Cancel.
        b.setCancelable(false);
        // The confirm listener keeps the picker so it can read the chosen value when OK is
        // pressed.
        b.setPositiveButton("OK", new MaxVolumeConfirmListener(this, volumeView));
        b.setNegativeButton("Cancel", new MaxVolumeCancelListener(this));
        AlertDialog dialog = b.create();
        dialog.show();
    }
}
