/*
 * When the wireless button is tapped, pushes a new WirelessSelectionFragment onto the shared
 * activity's back stack and runs the transaction immediately.
 */
package com.obberex.diplomat.screens;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.hubconnection.WirelessSelectionFragment;

class WirelessClickListener implements View.OnClickListener {
		final ControllerInfoFragment2 fragment;
		
		WirelessClickListener(ControllerInfoFragment2 controllerInfoFragment2) {
			this.fragment = controllerInfoFragment2;
		}
		
		@Override
		public void onClick(View v) {
			WirelessSelectionFragment backWireless = new WirelessSelectionFragment();
			// Added without a tag and with an unnamed back-stack entry, so it cannot be found by
			// tag or popped by name.
			ControllerInfoFragment2.activity.getSupportFragmentManager().beginTransaction().add( R.id.frame_content, backWireless )
			           .addToBackStack( null ).commit();
			ControllerInfoFragment2.activity.getSupportFragmentManager().executePendingTransactions();
		}
	}
