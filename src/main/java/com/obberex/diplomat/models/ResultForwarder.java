/*
 * Passes TypedCallback events to a DualListener: a received key triggers onSecondary and a
 * received value triggers onPrimary. The payloads are cast to their expected types but not passed
 * to the listener.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.api.BonjourManager;

import java.util.ArrayList;

class ResultForwarder implements TypedCallback {
    final ControllerSession store;
    final DualListener callback;

    ResultForwarder(ControllerSession store, DualListener callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public void onKeyReceived(Object key) {
        // A key that is not a String throws ClassCastException before the listener is called.
        forwardText((String) key);
    }

    @Override
    public void onValueReceived(Object value) {
        // A value that is not an ArrayList throws ClassCastException before onPrimary runs.
        forwardItems((ArrayList<BonjourManager.BonjourService>) value);
    }

    public void forwardItems(ArrayList<BonjourManager.BonjourService> items) {
        callback.onPrimary();
    }

    public void forwardText(String text) {
        callback.onSecondary();
    }
}
