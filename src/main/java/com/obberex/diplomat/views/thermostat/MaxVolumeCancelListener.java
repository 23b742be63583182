/*
 * Cancel button of the max-volume dialog: it dismisses the dialog without reading the entered
 * value, so the limit is unchanged.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class MaxVolumeCancelListener implements DialogInterface.OnClickListener {

    final MaxVolumeClickListener owner;

    MaxVolumeCancelListener(MaxVolumeClickListener listener){
        owner = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
