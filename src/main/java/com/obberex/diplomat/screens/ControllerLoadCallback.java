/*
 * Ends the dashboard's loading flow once the thermostat list request completes, hiding the
 * progress dialog and telling the activity that login is complete.
 */
package com.obberex.diplomat.screens;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.callbacks2.MultiListener;

class ControllerLoadCallback implements MultiListener {
		final DashboardFragment dashboard;
		final DiplomatApplication app;
		
		
		ControllerLoadCallback(DashboardFragment dashboard, DiplomatApplication application) {
			this.dashboard = dashboard;
			this.app = application;
		}
		
		@Override
		public void onStart(Object... objects) {
		}
		
		@Override
		public void onStop(Object... objects) {
			//Thermostats are loaded: finish the loading flow and notify the activity
			app.getUiFlowController().hideProgressDialog();
			// The reply is never inspected, so any completion dismisses the dialog. The activity
			// check skips the login notice when the fragment is detached.
			if ( dashboard.getActivity() != null ) {
				( ( MainActivity ) dashboard.getActivity() ).notifyLoginCompleted();
			}
		}
		
		@Override
		public void onUpdate(Object... objects) {

		}
	}
