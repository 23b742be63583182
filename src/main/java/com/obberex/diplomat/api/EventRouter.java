package com.obberex.diplomat.api;

import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.zonoff.diplomat.accessories.EventKey;

import org.json.JSONArray;

/**
 * Hands the body of each inbound socket frame to the listeners registered under its EventKey
 * (socket.io event, message name, data type). A listener is held once per key, and listeners may
 * register or unregister while a frame is being dispatched.
 */
public class EventRouter {

    private final Map<EventKey, List<JsonArrayListener>> listeners = new ConcurrentHashMap<EventKey, List<JsonArrayListener>>();

    public void register(EventKey key, JsonArrayListener listener) {
        List<JsonArrayListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<JsonArrayListener>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(EventKey key, JsonArrayListener listener) {
        List<JsonArrayListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Called on the main thread by SocketClient.
     */
    void dispatch(EventKey key, JSONArray body) {
        List<JsonArrayListener> list = listeners.get(key);
        if (list == null || list.isEmpty()) {
            DiplomatLog.logDebug("Diplo/ER/D", "no listener for " + key);
            return;
        }
        for (JsonArrayListener listener : list) {
            listener.onJsonReceived(body);
        }
    }
}
