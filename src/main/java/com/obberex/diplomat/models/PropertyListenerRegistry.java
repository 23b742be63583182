package com.obberex.diplomat.models;

import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds, per property name, the set of Dismissible listeners to call back. There is no
 * synchronization, so all calls must come from one thread.
 */
public class PropertyListenerRegistry {
    private String owner = "?";
    public void setOwner (String name) {
        this.owner = name;
    }

    private static final String LOG_TAG = "Diplo/OP/AINL";

    /**
     * Rule: a key that is present maps to a non-empty set. The removal methods drop a key once its
     * set becomes empty.
     */
    private Map<String, Set<Dismissible>> listeners;

    public PropertyListenerRegistry () {
        listeners = new HashMap<String, Set<Dismissible>>();
    }

    // This is the uniform method for adding a listener to an object.
    public void addListener(String propertyName, Dismissible listener) {
        DiplomatLog.logVerbose(LOG_TAG, "Adding listener on " + owner + " for property: " + propertyName);

        // The set is created on the first add. Because it is a HashSet, adding the same listener
        // twice keeps a single entry.
        if (listeners.get(propertyName) == null) {
            listeners.put(propertyName, new HashSet<Dismissible>());
        }

        listeners.get(propertyName).add(listener);
        DiplomatLog.logVerbose(LOG_TAG, "Property " + propertyName + " of " + owner + " now has " + listeners.get(propertyName).size() + " listeners.");
    }

    // This is the uniform method for removing a listener from an object.
    // Pass null in listener param to remove all listeners for that property
    public void removeListener(String propertyName, Dismissible listener) {
        DiplomatLog.logVerbose(LOG_TAG, "Removing listener on " + owner + " for property: " + propertyName);
        // The method has a singular version and an absence of listener for those cases where we simply wish to clear all listeners of a given property
        if (listeners.get(propertyName) != null) {
            if (listener != null) {
                listeners.get(propertyName).remove(listener);
            } else {
                listeners.get(propertyName).clear();
            }
            // An emptied set is dropped so the map never holds empty entries, whether it was
            // emptied by a single remove or by clear.
            if (listeners.get(propertyName).size() == 0) {
                listeners.remove(propertyName);
                DiplomatLog.logVerbose(LOG_TAG, "Property " + propertyName + " of " + owner + " now has 0 listeners.");
            } else {
                DiplomatLog.logVerbose(LOG_TAG, "Property " + propertyName + " of " + owner + " now has " + listeners.get(propertyName).size() + " listeners.");
            }
        } else {
            // No set exists for this name. Removing the key also discards a null value stored
            // under it.
            listeners.remove(propertyName);
        }
    }

    // Removes the given listener from all properties; properties left without listeners are dropped
    public void removeListenerFromAll(Dismissible listener) {
        DiplomatLog.logVerbose(LOG_TAG, "Removing listener on " + owner + " for all properties.");
        //To iterate over and remove properties later:
        List<String> removables = new ArrayList<String>();
        for (Map.Entry<String, Set<Dismissible>> property : listeners.entrySet()) {
            if (property.getValue() == null) {
                removables.add(property.getKey());
            } else {
                property.getValue().remove(listener);
                DiplomatLog.logVerbose(LOG_TAG, "Property " + property.getKey() + " of " + owner + " now has " + property.getValue().size() + " listeners.");
                if (property.getValue().size() == 0) {
                    removables.add(property.getKey());
                }
            }
        }
        for (String p : removables) {
            listeners.remove(p);
            DiplomatLog.logVerbose(LOG_TAG, "Property " + p + " of " + owner + " now has  0 listeners.");
        }
    }

    // Notifies every listener registered for the given property name
    public void notifyListeners(String property) {
        if (listeners.get(property) != null) {
            // This iterates the live set. If a dismiss() call adds or removes a listener on the
            // same property, the iterator throws ConcurrentModificationException.
            for (Dismissible listener : listeners.get(property)) {
                listener.dismiss();
            }
        }
    }
}
