/*
 * Receives a Bonjour query result for a device lookup and marks the shared LabeledItemVariant
 * enabled when a service's "id" attribute equals the identifier of the session's current
 * controller. The list arrives through onValueReceived and is scanned for the first matching item,
 * then the variant goes to the wrapped callback. A key arriving through onKeyReceived counts as a
 * failure and forwards the variant untouched. The device being looked up plays no part in the
 * match.
 */
package com.obberex.diplomat.security;

final class DeviceNetInfoCallback implements com.obberex.diplomat.callbacks2.TypedCallback{
    final com.obberex.diplomat.models.LabeledItemVariant variant;
    final com.obberex.diplomat.callbacks2.TypedCallback callback;

    DeviceNetInfoCallback(com.obberex.diplomat.models.LabeledItemVariant variant, com.obberex.diplomat.callbacks2.TypedCallback callback)
    {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public void onKeyReceived(Object key)
    {
        this.reportFailure((String) key);
    }

    @Override
    public void onValueReceived(Object value)
    {
        matchBonjourItems((java.util.ArrayList<com.obberex.diplomat.api.BonjourManager.BonjourService>) value);
    }

    public void matchBonjourItems(java.util.ArrayList<com.obberex.diplomat.api.BonjourManager.BonjourService> list) {
        // Count items in list
        com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/ZDNIU/gNIFD", "Count of bonjour items:" + list.size());

        // Matching uses the current controller from the application session, so one must be set
        // when the reply arrives; the device passed to fetchDeviceNetworkInfo only appears in that
        // method's log line.
        com.obberex.diplomat.models.Controller controller = com.obberex.diplomat.DiplomatApplication.getInstance().getSession().getCurrentController();
        String controllerId = controller.getIdentifier();
        com.obberex.diplomat.api.BonjourManager.BonjourService filteredItem = null;

        java.util.Iterator<com.obberex.diplomat.api.BonjourManager.BonjourService> iterator = list.iterator();
        // iterate items
        while (iterator.hasNext()) {
            // get bonjour item
            com.obberex.diplomat.api.BonjourManager.BonjourService item = iterator.next();

            // Get Properties
            String itemid = item.getAttribute("id");
            // The first match wins; a null id attribute skips the item, and an empty list ends
            // with enabled false.
            if (itemid != null && itemid.equals(controllerId)) {
                // You have a match
                filteredItem = item;
                break;
            }
        }

        if (filteredItem != null) {
            // match found
            variant.setEnabled(true);
            com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/ZDNIU/gNIFD", "Matched Bonjour Item Getting Network Info:" + filteredItem.getName());
        } else {
            // naw son no match
            variant.setEnabled(false);
        }
        callback.onValueReceived(variant);
    }
    public void reportFailure(String key)
    {
        // On failure, enabled keeps whatever value the new variant started with.
        callback.onValueReceived(variant);
    }
}
