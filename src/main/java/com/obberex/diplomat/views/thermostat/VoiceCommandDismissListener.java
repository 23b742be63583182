/*
 * OK button of the voice command list dialog: dismissing the dialog is its only action, and the
 * owner reference is just held.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.DialogInterface;

class VoiceCommandDismissListener implements DialogInterface.OnClickListener {
    final VoiceCommandClickListener owner;

    VoiceCommandDismissListener(VoiceCommandClickListener listener){
        owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
