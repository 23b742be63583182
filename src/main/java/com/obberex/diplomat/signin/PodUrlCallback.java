/*
 * Continues sign-in once a pod URL is available. It holds the email and password captured when the
 * lookup started. When a value arrives, it reads the pod URL from the session store and calls
 * signInWithPodUrl with them. A received key is a failure pair forwarded to the fragment's
 * handleDirectorFailure.
 */
package com.obberex.diplomat.signin;

import android.util.Pair;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

class PodUrlCallback implements TypedCallback
{

    final CognitoSignInFragment fragment;


    final String email;

    /**
     * Kept in memory until the callback fires, then passed on unchanged.
     */
    final String password;


    PodUrlCallback(final CognitoSignInFragment fragment, final String podEmail, final String podPassword)
    {
        this.fragment = fragment;
        email = podEmail;
        password = podPassword;
    }


    @Override public void onKeyReceived(final Object key)
    {
        // Unchecked cast: the sender must deliver a Pair of Integer and String, or a
        // ClassCastException is thrown.
        onPairResult((Pair<Integer, String>) key);
    }


    @Override public void onValueReceived(final Object value)
    {
        onPodUrlReceived((Integer) value);
    }


    /**
     * The integer is ignored. The pod URL is read from the session store, so it must already be
     * stored there when this runs.
     */
    public void onPodUrlReceived(Integer value1)
    {
        DiplomatLog.logDebug("Diplo/JAF/RLP:VAV:p", "got a podURL: " + DiplomatApplication
                       .getInstance().getSession()
                       .getStore().getPodUrl());


        fragment.signInWithPodUrl(DiplomatApplication.getInstance().getSession()
                                     .getStore().getPodUrl(),
                                 email, password);
    }


    public void onPairResult(Pair<Integer, String> value1)
    {
        fragment.handleDirectorFailure(value1);
    }
}
