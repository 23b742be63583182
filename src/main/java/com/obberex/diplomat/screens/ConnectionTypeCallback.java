/*
 * Fills in the connection type on the controller info screen from a network configuration reply.
 * onUpdate hides the old label while the request runs. On success, onStop scans the returned
 * interfaces for the first active one. Type 0 is shown as Ethernet and hides the network name row;
 * any other type is shown as WiFi and shows that row with the SSID. Each view access first checks
 * that the fragment still has a view.
 */
package com.obberex.diplomat.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.MultiListener;

import org.json.JSONArray;
import org.json.JSONObject;

class ConnectionTypeCallback implements MultiListener {
		final ControllerInfoFragment2 fragment;
		
		ConnectionTypeCallback(ControllerInfoFragment2 controllerInfoFragment2) {
			this.fragment = controllerInfoFragment2;
		}
		
		@Override
		public void onStart(Object... objects) {
		
		}
		
		@Override
		public void onStop(Object... objects) {
			// Success needs a non-null true flag and a status of 0. On any other reply nothing is
			// touched, so a label hidden by onUpdate stays hidden.
			if ( null != objects[0]
					&& (Boolean) objects[0]
					&& null != objects[1]
					&& ( Integer ) objects[1]
					== 0
					) {
				JSONArray params = ( JSONArray ) objects[2];
				// Stays empty when the payload is null or has no active interface, and the label
				// is then shown blank.
				String connectionType = "";
				if ( null != params ) {
					//The first active interface decides the connection type
					for ( int i = 0; i < params.length(); ++i ) {
						JSONObject jObj = params.optJSONObject( i );
						if ( jObj.optBoolean( "active" ) ) {
							if ( jObj.optInt( "type" ) == 0 ) {
								connectionType = "Ethernet";
								if ( fragment.getView() != null
										&& ( ( LinearLayout ) fragment.getView()
										.findViewById(
												R.id.container_controllerinformation_networkname
										) ).getVisibility() ==
												View.VISIBLE
										) {
									( ( LinearLayout ) fragment.getView()
											.findViewById(
													R.id.container_controllerinformation_networkname
											) ).setVisibility( View.GONE );
								}
							} else {
								connectionType = "WiFi";
								// The SSID is written only when the row switches from gone to
								// visible. If the row was already visible, its earlier text is
								// kept.
								if ( fragment.getView() != null
										&& ( ( LinearLayout ) fragment.getView()
										.findViewById(
												R.id.container_controllerinformation_networkname
										) ).getVisibility() ==
												View.GONE
										) {
									( ( LinearLayout ) fragment.getView()
											.findViewById(
													R.id.container_controllerinformation_networkname
											) ).setVisibility( View.VISIBLE );
									( ( TextView ) fragment.getView()
											.findViewById(
													R.id.label_controllerinformation_networkname
											) ).setText( jObj.optString( "ssid" ) );
								}
							}
							// Only the first active entry counts; later active interfaces are
							// ignored.
							break;
						}
					}
				}
				
				if ( fragment.getView() != null ) {
					if ( ( ( TextView ) fragment.getView()
							.findViewById( R.id.label_controllerinformation_conntype ) )
							.getVisibility() == View.GONE
							) {
						( ( TextView ) fragment.getView()
								.findViewById( R.id.label_controllerinformation_conntype ) )
								.setVisibility( View.VISIBLE );
					}
					( ( TextView ) fragment.getView()
							.findViewById( R.id.label_controllerinformation_conntype ) )
							.setText( connectionType );
				}//view does not exist
			}//connection query fail
		}

		@Override
		public void onUpdate(Object... objects) {
			//Hide the old value
			if ( fragment.getView() != null
					&& ( ( TextView ) fragment.getView()
					.findViewById( R.id.label_controllerinformation_conntype ) )
					.getVisibility() == View.VISIBLE
					) {
				( ( TextView ) fragment.getView()
						.findViewById( R.id.label_controllerinformation_conntype ) )
						.setVisibility( View.GONE );
			}
		}
	}
