/*
 * Turns the hub's system information reply into the current controller's firmware version once the
 * request completes; onStart and onUpdate do nothing.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.FirmwareVersion;

import org.json.JSONArray;

/**
 * Callback for the system information request: hands the hub's reply
 * [{coreSoftwareVersion, coreBuildNumber}] to the current controller as its firmware version.
 */
class SystemInformationCallback implements MultiListener {
		final DiplomatApplication app;

		SystemInformationCallback(DiplomatApplication application) {
			this.app = application;
		}

		@Override
		public void onStart(Object... objects) {
		}

		@Override
		public void onStop(Object... objects) {
			// Expects the reply body as the third argument.
			JSONArray body = ( JSONArray ) objects[2];
			Controller controller = app.getSession().getCurrentController();
			// A null body, a first element that is not a JSON object, or no current controller
			// leaves the controller unchanged.
			if ( body != null && body.optJSONObject( 0 ) != null && controller != null ) {
				FirmwareVersion version = new FirmwareVersion();
				version.mergeFrom( body.optJSONObject( 0 ) );
				controller.setHandler( version );
			}
		}

		@Override
		public void onUpdate(Object... objects) {
		}
	}
