/*
 * Fallback used when no app can handle the dial intent. It shows a long "Unable to call" toast on
 * the given activity and does not use the intent or the stored listener.
 */
package com.obberex.diplomat.security;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

class ToastDialFallback implements DialerUtils.DialFallback {

    final DialerUtils.CallClickListener listener;

    ToastDialFallback(DialerUtils.CallClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDialFailed(Activity activity, Intent intent) {
        Toast.makeText(activity, "Unable to call", Toast.LENGTH_LONG).show();
    }

}
