/*
 * Keeps the known controllers in an insertion-ordered map keyed by controller name, tracks the
 * name of the current one, and persists the list through AppPreferences. Reads of an empty map
 * reload it from the cached controllers. addController, removeController and reset notify
 * listeners registered under CONTROLLERS_KEY. A second map holds a RequestState per key: addEntry
 * creates it, setEntryValue marks it inactive and stores a code and an optional JSON array, and
 * the getters read them back. startDiscovery runs a network service query whose results go to a
 * ResultForwarder.
 */
package com.obberex.diplomat.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import com.obberex.diplomat.api.BonjourManager;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.sync.RemovalManager;

public class ControllerSession {

	public static final String 		 CONTROLLERS_KEY  	 	  	  = "controllers";
	/**
	 * Insertion order matters because getActiveController falls back to the first value, which is
	 * the earliest controller added.
	 */
	private       LinkedHashMap<String, Controller>      controllerMap;
	private       AppPreferences					     storage  = null;
	private 	  RemovalManager					     discovery;
	
	private       AtomicBoolean 					     busy;
	private 	  PropertyListenerRegistry 			     sessionTracker;

	/**
	 * Null until a controller is added or chosen; reset sets it to "", so getCurrentController
	 * returns null unless some controller is named "".
	 */
	private 	  String                                 currentId;

	private       Map<String, RequestState> 			 entries;
	
	public ControllerSession() {
		DiplomatLog.logDebug("Diplo/ZS/ZS", "new obberex session!");

		controllerMap = new LinkedHashMap<>();
		busy		  = new AtomicBoolean(false);
		entries		  = new HashMap<>();
		// getStore creates the AppPreferences here because storage starts null; later methods read
		// storage directly and rely on this.
		storage		  = getStore();
		sessionTracker = new PropertyListenerRegistry();
		sessionTracker.setOwner(this.getClass().getSimpleName());
		discovery 	  = RemovalManager.getInstance();
	}

	public PropertyListenerRegistry getSessionTracker() {
		return sessionTracker;
	}
	
	public AppPreferences getStore() {
		if(storage == null) {
			storage  = new AppPreferences();
		}
		
		return storage;
	}
	
	public void addEntry(String key) {
		entries.put(key, new RequestState(key));
	}
	
	public void setEntryValue(String key, Integer value) {
		setEntryValue(key, value, null);
	}
	
	/**
	 * An unknown key is ignored, so addEntry must run first; after the update isEntryActive
	 * returns false for this key.
	 */
	public void setEntryValue(String key, Integer value, JSONArray jSONArray) {

		if(entries.containsKey(key)) {
			RequestState s = entries.get(key);
			s.setActive(false);
			s.setCode(value);
			s.setItems(jSONArray);
		}
	}
	
	public boolean isEntryActive(String key) {
		if(entries.containsKey(key)) {
			return entries.get(key).isActive();
		}
		return false;
	}
	
	
	public void removeEntry(String key) {
		if(entries.containsKey(key)) {
			entries.remove(key);
		}
	}

	public Controller getController(String key) {

		return controllerMap.get(key);
	}
	
	/**
	 * Returns null for a key that was never added or has been removed.
	 */
	public Integer getEntryValue(String key) {
		
		if(entries.containsKey(key)) {

			RequestState state = entries.get(key);
			if (state != null) {
				return state.getCode();
			}
		}

	    return null;
	}
	
	public JSONArray getEntryArray(String key) {
		
		if(entries.containsKey(key)) {
			RequestState state = entries.get(key);
			if (state != null) {
				return state.getItems();
			}
			
		}
	    return null;
	}

	public void clearEntries() {
		entries.clear();
	}
	
	/**
	 * An empty map is refilled through addControllers, which also rewrites the cache and may move
	 * currentId to a cached controller whose managers are open.
	 */
	public Controller getCurrentController() {
		
		if(controllerMap.isEmpty()) {
			addControllers(storage.getCachedControllers());
		}

		return currentId  != null ? controllerMap.get(currentId)
									 : null;
	}

	public String getCurrentId() {
		return currentId;
	}

	public boolean isBusy() {
		return busy.get();
	}
	
	public void setBusy(boolean busy) {
		this.busy.set(busy);
	}
	
	public int getControllerCount() {
		return controllerMap.size();
	}
	
	public void reset() {
		for (Controller controller : controllerMap.values()) {
			getSessionTracker().removeListener(ControllerSession.CONTROLLERS_KEY, null);
			controller.clearDevices();
		}
		
		controllerMap.clear();
		// Uses "" rather than null, so getCurrentController still does a map lookup.
		currentId  = "";
		this.sessionTracker.notifyListeners(CONTROLLERS_KEY);
	}
	
	/**
	 * Every controller's managers are closed before the current one is opened; an unknown id
	 * leaves all closed and caches null as the last connected controller.
	 */
	public void setCurrentController(String id) {
		this.currentId  = id;

		for (Controller controller : controllerMap.values()) {
			controller.setManagersOpen(false);
		}
		
		if(getCurrentController() != null) {
			getCurrentController().setManagersOpen(true);	
		}
		
		storage.cacheLastConnectedController(getCurrentController());
	}
	
	/**
	 * Makes the controller with this MAC current; an unknown MAC leaves the current one as it is.
	 */
	public void setCurrentMac(String mac) {
		for (Controller controller : getControllers()) {
			// A null mac matches nothing, and getControllers may first load the cache.
			if (mac != null && mac.equals(controller.getMac())) {
				setCurrentController(controller.getName());
				return;
			}
		}
	}

	public void addController(Controller c) {

		// Only the first controller added becomes current. Unlike removeController, the cache is
		// not rewritten here.
		if(controllerMap.size() == 0) {
			currentId  = c.getName();
		}
		
		controllerMap.put(c.getName(), c);
		sessionTracker.notifyListeners(CONTROLLERS_KEY);
	}

	/**
	 * The current id ends up as the last listed controller with open managers. Only the passed
	 * list is cached, not the whole map, and no listeners are notified.
	 */
	public void addControllers(ArrayList<Controller> controllers) {
		
		// Add controllers to the controller map.
		for (Controller controller : controllers) {
			
			// If there was a last synced controller store it whilst adding to list.
			if (controller.isManagersOpen()) {
				currentId  = controller.getName();
			}
			
			controllerMap.put(controller.getName(), controller);
		}
			
		saveControllers(controllers);
	}

	public void saveControllers(ArrayList<Controller> controllers) {
		storage.cacheControllers(controllers);
	}

	public void removeController(String id) {
		controllerMap.remove(id);
		saveControllers(new ArrayList<Controller>(controllerMap.values()));
		sessionTracker.notifyListeners(CONTROLLERS_KEY);
	}

	public Collection<Controller> getControllers() {
		
		// Fills the map from the cache without changing currentId or rewriting the cache, unlike
		// addControllers.
		if(controllerMap.isEmpty() && !storage.getCachedControllers().isEmpty()) {
			for (Controller controller : storage.getCachedControllers()) {
				controllerMap.put(controller.getName(), controller);
			}
		}
		
		return controllerMap.values();
	}
	
	public boolean hasController(String name) {
		for (Controller c : getControllers()) {
			if(c.getName().equals(name)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Prefers the last connected controller from storage, then the first controller in map order,
	 * else null.
	 */
	public Controller getActiveController(){
	    Controller c  = storage.getLastConnectedController();
        
	    if(c == null) {
	        Collection<Controller> controllers  = this.getControllers();
    	    c = controllers.isEmpty() ? null : controllers.iterator().next();
    	}
    	
	    return c;
	}
	
	public void startDiscovery(boolean clear, DualListener listener) {
    	BonjourManager.getInstance().queryServices("_diplomat._tcp.local.", clear, new ResultForwarder(this, listener), false, true);
	}

}
