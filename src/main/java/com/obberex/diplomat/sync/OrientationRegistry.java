/*
 * Passes Android configuration changes on to listeners registered under string keys in one shared
 * registry; each listener receives only the new orientation value.
 */
package com.obberex.diplomat.sync;

import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Map;

public class OrientationRegistry
{
    private static OrientationRegistry instance;

    public Map<String, OrientationListener> listeners = new HashMap<String, OrientationListener>();

    private OrientationRegistry()
    {
    }

    public static OrientationRegistry getInstance()
    {
        if (instance == null)
            instance = new OrientationRegistry();
        return instance;
    }

    /**
     * The first listener under a key stays. A second add with that key returns false and changes
     * nothing until removeListener frees the key.
     */
    public boolean addListener(String key, OrientationListener listener)
    {
        if (listeners.containsKey(key))
            return false;

        listeners.put(key, listener);
        return true;
    }

    public boolean removeListener(String key)
    {
        if (listeners.containsKey(key))
        {
            listeners.remove(key);
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        if (listeners != null)
        {
            // HashMap iteration gives listeners no fixed call order.
            for (OrientationListener listener : listeners.values())
            {
                listener.onOrientationChanged(newConfig.orientation);
            }
        }
    }

    public interface OrientationListener
    {
        public void onOrientationChanged(int orientation);
    }
}
