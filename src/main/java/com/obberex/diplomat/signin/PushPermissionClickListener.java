/*
 * Dialog button handler for the push notification prompt. It records in MyPreferences that push
 * was requested, cancels the dialog, and then fires the optional trigger so the caller's flow can
 * continue.
 */
package com.obberex.diplomat.signin;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obberex.diplomat.callbacks2.Trigger;

/**
 * Click handler to accept push notification permissions.
 *
 */
class PushPermissionClickListener implements DialogInterface.OnClickListener
{

    final CognitoSignInFragment fragment;

    final Trigger callback;


    PushPermissionClickListener(final CognitoSignInFragment fragment, final Trigger callback)
    {
        this.fragment = fragment;
        this.callback = callback;
    }


    @Override public void onClick(final DialogInterface dialog, final int which)
    {
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences.Editor prefs =
            fragment.getActivity().getApplicationContext()
                .getSharedPreferences("MyPreferences", 0).edit();
        prefs.putBoolean("requestedPushNotifications", true);
        com.urbanairship.w.a().o().b(true);
        prefs.apply();
        dialog.cancel();

        // A null trigger skips the follow-up step; the preference is still saved.
        if (callback != null) {
            callback.fire();
        }
    }
}
