package com.obberex.diplomat.activities;

import android.view.View;

import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.models.Controller;

/**
 * Row handler that connects to the chosen hub by name.
 */
class HublistConnectClickListener implements View.OnClickListener
{
	final Controller controller;
	
	HublistConnectClickListener(Controller controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void onClick(View v)
	{
		ConnectionManager.connectToHub(controller.getName());
	}
}
