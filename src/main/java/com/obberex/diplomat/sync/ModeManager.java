/*
 * Holds the available modes, which are Routines, in one shared, lazily created instance and tracks
 * which mode is current. register attaches ModeChangeListener to the list and routes both mode
 * list replies and mode data updates from the socket event router to ModeListHandler, which fills
 * the list. ModeChangeListener then makes an active routine current, and every added Dismissible
 * is dismissed. unregister undoes this wiring and empties the list.
 */
package com.obberex.diplomat.sync;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.collections.NameSortedList;
import com.obberex.diplomat.models.Routine;

import java.util.LinkedList;

import lib.zonoff.diplomat.accessories.EventKey;

/**
 * The ModeManager class implements the Singleton pattern around retrieval of Modes and tracking of the current Mode. Modes are just a type of Routine
 */
public class ModeManager {
	
	
	/** A singleton instance of this class */
	private static ModeManager instance = null;
	
	//event keys the mode list handler is registered for
	private static final EventKey modeListRequest = new EventKey("message", "ModeGetList", "ModeInfoType");
	/**
	 * Both keys feed the same handler, so a full list reply and a pushed update are merged into
	 * the list in the same way.
	 */
	private static final EventKey modeUpdateEvent = new EventKey("DataUpdate", "DataUpdate", "ModeInfoType");
	
	private ModelListener modeChangeListener = new ModeChangeListener(this);
	
	private JsonArrayListener modeListHandler = new ModeListHandler(this);

	/** These are the modes that are available. */
	NameSortedList modes = new NameSortedList();
	
	private Routine currentMode;
	
	private LinkedList<Dismissible> listeners = new LinkedList<Dismissible>();
	
	public static ModeManager getInstance() {
		if (instance == null) {
			instance = new ModeManager();
		}
		
		return instance;
	}
	
	private ModeManager() {}
	
	/**
	 * A listener that is already present, as judged by equals, is not added again, so each
	 * listener is dismissed only once per change.
	 */
	public void addListener(Dismissible listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(Dismissible listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	private void notifyListeners() {
		for (Dismissible listener : listeners) {
			listener.dismiss();
		}
	}
	
	public void register() {
		
		modes.addListener(modeChangeListener);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(modeListRequest, modeListHandler);		
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(modeUpdateEvent, modeListHandler);
	}
	
	/**
	 * The change listener is removed before the list is cleared, so clearing does not reach it;
	 * currentMode is left as it was.
	 */
	public void unregister() {		
		
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(modeListRequest, modeListHandler);
		DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(modeUpdateEvent, modeListHandler);
		
		modes.removeListener(modeChangeListener);

		clearModes();
	}
	
	private void clearModes() {
		modes.clear();
	}
	
	public Routine getCurrentMode() {
		return currentMode;
	}
	
	public NameSortedList getModes() {
		return modes;
	}
	
	public Routine getMode(Integer id) {
		return (Routine)modes.getById(id);
	}
	
	/**
	 * Dismisses each listener, then returns the mode that was current before, which is null on the
	 * first call.
	 */
	Routine setCurrentMode(Routine mode) {
		Routine old = currentMode;
		currentMode = mode;
		
		notifyListeners();
		
		return old;
	}
}
