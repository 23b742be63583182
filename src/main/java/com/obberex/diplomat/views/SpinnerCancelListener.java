/*
 * Dialog button listener that cancels its dialog when clicked, holding a reference to the spinner
 * it was made for.
 */
package com.obberex.diplomat.views;

import android.content.DialogInterface;

class SpinnerCancelListener implements DialogInterface.OnClickListener{
    final MultiSpinner spinner;

    SpinnerCancelListener(MultiSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
