/*
 * Static entry points for room requests. Each builds a Message2 with RequestFactory and runs it in
 * a ConnectWaitTask on the application singleton, with a callback that wraps the caller's
 * listener. Add, rename and remove show a busy spinner first, and their callbacks hide it; reorder
 * and load show nothing.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.security.DiplomatLog;

public class RoomRequests {

    public static void addRoom(String name, MultiListener l) {
        DiplomatApplication l_application = DiplomatApplication.getInstance();
        // RoomAddCallback hides this spinner again on stop or update.
        l_application.getUiFlowController().showBusySpinner(null, null);
        Message2 l_message = RequestFactory.createRoomAddRequest(name);
        new ConnectWaitTask(l_application, l_message, new RoomAddCallback(l, l_application)).execute();
    }

    public static void renameRoom(int id, String name, MultiListener l) {
        DiplomatApplication l_application = DiplomatApplication.getInstance();
        l_application.getUiFlowController().showBusySpinner(null, null);
        Message2 l_message = RequestFactory.createRoomRenameRequest(id, name);
        new ConnectWaitTask(l_application, l_message, new RoomRenameCallback(l, l_application)).execute();
    }

    public static void removeRoom(int id, MultiListener l) {
        DiplomatApplication l_application = DiplomatApplication.getInstance();
        l_application.getUiFlowController().showBusySpinner(null, null);
        Message2 l_message = RequestFactory.createRoomRemoveRequest(id);
        // On a successful removal, RoomRemoveCallback also sends a new room-list request using
        // this same listener.
        new ConnectWaitTask(l_application, l_message, new RoomRemoveCallback(l, l_application)).execute();
    }

    /**
     * The direction and number of positions go into the request unchanged; no range check is made
     * here.
     */
    public static void reorderRoom(int id, boolean l_direction, int l_numPositions, MultiListener l) {
        DiplomatApplication l_application = DiplomatApplication.getInstance();
        DiplomatLog.logDebug("Diplo/RC/RR", "id: direction: "+l_direction+"numPositions: "+l_numPositions);
        Message2 l_message = RequestFactory.createRoomReorderRequest(id, l_direction, l_numPositions);
        // The reorder callback has no access to the application, so no spinner is shown or hidden
        // for this request.
        new ConnectWaitTask(l_application, l_message, new RoomReorderCallback(l)).execute();
    }

    public static void loadRooms(MultiListener l) {
        DiplomatApplication l_application = DiplomatApplication.getInstance();
        Message2 l_message = RequestFactory.createRoomGetListRequest();
        // Results reach the listener through a RoomsLogCallback wrapper.
        new ConnectWaitTask(l_application, l_message, new RoomsLogCallback(l)).execute();
    }
}
