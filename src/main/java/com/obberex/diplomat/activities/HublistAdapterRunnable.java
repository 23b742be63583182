/*
 * Rebuilds HublistActivity's list from a snapshot array of the session's controllers, installs the
 * new adapter and hides the progress dialog. It touches views, so it must run on the UI thread.
 */
package com.obberex.diplomat.activities;

import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.adapters.HubListAdapter;
import com.obberex.diplomat.models.Controller;

class HublistAdapterRunnable implements Runnable
{
	final HublistActivity activity;
	
	HublistAdapterRunnable(HublistActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.adapter = new HublistRowAdapter(activity, DiplomatApplication.getInstance().getSession().getControllers().toArray(new Controller[0]));
		activity.hubListView.setAdapter(activity.adapter);
		((TextView)activity.findViewById(R.id.message_hublist_top)).setText(activity.getResources().getString(activity.adapter.getCount() > 1 ? R.string.text_hublist_message_short : R.string.text_hublist_message_long));
		DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
	}
}
