/*
 * OK button of the max-volume dialog: it reads the value from the dialog's ADMSetMaxVolumeView and
 * passes it to the item's controller.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;
import android.view.View;

import com.obberex.diplomat.views.ADMSetMaxVolumeView;

class MaxVolumeConfirmListener implements DialogInterface.OnClickListener {
    final MaxVolumeClickListener owner;
    final View volumeView;

    MaxVolumeConfirmListener(MaxVolumeClickListener listener, View volumeView){
        owner = listener;
        this.volumeView = volumeView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The held view must be an ADMSetMaxVolumeView, or this cast throws ClassCastException.
        int newVolume = ((ADMSetMaxVolumeView) volumeView).getMaxVolume();
        // A value equal to the item's current maximum sends nothing; the dialog closes either way.
        if(newVolume != owner.item.getMaxVolume()) {
            owner.item.controller.setMaxVolume(newVolume, null);
        }
        dialog.dismiss();
    }
}
