/*
 * Receives the result of an advanced-info request for a ControllerInfoFragment. It either hands
 * the returned JSON array to ControllerInfoFragment.applyInfo or shows a long toast through the
 * application context.
 */
package com.obberex.diplomat.screens;

import android.widget.Toast;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONArray;

class AdvancedInfoCallback implements MultiListener {
		final ControllerInfoFragment fragment;
		
		/**
		 * Stores the fragment this callback updates.
		 *
		 * @param fragment The fragment we're updating
		 * **/
		AdvancedInfoCallback(ControllerInfoFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onStart(Object... params) {
		}
		
		@Override
		public void onStop(Object... params) {
			// Expects params to be a success flag, an integer status where 0 means success, and
			// the JSON payload. All three checks must pass, so a null payload also ends in the
			// toast.
			if ( ( Boolean ) params[0]
					&& ( int ) params[1]
					== 0
					&& ( params[2] ) != null
					) {
				ControllerInfoFragment.applyInfo( fragment, ( JSONArray ) params[2] );
			} else {
				Toast.makeText( DiplomatApplication.getInstance(),
				                "Sorry, couldn't get advanced info.",
				                Toast.LENGTH_LONG
				).show();
			}
		}
		
		@Override
		public void onUpdate(Object... params) {
			DiplomatLog.logDebug( "Diplo/CAIF/U", "cancelled info task" );
		}
	}
