/*
 * Shows details for one controller chosen by name: its name or display name, a status such as
 * Connected Remote or Online Local, build number, hardware version and connection type, plus
 * connect, edit and Ethernet/WiFi buttons. onCreate takes the name from the arguments or saved
 * state and resolves it through the session. onCreateView builds the view and wires the package's
 * click listeners. onVisible re-reads the controller and decides which rows show; for the current
 * controller it starts a request whose ConnectionTypeCallback fills in the connection type later.
 * The static activity field is shared with those listeners, which use its fragment manager.
 */
package com.obberex.diplomat.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.api.ConnectionState;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.controllerregistration.ControllerSuccessFragment;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.LabeledItem;
import com.obberex.diplomat.models.UpdateBroadcaster;
import com.obberex.diplomat.security.NetworkInfoHelper;

import com.obberex.diplomat.commands2.Message2;

/**
 * This fragment shows information about a hub: its name, connection status, build number,
 * hardware version and network configuration.
 */
public class ControllerInfoFragment2 extends BaseFragment {

	/**
	 * A key for getting the controller name from either the arguments or the saved state.
	 */
	private static final String CONTROLLER_NAME_KEY = "controllerName";
	/**
	 * Resolved from the session by name. onCreate keeps an existing instance instead of looking it
	 * up again, and the click listeners read this field directly.
	 */
	Controller            controller;
	/**
	 * Set only when onCreate looks the controller up, and written back in onSaveInstanceState
	 * under the same key.
	 */
	private String controllerName;


	/**
	 * The Activity we're attached to.
	 *
	 */
	static FragmentActivity activity;

	/**
	 * Passes the name through the arguments bundle so it is still available when the framework
	 * re-creates the fragment.
	 */
	public static ControllerInfoFragment2 newInstance(String name) {
		ControllerInfoFragment2 f = new ControllerInfoFragment2();

		Bundle args = new Bundle();
		args.putString( CONTROLLER_NAME_KEY, name );
		f.setArguments( args );

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overwrites the shared static reference, so the most recently attached instance decides
		// which activity every listener in this package uses.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Other instances may still be attached to this activity, so it is let go only when it
		// finishes.
		if ( activity != null && activity == getActivity() && activity.isFinishing() ) {
			activity = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		// Saved state takes priority over the arguments; both carry the name under
		// CONTROLLER_NAME_KEY.
		Bundle bundle = savedInstanceState;
		if ( null == bundle ) {
			if ( getArguments() != null ) {
				bundle = getArguments();
			}
		}
		if ( null != bundle && controller == null ) {
			controllerName = bundle.getString( CONTROLLER_NAME_KEY );

			controller = this.getApp().getSession().getController( controllerName );
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		boolean isCurrentController = controller.getIdentifier()
				.equals( getApp().getSession().getCurrentController().getIdentifier() );

		// The enabled flag is treated as local reachability and the visible flag as remote
		// reachability, matching the Local and Remote suffixes built in onVisible.
		LabeledItem    networkInfo   = NetworkInfoHelper.getNetworkInfo( controller );
		final boolean connectEnabled = networkInfo.isEnabled();
		final boolean visible        = networkInfo.isVisible();

		final View view = inflater.inflate( R.layout.fragment_controllerinformation, container,
		                                    false );

		// Build number and hardware version are filled in only when the controller has a handler;
		// otherwise the layout's defaults remain.
		if ( controller.getHandler() != null ) {
			final TextView buildNumber = ( TextView ) view
					.findViewById( R.id.label_controllerinformation_buildnumber );
			buildNumber.setText( controller.getHandler().getVersionString() );

			// Formed from the enum constant name, a dash and the numeric version; for example, a
			// constant X with version 2 gives X-2.
			String version = controller.getHwVersion().name() + "-" + Integer
					.toString( controller.getHwVersion().getVersion() );

			final TextView hwVersion = ( TextView ) view
					.findViewById( R.id.label_controllerinformation_hardwareversion );
			hwVersion.setText( version );
		}

		( ( Button ) view.findViewById( R.id.button_controllerinformation_connect ) )
				.setOnClickListener( new ConnectClickListener( this, connectEnabled, visible ) );

		( ( Button ) view.findViewById( R.id.button_controllerinformation_edit ) )
				.setOnClickListener( new EditClickListener( this ) );
		(( Button ) view.findViewById( R.id.button_controllerinformation_edit )).setOnLongClickListener(
				new AdvancedInfoLongClickListener(this));
		configureConnectionButtons( view );

		return view;
	}

	private void configureConnectionButtons(View v) {
		// Controllers without WiFi cannot switch connection type, so both buttons and the
		// connection-change text are hidden. Otherwise the buttons open the Ethernet or wireless
		// setup flows.
		if ( !controller.hasWifi() ) {
			v.findViewById( R.id.button_controllerinformation_ethernet ).setVisibility( View.GONE );
			v.findViewById( R.id.button_controllerinformation_wireless ).setVisibility( View.GONE );
			v.findViewById( R.id.text_controllerinformation_connectionChange )
					.setVisibility( View.GONE );

		} else {
			((Button)v.findViewById( R.id.button_controllerinformation_ethernet )).setOnClickListener(new EthernetClickListener(this));
			((Button)v.findViewById( R.id.button_controllerinformation_wireless )).setOnClickListener(new WirelessClickListener(this));
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu( menu );
		if ( controller != null ) {
			// getBoolean may return null, so it is checked before unboxing. The migrate item is
			// only ever made visible here, never hidden again.
			if ( controller.getBoolean( "canMigrate" ) != null
					&& controller.getBoolean( "canMigrate" )
					) {
				menu.findItem( R.id.menu_migratehub ).setVisible( true );
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Handle item selection
		switch ( item.getItemId() ) {
			case R.id.menu_migratehub:
				// Offers migration for this controller's MAC address, using the shared static
				// activity.
				ControllerSuccessFragment.showMigrationDialog(activity,
				                                              controller.getMac(), true,
				                                              getString( R.string.yes ),
				                                              getString( R.string.cancel )
				);
				break;
			default:
				result = super.onOptionsItemSelected( item );
		}
		return result;
	}

	/*
	 * Loads connection info from the API.
	 */
	private void loadConnectionInfo() {
		Message2 connectionInfoRequest = RequestFactory
				.createNetworkConfigurationGetRequest();
		// The reply goes to ConnectionTypeCallback, which updates this fragment's view once the
		// request completes.
		ConnectWaitTask connectionInfoFetcher = new ConnectWaitTask( getApp(), connectionInfoRequest, new ConnectionTypeCallback(this) );
		connectionInfoFetcher.execute();
	}

	@Override
	public void onVisible() {
		final View v = this.getView();
		if ( v != null ) {
			if ( controller != null ) {
				// Re-fetches the controller by name so the screen reflects the session's latest
				// controller object rather than the instance resolved in onCreate.
				controller = this.getApp().getSession().getController( controller.getName() );
			}
			boolean isCurrentController = controller.getIdentifier()
					.equals( this.getApp().getSession().getCurrentController().getIdentifier() );

			UpdateBroadcaster networkInfo = NetworkInfoHelper.getNetworkInfo( controller );
			final boolean connectEnabled  = networkInfo.isEnabled();
			final boolean visible         = networkInfo.isVisible();

			// There are three cases. An unreachable controller hides the buttons and detail rows.
			// The current controller hides only the connect button and loads its connection type.
			// Any other reachable controller hides the same rows as the unreachable case.
			if ( !connectEnabled && !visible ) {
				v.findViewById( R.id.layout_controllerinformation_buttonset )
						.setVisibility( View.GONE );
				v.findViewById( R.id.text_controllerinformation_connectionChange )
						.setVisibility( View.GONE );
				v.findViewById( R.id.container_controllerinformation_connectiontype )
						.setVisibility( View.GONE );
				v.findViewById( R.id.container_controllerinformation_buildnumber )
						.setVisibility( View.GONE );
				v.findViewById( R.id.container_controllerinformation_hardwareversion )
						.setVisibility( View.GONE );
			} else if ( isCurrentController ) {
				v.findViewById( R.id.button_controllerinformation_connect )
						.setVisibility( View.GONE );
				loadConnectionInfo();
			} else {
				v.findViewById( R.id.layout_controllerinformation_buttonset )
						.setVisibility( View.GONE );
				v.findViewById( R.id.text_controllerinformation_connectionChange )
						.setVisibility( View.GONE );
				v.findViewById( R.id.container_controllerinformation_connectiontype )
						.setVisibility( View.GONE );
				v.findViewById( R.id.container_controllerinformation_buildnumber )
						.setVisibility( View.GONE );
				v.findViewById( R.id.container_controllerinformation_hardwareversion )
						.setVisibility( View.GONE );
			}

			//Reachable locally but not remotely: hide the connection controls
			if ( connectEnabled ) {
				if ( !visible ) {
					v.findViewById( R.id.layout_controllerinformation_buttonset )
							.setVisibility( View.GONE );
					v.findViewById( R.id.text_controllerinformation_connectionChange )
							.setVisibility( View.GONE );
				}
			}

			// Without an internet connection the edit button is hidden, since its listener opens a
			// web page.
			if ( !ConnectionState.getInstance().isInternetConnected() ) {
				v.findViewById( R.id.button_controllerinformation_edit ).setVisibility( View.GONE );
			}

			// Status is built from two parts. For example, the current controller reachable
			// remotely gives Connected Remote, and one reachable only locally gives Online Local.
			// The Remote suffix wins when both flags are set.
			String status;

			//Set controller status
			if ( DiplomatApplication.getInstance().getSession().getCurrentController().getIdentifier()
					.equals( controller.getIdentifier() ) ) {
				status = "Connected";
			} else if ( !connectEnabled && !visible ) {
				status = "Unavailable";
			} else {
				status = "Online";
			}

			if ( visible ) {
				status = status + " Remote";
			} else if ( connectEnabled ) {
				status = status + " Local";
			}
			//Connection type is set when we receive a callback

			//if there is no display name, use the controller name instead
			if ( controller.getDisplayName() != null && controller.getDisplayName().isEmpty()
					== false ) {
				( ( TextView ) v.findViewById( R.id.label_controllerinformation_name ) )
						.setText( controller.getDisplayName() );
			} else {
				( ( TextView ) v.findViewById( R.id.label_controllerinformation_name ) )
						.setText( controller.getName() );
			}

			( ( TextView ) v.findViewById( R.id.label_controllerinformation_status ) )
					.setText( status );
		}
		super.onVisible();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		//Store the controller name
		outState.putString( CONTROLLER_NAME_KEY, controllerName );

		super.onSaveInstanceState( outState );
	}

	@Override
	public String getScreenName() {
		return getString( R.string.analytics_screen_hubinfo );
	}
}
