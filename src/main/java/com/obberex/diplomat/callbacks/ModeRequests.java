/*
 * Static entry points for mode requests: list, details, activation and saving. Each builds a
 * Message2 with RequestFactory and runs it in a ConnectWaitTask on the application singleton, with
 * a mode callback that forwards to the caller's listener and hides the progress dialog. Saving can
 * start from grouped activities, which flattenActivities turns into one list before saveActivity
 * sends them.
 */
package com.obberex.diplomat.callbacks;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.collections.ItemGroups;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.ListEntry;
import com.obberex.diplomat.models.Routine;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModeRequests {

    /**
     * @param showProgress - If true, displays a progress dialog while the modes are requested.
     * Requests a list of modes.
     */
    public static void loadModes(boolean showProgress, MultiListener l) {

        // The same showProgress flag is handed to ModesLoadCallback, so the dialog is hidden only
        // when this call showed it.
        DiplomatApplication l_motherShip = DiplomatApplication.getInstance();
        Message2 l_messageToSend = RequestFactory.createModeGetListRequest();
        if (showProgress) {
            l_motherShip.getUiFlowController().showProgressDialog("On its way...", "Setting up your Modes", true, false);
        }
        new ConnectWaitTask(l_motherShip, l_messageToSend, new ModesLoadCallback(l, showProgress, l_motherShip)).execute();
    }

    public static void loadModesWithProgress(MultiListener l) {
        //Always show the progress UI...
        loadModes(true, l);
    }

    public static void loadModeDetails(int modeId, MultiListener l) {

        DiplomatApplication l_motherShip = DiplomatApplication.getInstance();
        Message2 l_message = RequestFactory.createModeGetDetailsRequest(modeId);
        // The mode is looked up in the current controller's mode manager and then dereferenced, so
        // modeId must already be known there.
        Routine l_mode = l_motherShip.getSession().getCurrentController().getModeManager().getMode(modeId);
        if (l_mode.getArray(Routine.KEY_ACTIVITIES) == null) {
        }
        new ConnectWaitTask(l_motherShip, l_message, new ModeDetailsCallback(l, l_motherShip)).execute();
    }

    public static void switchMode(int modeId, MultiListener l) {

        DiplomatApplication l_motherShip = DiplomatApplication.getInstance();
        // The dialog text is built from the mode's name, so the mode must be in the current
        // controller's mode manager; the dialog is always shown here, and ModeSwitchCallback hides
        // it.
        l_motherShip.getUiFlowController().showProgressDialog("On its way...", "Switching to "+l_motherShip.getSession().getCurrentController().getModeManager().
                getMode(modeId).getName()+" Mode", true, false);
        Message2 l_messageToSend = RequestFactory.createModeActivateRequest(modeId);
        // The extra argument 30 is passed to ConnectWaitTask here and in saveActivity, unlike the
        // other mode requests.
        new ConnectWaitTask(l_motherShip, l_messageToSend, new ModeSwitchCallback(l, l_motherShip), 30).execute();
    }

    /**
     * @param targetMode - The mode to update.
     * @param selectedMode - The grouped activities of the mode, which are flattened into a single list.
     * @param l - The multilistener to callback to after the activity is complete.
     */
    public static void updateActivity(Routine targetMode, ItemGroups selectedMode,
                                      List<DeviceSetting> selectedDevices,
                                      List<ActivityModel> selectedActivities, MultiListener l) {
        // Flattening first means the update request carries every entry of every group in one
        // list.
        LinkedList<ListEntry> l_mapAsList = flattenActivities(selectedMode);
        saveActivity(targetMode, l_mapAsList, selectedDevices, selectedActivities, l);
    }

    /**
     * @param target - The mode to update.
     * @param activities - The activities to save with the mode.
     * @param l - The multilistener to callback to after the activity is complete.
     */
    public static void saveActivity(Routine target, LinkedList<ListEntry> activities,
                                    List<DeviceSetting> devices,
                                    List<ActivityModel> activityOrder, MultiListener l) {
        DiplomatApplication l_motherShip = DiplomatApplication.getInstance();
        // The id, name and active flag come from target; activities, devices and activityOrder are
        // sent as given.
        Message2 l_messageToSend = RequestFactory.createModeUpdateRequest(target.getId(), target.getName(),
                target.isActive(), activities, devices, activityOrder);
        new ConnectWaitTask(l_motherShip, l_messageToSend, new ModeSaveCallback(l, l_motherShip), 30).execute();
    }

    /**
     * Concatenates the lists of all groups in the map's iteration order. For example, groups
     * A=[a1,a2] and B=[b1], iterated A then B, yield [a1, a2, b1]; an empty map yields an empty
     * list. An entry that sits in two groups is added twice.
     */
    public static LinkedList<ListEntry> flattenActivities(ItemGroups rawActivities) {
        Map<ActivityFilter, List<ListEntry>> l_mapOfActivities = rawActivities.getGroups();
        LinkedList<ListEntry> l_mapAsList = new LinkedList<>();
        Iterator<Map.Entry<ActivityFilter,List<ListEntry>>> l_iterator = l_mapOfActivities.entrySet().iterator();
        while (l_iterator.hasNext()) {
            Map.Entry<ActivityFilter,List<ListEntry>> l_itemMapEntry = l_iterator.next();
            List<ListEntry> l_listOfActs = l_itemMapEntry.getValue();
            for (ListEntry l_item : l_listOfActs) {
                l_mapAsList.add(l_item);
            }
        }
        return l_mapAsList;
    }
}
