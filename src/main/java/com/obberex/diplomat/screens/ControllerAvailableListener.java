package com.obberex.diplomat.screens;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Registered on the controller list in onResume, and also invoked directly when a current
 * controller already exists.
 */
class ControllerAvailableListener implements Dismissible {
		final DashboardFragment dashboard;
		
		/**
		 * A constructor that allows us to define which dashboard a given event is referring to.
		 *
		 * @param dashboard The dashboard to retrieve data for.
		 */
		ControllerAvailableListener(DashboardFragment dashboard) {
			this.dashboard = dashboard;
		}
		
		/**
		 * Called when a current controller is available.
		 *
		 * Loads the dashboard data unless the controller already has rooms and devices,
		 * in which case login is reported as completed. Afterwards the dashboard is registered
		 * for updates of the current controller.
		 */
		@Override
		public void dismiss() {
			DiplomatLog.logDebug( "Diplo/DF/OCA", "onControllerAvailable() entered." );
			DiplomatApplication application = ( DiplomatApplication ) dashboard.getActivity()
					.getApplication();
			Controller controller = application.getSession().getCurrentController();
			DiplomatLog.logDebug( "Diplo/DF/OCV", "currentController: " + controller );

			// A controller with no devices shows progress and loads. One with rooms and
			// devices only reports login. Anything else, including a null controller, loads
			// without progress.
			if ( controller != null && controller.getDeviceCount() == 0 ) {
				DiplomatLog.logDebug( "Diplo/DF/OCV", "going out and getting devices..." );
				application.getUiFlowController()
						.showProgressDialog( "Almost there...", "Setting up the house", true,
						    false
						);
				this.dashboard.loadDashboardData();
			} else if ( controller != null
					&& controller.getRoomManager().getRooms().size() != 0
					&& controller.getDeviceManager().getDevices().size() != 0
					) {
				( ( MainActivity ) dashboard.getActivity() ).createLoginListener();
				DiplomatLog.logDebug( "Diplo/DF/OU", "triggering on login completed" );
				( ( MainActivity ) dashboard.getActivity() ).notifyLoginCompleted();
			} else {
				DiplomatLog.logDebug( "Diplo/DF/OU", "updating all data" );
				dashboard.loadDashboardData();
			}

			//Observe rooms, devices and thermostats of the current controller
			if ( dashboard.getApp().getSession().getCurrentController() != null ) {
				dashboard.getApp().getSession().getCurrentController().getHeader().addListener( "rooms", this.dashboard );
				dashboard.getApp().getSession().getCurrentController().getHeader().addListener( "devices", this.dashboard );
				dashboard.getApp().getSession().getCurrentController().getHeader().addListener( "thermostats", this.dashboard );
				dashboard.getApp().getSession().getCurrentController().getHeader().addListener( Controller.DATA_UPDATE_KEY, this.dashboard );
			}
		}
	}
