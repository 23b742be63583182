/*
 * Click handler that starts authorization by asking the manual-setup fragment for an OAuth URL,
 * passing the fragment's protocol as read at click time, so a later setProtocol call affects the
 * next click.
 */
package com.obberex.diplomat.devicesetup;

import android.view.View;

class AuthorizeClickListener2 implements View.OnClickListener
{
    final SetupDeviceManualFragment fragment;

    AuthorizeClickListener2(SetupDeviceManualFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.requestOAuthUrl(fragment.getProtocol());
    }
}
