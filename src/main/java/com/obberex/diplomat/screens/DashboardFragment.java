/*
 * Shows the dashboard's tile grid and drives the data load after sign-in. onResume registers a
 * listener for the session's controllers and fires it at once if a current controller already
 * exists. That listener either reports login or calls loadDashboardData, which starts device,
 * thermostat and system-information requests plus room, activity and mode loads. This fragment is
 * itself the callback for the device list and for controller header changes, and each callback
 * redraws the tiles. onPause undoes both registrations, and onVisible may push the wireless setup
 * or tutorial screen on top.
 */
package com.obberex.diplomat.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.adapters.TileGridAdapter;
import com.obberex.diplomat.callbacks.ActivityRequests;
import com.obberex.diplomat.callbacks.ApiCalls;
import com.obberex.diplomat.callbacks.ModeRequests;
import com.obberex.diplomat.callbacks.RoomRequests;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.hubconnection.WifiConnectFragment;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.models.NotificationSettings;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.signin.TutorialFragment;

public class DashboardFragment extends BaseFragment implements MultiListener, Dismissible {
	public static final String TAG = "DashboardFragment";
	//Keeps track of whether this is the first visible frame change
	private boolean firstRun = true;
	
	//The adapter that retrieves and displays tiles in the fragment.
	private TileGridAdapter adapter;
	
	//Is triggered when a current controller becomes available.
	private Dismissible controllerListener = new ControllerAvailableListener( this );
	/**
	 * Kept so that orientation changes can adjust the column count.
	 */
	GridView gridView;
	
	//Fragment overrides
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.setRootFragment( true );
		this.setActionbarBackgroundLevel( 2 );
		final View view = inflater.inflate( R.layout.fragment_dashboard, container, false );
		// Created fresh with each view. The callbacks and onVisible below use it, so they assume
		// onCreateView has already run.
		adapter = new TileGridAdapter( this.getActivity() );
		( ( GridView ) view.findViewById( R.id.grid_dashboard_2 ) ).setAdapter( adapter );
		gridView = ( GridView ) view.findViewById( R.id.grid_dashboard_2 );
		
		SharedPreferences prefs = this.getActivity()
				.getApplicationContext()
				.getSharedPreferences( "MyPreferences", Context.MODE_PRIVATE );
		// A one-time flag. When set, it is cleared first, then the notification, LED and vibration
		// settings are each turned on and saved, so this runs once per request.
		if ( prefs.getBoolean( "requestedPushNotifications", false ) ) {
			DiplomatLog.logDebug( "DashboardFragment", "Setting up push notifications" );
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean( "requestedPushNotifications", false );
			edit.apply();
			
			NotificationSettings.getInstance().setNotificationEnabled( true );
			NotificationSettings.getInstance().saveNotificationEnabled();
			NotificationSettings.getInstance().setLedEnabled( true );
			NotificationSettings.getInstance().saveLedEnabled();
			NotificationSettings.getInstance().setVibrateEnabled( true );
			NotificationSettings.getInstance().saveVibrateEnabled();
		}
		return view;
	}
	
	
	public void refreshTiles() {
		DiplomatLog.logDebug( "Diplo/DF/U", "updating dashboard" );
		// Only asks the adapter to redraw from its current data; nothing is fetched.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated( savedInstanceState );
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState( outState );
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		DiplomatLog.logDebug( "Diplo/DF/OC", "onCreate called." );
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DiplomatLog.logDebug( "Diplo/DF/OD", "onDestroy called." );
	}

	@Override
	public void onResume() {
		super.onResume();

		DiplomatLog.logDebug( "Diplo/DF/OR", "onResume() entered." );
		DiplomatLog.logDebug( "Diplo/DF/OR", "Authenticated! Looking for available controllers." );

		DiplomatApplication application = ( DiplomatApplication )this.getActivity().getApplication();

		//Listen for controllers; if there already is a current controller, handle it right away
		application.getSession().getSessionTracker().addListener( "controllers", controllerListener );
		// Registering first and then firing directly covers a controller that was already current
		// before this screen resumed.
		if ( application.getSession().getCurrentController() != null ) {
			controllerListener.dismiss();
		}

		if ( this.getActivity() != null ) {
			MainActivity mainActivity = ( MainActivity ) this.getActivity();
			// Runs on each resume; ControllerAvailableListener may call it again in its
			// already-loaded branch.
			mainActivity.createLoginListener();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		( ( DiplomatApplication ) this.getActivity().getApplication() )
				.getSession().getSessionTracker().removeListener( "controllers", controllerListener );

		// Removes this fragment from every key of the current controller's header, undoing the
		// four registrations added when the controller became available.
		if ( getApp().getSession().getCurrentController() != null ) {
			getApp().getSession().getCurrentController().getHeader().removeListenerFromAll( this );
		}
 	}

	//End Fragment overrides

	/**
	 * Fetches the data required on the dashboard fragment.
	 **/
	final void loadDashboardData() {
		DiplomatApplication application = ( ( DiplomatApplication ) this.getActivity()
				.getApplication() );
		// The device list reply comes back to this fragment's onStop, which redraws the tiles and
		// logs the device count.
		ConnectWaitTask listFetcher = new ConnectWaitTask( application,
		                                                                        RequestFactory
				                                                      .createDeviceGetListRequest(),
		                                                                        this
		);
		listFetcher.execute();
		//The thermostat callback completes the login flow
		ConnectWaitTask thermostatFetcher = new ConnectWaitTask
				( application, RequestFactory.createThermostatListRequest(),
				  new ControllerLoadCallback( this, application )
		);
		thermostatFetcher.execute();
		// The four loads below are started without any reference to this fragment.
		RoomRequests.loadRooms( null );
		ActivityRequests.loadActivities( null, ActivityFilter.All_Activities );
		ApiCalls.loadRooms( null );
		ModeRequests.loadModes( false, null );
		// The system information reply becomes the current controller's firmware version.
		ConnectWaitTask sysInfoGet = new ConnectWaitTask
				( application,
				  RequestFactory.createSystemInformationRequest(),
				  new SystemInformationCallback( application )
		);
		sysInfoGet.execute();
	}
	
	//Controller Event Functionality
	
	@Override
	public void onStart(Object... objects) {
	}
	
	@Override
	public void onStop(Object... objects) {
		//Re-update all tiles
		adapter.notifyDataSetChanged();
		// logDeviceCount exists only on MainActivity, so other host activities just get the tile
		// redraw.
		if ( this.getActivity() instanceof MainActivity ) {
			( ( MainActivity ) this.getActivity() ).logDeviceCount();
		}
	}
	
	@Override
	public void onUpdate(Object... objects) {
		//Re-update all tiles
		adapter.notifyDataSetChanged();
		if ( this.getActivity() instanceof MainActivity ) {
			( ( MainActivity ) this.getActivity() ).logDeviceCount();
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		adapter.refresh();
		// A pending wireless setup takes priority, and the connection-type chooser is pushed on
		// every visit while that flag is set. Otherwise the tutorial shows once per fragment
		// instance, guarded by firstRun, and only if the store says it has not been seen.
		if ( getApp().getSession().getStore() != null && getApp().getSession().getStore().isWirelessSetupPending() ) {
			// Three buttons for the chooser; the last one uses the inverse action style.
			final ButtonBinder[] buttonLabels = {
					new ButtonBinder( R.string.button_wifichoosetype_right,
					                  R.drawable.selector_button_action,
					                  R.color.button_text_light
					),
					new ButtonBinder( R.string.button_wifichoosetype_middle,
					                  R.drawable.selector_button_action,
					                  R.color.button_text_light
					),
					new ButtonBinder( R.string.button_wifichoosetype_left,
					                  R.drawable.selector_button_action_inverse,
					                  R.color.button_text_dark
					)
			};
			String titleStr = this.getString( R.string.title_wirelessconnectiontype );
			String contentStr = this.getString( R.string.content_wirelessconnectiontype );
			// Added under WifiConnectFragment's tag with a matching back-stack name, so it can be
			// popped by that name.
			WifiConnectFragment connType = new WifiConnectFragment( titleStr, contentStr, buttonLabels );
			this.getActivity().getSupportFragmentManager().beginTransaction().add( R.id
					                           .frame_content, connType,
			                                                       WifiConnectFragment.fragmentTag )
					.addToBackStack( WifiConnectFragment.fragmentTag ).commit();
		} else if ( ( getApp().getSession().getStore() != null ) && !( getApp().getSession().getStore() )
				.hasSeenTutorial() && firstRun ) {
			// Cleared before the title count is checked, so an empty tutorial is still not retried
			// on later visits.
			firstRun = false;

			// The tutorial is skipped when the title array is empty; the typed array is recycled
			// right after its length is read.
			TypedArray tutorialTitles = getApp().getResources().obtainTypedArray( R.array.tutorial_titles );
			int tutorialTitleCount = tutorialTitles.length();
			tutorialTitles.recycle();
			if ( tutorialTitleCount != 0 ) {
				this.getActivity().getSupportFragmentManager().beginTransaction()
						.add( R.id.frame_content, new TutorialFragment() )
						.addToBackStack( null ).commit();
			}
		}
	}

	@Override
	public void dismiss() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public String getScreenName() {
		return getString( R.string.analytics_screen_tiles );
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the current configuration rather than newConfig. Portrait gets 3 columns and any
		// other orientation gets 4.
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
			gridView.setNumColumns( 3 );
		} else {
			gridView.setNumColumns( 4 );
		}
		super.onConfigurationChanged( newConfig );
	}


}
