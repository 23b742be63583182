/*
 * Ethernet connecting screen. Its left button runs EthernetConnectCallback. After the right button
 * connects to the hub, bindButtons shows a progress dialog and requests the hub's network
 * configuration, and EthernetConnectedCallback decides the outcome.
 */
package com.obberex.diplomat.hubconnection;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.ActionHandler;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.ButtonBinder;

/**
 * Asks the hub for its network configuration to find out whether it is connected via Ethernet.
 */
public class EthernetConnectingFragment extends BaseEthernetFragment {
    
    private ActionHandler connectCallback;

    public EthernetConnectingFragment(String title, String subtitle, ButtonBinder[] buttons) {

        super(title, subtitle, buttons);
        // Both constructors install the same listener, because the left button runs whatever
        // listener is set.
        this.connectCallback = new EthernetConnectCallback(this);
        setListener(connectCallback);
    }

    public EthernetConnectingFragment() {

        this.connectCallback = new EthernetConnectCallback(this);
        setListener(connectCallback);
    }
    
    @Override
    protected void bindButtons() {
        // The dialog opened here is closed by EthernetConnectedCallback in onUpdate or onStop.
        getApp()
                .getUiFlowController()
                .showProgressDialog("Hang tight\u2026", "Establishing a connection",
                             true, false);

        ConnectWaitTask connectWaitTask = new ConnectWaitTask(
                DiplomatApplication.getInstance(),
                RequestFactory.createNetworkConfigurationGetRequest(),
                new EthernetConnectedCallback(this));
        connectWaitTask.execute();
    }
}
