/*
 * Listener that ignores every start, stop and update event. setEnergySavings passes it with the
 * energy-save flag request, so that request's progress changes nothing on screen.
 */
package com.obberex.diplomat.views;

import com.obberex.diplomat.callbacks2.MultiListener;

class ThermostatNoopCallback implements MultiListener {
	
	final ThermostatDetailView2 owner;
	
	ThermostatNoopCallback(final ThermostatDetailView2 owner) {
		this.owner = owner;
	}
	
	/**
	 * 
	 * @see com.obberex.diplomat.callbacks2.MultiListener#onStart(java.lang.Object[])
	 */
	@Override
	public void onStart(Object... params) {
		//Noop
	}

	/**
	 * 
	 * @see com.obberex.diplomat.callbacks2.MultiListener#onStop(java.lang.Object[])
	 */
	@Override
	public void onStop(Object... params) {
		//Noop
	}

	/**
	 * 
	 * @see com.obberex.diplomat.callbacks2.MultiListener#onUpdate(java.lang.Object[])
	 */
	@Override
	public void onUpdate(Object... params) {
		//Noop
	}

}
