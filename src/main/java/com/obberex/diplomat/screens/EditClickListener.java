package com.obberex.diplomat.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DiplomatLog;

class EditClickListener implements View.OnClickListener {
		final ControllerInfoFragment2 fragment;
		
		/**
		 * Stores the fragment that owns the edit button.
		 *
		 * @param fragment The edit button's parent fragment.
		 */
		EditClickListener(ControllerInfoFragment2 fragment) {
			this.fragment = fragment;
		}
		
		/**
		 * Opens the web application in a browser.
		 *
		 * @param view The view that received the click event.
		 */
		@Override
		public void onClick(View view) {
			// The analytics press is recorded before the browser is launched.
			DiplomatLog.logDebug( "Diplo/CIF", "directing to the web application" );
			fragment.getApp().trackButtonPressById( R.string.analytics_cat_hubconfig,
			                                 R.string.analytics_press_hubedit );
			// The target URL comes from the help_link_url string resource.
			Intent intent = new Intent( Intent.ACTION_VIEW,
			                            Uri.parse( fragment.getResources()
					                                           .getString(R.string.help_link_url)
			                            )
			);
			// startActivity throws if no installed app can handle ACTION_VIEW for this URL.
			fragment.startActivity( intent );
		}
	}
