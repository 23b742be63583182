/*
 * Receives the reply to the auth-code request that DeviceSetupFragment.authorize starts. A string
 * code goes to the fragment, which opens the browser connect page; an error pair shows a long
 * toast.
 */
package com.obberex.diplomat.devicesetup;

import android.util.Pair;
import android.widget.Toast;

import com.obberex.diplomat.callbacks2.TypedCallback;

class AuthStartCallback implements TypedCallback {
    final DeviceSetupFragment fragment;

    AuthStartCallback(DeviceSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyReceived(Object error) {
        showAuthError((Pair<Integer, String>) error);
    }

    @Override
    public void onValueReceived(Object authCode) {
        openAuthPage((String) authCode);
    }

    public void openAuthPage(String code) {
        fragment.openAuthPage(code);
    }

    /**
     * The pair's code and message are not read; the user sees only the fixed text.
     */
    public void showAuthError(Pair<Integer, String> error) {
        Toast.makeText(fragment.getApp(), "Sorry we couldn't start your authorization, try again later", Toast.LENGTH_LONG).show();
    }
}
