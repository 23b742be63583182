/*
 * Applies a confirmed time zone change to the owning screen. On a successful reply it shows the
 * selected zone's name and makes the selected index the current one.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.callbacks2.MultiListener;

class StatusTextUpdater implements MultiListener {
		final TimeZoneChangeListener parent;
		
		/**
		 * Stores the listener that created this callback.
		 *
		 * @param parent The listener that created this callback
		 * */
		StatusTextUpdater(TimeZoneChangeListener parent) {
			this.parent = parent;
		}
		
		@Override
		public void onStart(Object... params) {
		}
		
		@Override
		public void onStop(Object... params) {
			// A null or short array, a false flag or a nonzero status leaves both the label and
			// the current index unchanged.
			if ( null != params && params.length > 1 && (Boolean) params[0] && (Integer) params[1]
					== 0 ) {
				parent.owner.owner.timeZoneLabel.setText(
						ControllerInfoFragment.TIME_ZONES[parent.owner.owner.selectedTimeZoneIndex]);
				parent.owner.owner.currentTimeZoneIndex = parent.owner.owner.selectedTimeZoneIndex;
			}
		}
		
		@Override
		public void onUpdate(Object... params) {
		}
	}
