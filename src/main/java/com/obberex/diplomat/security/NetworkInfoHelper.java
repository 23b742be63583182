/*
 * Works out whether a controller or device is reachable on the local network by looking for a
 * matching Bonjour service of type "_diplomat._tcp.local.". getNetworkInfo answers at once from
 * BonjourManager's cached scan. fetchNetworkInfo and fetchDeviceNetworkInfo start a fresh query
 * instead, and ControllerNetInfoCallback or DeviceNetInfoCallback does the matching and calls back
 * later. In each case enabled means a service was found whose "id" attribute equals the controller
 * identifier; for controllers, visible mirrors the controller's connected state.
 */
package com.obberex.diplomat.security;

public class NetworkInfoHelper {

    public static com.obberex.diplomat.models.UpdateBroadcaster getNetworkInfo(com.obberex.diplomat.models.Controller target)
    {
        String controllerId = target.getIdentifier();
        com.obberex.diplomat.models.UpdateBroadcaster result = new com.obberex.diplomat.models.UpdateBroadcaster();

        // Visible comes from the controller's connection flag, independent of the Bonjour match
        // that decides enabled.
        result.setVisible(target.isConnected());
        com.obberex.diplomat.models.TimedGroup bonjourScans = com.obberex.diplomat.api.BonjourManager.getInstance().getCachedList("_diplomat._tcp.local.");
        com.obberex.diplomat.api.BonjourManager.BonjourService filteredItem = null;

        // With no cached list for this service type there is nothing to match, so enabled ends up
        // false.
        if (bonjourScans != null)
        {
            for(com.obberex.diplomat.api.BonjourManager.BonjourService item : bonjourScans.getItems())
            {
                // Get Properties
                String itemid = item.getAttribute("id");
                if (itemid != null && itemid.equals(controllerId)){
                    // You have a match
                    filteredItem = item;
                    break;
                }
            }

        }

        if (filteredItem != null){
            // match found
            result.setEnabled(true);
            com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/ZDNIU/gNIFD", "Matched Bonjour Item Getting Network Info:" + filteredItem.getName());
        }
        else{
            // naw son no match
            result.setEnabled(false);
        }

        return result;
    }


    public static void fetchNetworkInfo(com.obberex.diplomat.models.Controller target, com.obberex.diplomat.callbacks2.TypedCallback<com.obberex.diplomat.models.UpdateBroadcaster, Void> callback)
    {
        com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/ZDNIU/gNIFC", "Getting net info for controller: " + target.getName());
        com.obberex.diplomat.models.UpdateBroadcaster result = new com.obberex.diplomat.models.UpdateBroadcaster();

        // Visibility is set now; ControllerNetInfoCallback fills in enabled when the query
        // answers, and this method returns before that happens.
        result.setVisible(target.isConnected());
        // MDNS Hello
        com.obberex.diplomat.api.BonjourManager.getInstance().queryServices("_diplomat._tcp.local.", false, new ControllerNetInfoCallback(target, result, callback), true, false);
    }


    public static void fetchDeviceNetworkInfo(com.obberex.diplomat.models.Device target, com.obberex.diplomat.callbacks2.TypedCallback<com.obberex.diplomat.models.LabeledItemVariant, Void> callback){
        com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/ZDNIU/gNIFD", "Getting net info for device: " + target.getName());
        // Only enabled is set on this variant, by DeviceNetInfoCallback; nothing here sets its
        // visibility.
        com.obberex.diplomat.models.LabeledItemVariant result = new com.obberex.diplomat.models.LabeledItemVariant();

        // MDNS Hello
        com.obberex.diplomat.api.BonjourManager.getInstance().queryServices("_diplomat._tcp.local.", false, new DeviceNetInfoCallback(result, callback), true, false);
    }

}
