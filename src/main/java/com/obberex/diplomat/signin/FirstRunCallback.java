/*
 * Adapts the untyped TypedCallback to the sign-in fragment's first-run flow. A received value
 * marks the first run as done in the given preferences and moves on to the push permission dialog.
 * A received key is treated as a failure pair and passed to the fragment's failure handler.
 */
package com.obberex.diplomat.signin;

import android.content.SharedPreferences;
import android.util.Pair;

import com.obberex.diplomat.callbacks2.TypedCallback;

class FirstRunCallback implements TypedCallback
{

    final CognitoSignInFragment fragment;


    final SharedPreferences prefs;


    FirstRunCallback(final CognitoSignInFragment fragment, final SharedPreferences prefs)
    {
        this.fragment = fragment;
        this.prefs = prefs;
    }


    @Override public void onKeyReceived(final Object key)
    {
        // Unchecked cast: the sender must deliver a Pair of Integer and String, or a
        // ClassCastException is thrown.
        onPairResult((Pair<Integer, String>) key);
    }


    @Override public void onValueReceived(final Object value)
    {
        completeFirstRun((Integer) value);
    }


    /**
     * The received integer is not read. apply updates the in-memory preferences at once and writes
     * to disk in the background.
     */
    public void completeFirstRun(Integer value1)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstRun", false);
        editor.apply();

        com.urbanairship.w.a().o().a(false);

        fragment.showPushPermissionDialog(null);
    }


    public void onPairResult(Pair<Integer, String> value1)
    {
        fragment.handleDirectorFailure(value1);
    }
}
