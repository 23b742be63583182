/*
 * Ethernet instruction step. After the right button connects to the hub, bindButtons loads hub
 * info, and EthernetStepCallback then shows either the WiFi dialog or the failure dialog. The left
 * button's listener connects to the hub and goes back.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.callbacks2.ActionHandler;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.security.HubInfoLoader;
import com.obberex.diplomat.security.WifiConnectDialogs;

/**
 * Instruction step for connecting the hub via Ethernet.
 */
public class EthernetStepFragment extends BaseEthernetFragment {
	
	public static String fragmentTag = "FRG_ECSF";

    /**
     * Package-visible so that EthernetStepCallback can open its WiFi dialog.
     */
    WifiConnectDialogs ethernetHelper;
	
	private ActionHandler connectCallback;
	
	public EthernetStepFragment(String title, String subtitle, ButtonBinder[] buttons) {
		
		super(title, subtitle, buttons);
		
		this.connectCallback = new EthernetStepConnectCallback(this);
		// Set in both constructors, so the left button runs this handler however the fragment was
		// created.
		setListener(connectCallback);

        this.ethernetHelper = new WifiConnectDialogs(getApp());
	}
	
	public EthernetStepFragment() {
		
		this.connectCallback = new EthernetStepConnectCallback(this);
		setListener(connectCallback);
        this.ethernetHelper = new WifiConnectDialogs(getApp());
	}

    @Override
    protected void bindButtons() {

        HubInfoLoader loader = new HubInfoLoader(getApp());
        loader.loadHubInfo(new EthernetStepCallback(this));
    }
}
