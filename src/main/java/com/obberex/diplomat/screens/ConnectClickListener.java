/*
 * Handles the connect button on the controller info screen. When the controller can be reached
 * neither locally nor remotely, it explains this in a dialog naming the hub model. Otherwise it
 * ends the current session, starts a connection to this controller by name and unwinds the back
 * stack.
 */
package com.obberex.diplomat.screens;

import android.app.AlertDialog;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.category.HubModel;

class ConnectClickListener implements View.OnClickListener {
		final ControllerInfoFragment2 fragment;
		final boolean connectEnabled;
		final boolean networkVisible;
		
		ConnectClickListener(ControllerInfoFragment2 controllerInfoFragment2, boolean connectEnabled, boolean networkVisible) {
			this.fragment = controllerInfoFragment2;
			this.connectEnabled = connectEnabled;
			this.networkVisible = networkVisible;
		}
		
		@Override
		public void onClick(View v) {
			//If we cannot get to the controller we shouldn't be able to connect.
			if ( !connectEnabled && !networkVisible ) {
				AlertDialog.Builder alert = new AlertDialog.Builder( ControllerInfoFragment2.activity );
				HubModel model = fragment.controller.getHwVersion();
				String modelString = fragment.getString( model.getNameResId() );
				String content = fragment.getString( R.string.text_hublistdetail_content );
				String message = String.format( content, modelString );
				alert.setMessage( message ).setTitle( R.string.text_hublistdetail_title );
				alert.setPositiveButton( R.string.ok, null );
				AlertDialog dialog = alert.create();
				dialog.show();
			} else {
				//If we press connect we might be looking at either a local unit or one we're
				// trying to connect to remotely
				MainActivity activity = ( ( MainActivity ) ControllerInfoFragment2.activity );
				( ( DiplomatApplication ) activity.getApplication() ).endSession2();
				ConnectionManager.connectToHub( fragment.controller.getName() );
				activity.pushEmptyEntry();
				// The count is read after pushEmptyEntry, so anything that call adds to the back
				// stack is included in the number popped.
				activity.popBackStackTimes( activity.getSupportFragmentManager().getBackStackEntryCount() );
			}
		}
	}
