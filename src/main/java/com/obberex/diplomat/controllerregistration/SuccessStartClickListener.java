/*
 * Right "Get Started" button of the success screen; a tap only calls unregisterReceivers on the
 * fragment's host activity.
 */
package com.obberex.diplomat.controllerregistration;

import android.view.View;

class SuccessStartClickListener implements View.OnClickListener
{
    final ControllerSuccessFragment fragment;

    SuccessStartClickListener(ControllerSuccessFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.activity.unregisterReceivers();
    }
}
