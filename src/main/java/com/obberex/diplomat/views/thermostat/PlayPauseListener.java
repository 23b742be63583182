/*
 * Forwards play/pause checkbox changes to the owning item view's controller: checked sends
 * "pause", unchecked sends "play", and changes made while the owner is updating its view are
 * ignored.
 */
package com.obberex.diplomat.views.thermostat;

import android.widget.CompoundButton;

class PlayPauseListener implements CompoundButton.OnCheckedChangeListener {
	final AudioDeviceViewFactory.AudioDeviceItemView owner;
	PlayPauseListener(AudioDeviceViewFactory.AudioDeviceItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!owner.updatingView) {
			String radioCheckedState = isChecked ? "pause" : "play";
			owner.controller.setPlayState(radioCheckedState, null);
		}
	}
}
