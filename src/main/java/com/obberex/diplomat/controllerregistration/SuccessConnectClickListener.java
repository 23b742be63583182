/*
 * Left button of the success screen, wired only when the socket manager reports a connection. A
 * tap calls onRegistrationDone on the fragment's activity.
 */
package com.obberex.diplomat.controllerregistration;

import android.view.View;

class SuccessConnectClickListener implements View.OnClickListener
{
    final ControllerSuccessFragment fragment;

    SuccessConnectClickListener(ControllerSuccessFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.activity.onRegistrationDone();
    }
}
