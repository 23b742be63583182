/*
 * Handles the auth-code request for the manual-setup fragment and keeps the protocol it was made
 * for. The value slot carries the code string, passed with that protocol to openOAuthPage; the key
 * slot carries an error pair of code and message, which is only logged, so nothing changes on
 * screen.
 */
package com.obberex.diplomat.devicesetup;

import android.util.Pair;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class OAuthUrlCallback implements TypedCallback
{
    final SetupDeviceManualFragment fragment;
    final String protocol;

    OAuthUrlCallback(SetupDeviceManualFragment fragment, String protocol)
    {
        this.fragment = fragment;
        this.protocol = protocol;
    }

    @Override
    public void onKeyReceived(Object object)
    {
        onUrlError((Pair<Integer, String>)object);
    }
    @Override
    public void onValueReceived(Object object)
    {
        onUrlReceived((String)object);
    }

    public void onUrlReceived(String url)
    {
        fragment.openOAuthPage(protocol, url);
    }

    public void onUrlError(Pair<Integer, String> error)
    {
        DiplomatLog.logDebug("Diplo/SDMF/AFA", String.format("%d -- %s", error.first, error.second));
    }
}
