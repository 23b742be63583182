/*
 * Opens the Ethernet connection instructions from the controller info screen. It builds a message
 * naming the current controller's hardware model between two fixed strings. It then pushes an
 * EthernetConnectingFragment titled Connect Ethernet onto the shared activity's back stack and
 * runs the transaction at once.
 */
package com.obberex.diplomat.screens;

import android.view.View;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.hubconnection.EthernetConnectingFragment;
import com.obberex.diplomat.instructions.TwoButtonInstructionFragment;
import com.obberex.diplomat.models.ButtonBinder;

class EthernetClickListener implements View.OnClickListener {
		final ControllerInfoFragment2 parent;
		
		EthernetClickListener(ControllerInfoFragment2 controllerInfoFragment2) {
			this.parent = controllerInfoFragment2;
		}
		
		@Override
		public void onClick(View v) {
			final ButtonBinder[] buttonLabels = {
					new ButtonBinder( R.string.button_ethernetconnectionfinal_right,
					                  R.drawable.selector_button_action,
					                  R.color.button_text_light
					),
					new ButtonBinder( R.string.button_ethernetconnectionfinal_left,
					                  R.drawable.selector_button_action_inverse,
					                  R.color.button_text_dark
					)
			};
			DiplomatApplication app = DiplomatApplication.getInstance();
			String content = parent.getString( R.string.content_ethernetconnectionfinal );
			// The model comes from the session's current controller, not from the info screen's
			// own controller. The result is the intro, the model name and the remainder joined by
			// single spaces.
			content += " " + parent.getString( app.getSession().getCurrentController().getHwVersion()
			                                                  .getNameResId()
			);
			content += " " + parent.getString( R.string.remainder_content_ethernetconnectionfinal
			);
			EthernetConnectingFragment backWired = new EthernetConnectingFragment(
					parent.getString( R.string.title_ethernetconnectionfinal ), content,
					buttonLabels
			);
			
			backWired.setTitle( "Connect Ethernet" );
			backWired.setSubtitle( null );
			// TwoButtonInstructionFragment's tag is used for both the fragment and its back-stack
			// entry.
			ControllerInfoFragment2.activity.getSupportFragmentManager()
					.beginTransaction()
			                .add( R.id.frame_content, backWired, TwoButtonInstructionFragment.TAG )
			                .addToBackStack( TwoButtonInstructionFragment.TAG )
			                .commit();
			// Runs the committed transaction now instead of waiting for the main thread to pick it
			// up later.
			ControllerInfoFragment2.activity.getSupportFragmentManager().executePendingTransactions();
		}
	}
