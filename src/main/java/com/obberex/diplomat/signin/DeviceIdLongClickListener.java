/*
 * Long-press handler that shows the given device ID in a cancelable dialog titled Serial Number.
 * The dialog is stored on the resend-email fragment so it can be dismissed when the fragment's
 * view is destroyed.
 */
package com.obberex.diplomat.signin;

import android.app.AlertDialog;
import android.view.View;

class DeviceIdLongClickListener implements View.OnLongClickListener
{

    final ResendEmailFragment fragment;

    final String deviceId;


    DeviceIdLongClickListener(final ResendEmailFragment fragment, final String deviceId)
    {
        this.fragment = fragment;
        this.deviceId = deviceId;
    }


    /*
     * Shows the device ID in a dialog.
     */
    @Override public boolean onLongClick(View v)
    {
        fragment.dialog = new AlertDialog.Builder(fragment.getActivity())
                .setTitle("Serial Number").setMessage(deviceId).setCancelable(true)
                .setPositiveButton("Done", new DialogDoneListener(this)).create();
        fragment.dialog.show();
        // Returning true consumes the long press, so no click is delivered with it.
        return true;
    }
}
