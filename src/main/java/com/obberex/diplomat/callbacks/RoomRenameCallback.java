/*
 * Completes a rename-room request: the progress UI is hidden, a long toast appears when the status
 * is false, and stop or update is then forwarded to the caller's listener, if there is one.
 */
package com.obberex.diplomat.callbacks;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;

final class RoomRenameCallback implements MultiListener {

    final MultiListener callback;
    final DiplomatApplication diplo;

    RoomRenameCallback(MultiListener l, DiplomatApplication app) {
        this.callback = l;
        this.diplo = app;
    }

    @Override
    public void onStart(Object... parameters) {
        if(callback != null) {
            callback.onStart(parameters);
        }
    }

    @Override
    public void onStop(Object... parameters) {
        // The Boolean status in parameters[0] is required; it is cast before the progress UI is
        // hidden.
        Boolean l_status = (Boolean) (parameters[0]);
        diplo.getUiFlowController().hideProgressDialog();
        if (!l_status.booleanValue()) {
            // The failure toast uses a string resource and appears before the listener is told.
            Toast.makeText(diplo, diplo.getString(R.string.dialog_result_failed_to_rename_room), Toast.LENGTH_LONG).show();
        }
        if (callback != null) {
            callback.onStop(parameters);
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        diplo.getUiFlowController().hideProgressDialog();
        if (callback != null) {
            callback.onUpdate(parameters);
        }
    }
}
