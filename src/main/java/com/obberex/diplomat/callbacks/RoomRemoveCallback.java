/*
 * Completes a remove-room request. After the progress UI is hidden and the caller's listener hears
 * stop, a failure shows a long toast, while a success sends a new room-list request.
 */
package com.obberex.diplomat.callbacks;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.RequestFactory;

final class RoomRemoveCallback implements MultiListener {

    final MultiListener callback;
    final DiplomatApplication diplo;

    RoomRemoveCallback(MultiListener l, DiplomatApplication app) {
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
        // Stop must carry a Boolean status first; it is read before anything else.
        Boolean l_status = (Boolean) (parameters[0]);
        diplo.getUiFlowController().hideProgressDialog();
        if (callback != null) {
            callback.onStop(parameters);
        }
        if (!l_status.booleanValue()) {
            Toast.makeText(diplo, diplo.getString(R.string.dialog_result_failed_to_remove_room), Toast.LENGTH_LONG).show();
        } else {
            // reload the room list after a successful removal
            ConnectWaitTask task = new ConnectWaitTask(diplo, RequestFactory.createRoomGetListRequest(), callback);
            // The caller's listener is handed unwrapped to the new task, so after a removal it can
            // also receive the events of the list load, including a second stop.
            task.execute();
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
