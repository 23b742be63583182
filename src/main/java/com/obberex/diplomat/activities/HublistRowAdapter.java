package com.obberex.diplomat.activities;

import android.widget.RelativeLayout;

import com.obberex.diplomat.adapters.HubListAdapter;
import com.obberex.diplomat.models.Controller;

/**
 * The hub list's rows: tapping a row connects to that hub.
 */
class HublistRowAdapter extends HubListAdapter
{
	HublistRowAdapter(HublistActivity activity, Controller[] controllers)
	{
		super(activity, controllers);
	}
	
	@Override
	protected void updateHeader(Controller controller, RelativeLayout headerView)
	{
		headerView.setOnClickListener(new HublistConnectClickListener(controller));
	}
}
