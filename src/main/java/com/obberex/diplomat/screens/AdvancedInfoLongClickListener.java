/*
 * On a long press of the controller info screen's edit button, pushes a fresh
 * ControllerInfoFragment titled Advanced Info onto the shared activity's back stack.
 */
package com.obberex.diplomat.screens;

import android.view.View;

import com.legrand.intuity.R;

class AdvancedInfoLongClickListener implements View.OnLongClickListener {
		final ControllerInfoFragment2 fragment;
		
		AdvancedInfoLongClickListener(ControllerInfoFragment2 controllerInfoFragment2) {this.fragment = controllerInfoFragment2;}
		
		@Override
		public boolean onLongClick(View v) {
			BaseFragment advancedInfoFragment = new ControllerInfoFragment();
			advancedInfoFragment.setTitle( "Advanced Info" );
			advancedInfoFragment.setSubtitle( null );
			// The title doubles as the fragment tag and the back-stack name, so the new screen can
			// be found and popped by that text.
			String tag = advancedInfoFragment.getTitle().toString();
			ControllerInfoFragment2.activity.getSupportFragmentManager()
			                .beginTransaction()
					.add( R.id.frame_content, advancedInfoFragment, tag )
					.addToBackStack( tag )
					.commit();
			ControllerInfoFragment2.activity.getSupportFragmentManager().executePendingTransactions();
			return true;
		}
	}
