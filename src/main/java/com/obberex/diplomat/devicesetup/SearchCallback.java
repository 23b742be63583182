/*
 * Passes the search task's lifecycle on to DeviceSearchFragment's flags and cancel button.
 * onUpdate marks the search as started and enables the button. onStop clears both flags, disables
 * the button and then fires the optional cancel trigger; onStart only sets searchCancelled to
 * true.
 */
package com.obberex.diplomat.devicesetup;

import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.callbacks2.Trigger;
import com.obberex.diplomat.security.DiplomatLog;

class SearchCallback implements MultiListener {
    final DeviceSearchFragment fragment;
    final Trigger cancelListener;

    SearchCallback(DeviceSearchFragment fragment, Trigger listener) {
        this.fragment = fragment;
        this.cancelListener = listener;
    }

    @Override
    public void onStart(Object... objects) {
        fragment.searchCancelled = true;
    }

    @Override
    public void onStop(Object... objects) {
        this.fragment.searchStarted = false;
        this.fragment.searchCancelled = false;
        DiplomatLog.logDebug("/DSF/cancelSearch/UnTimed OPA", "About to call setViewEnabled");
        this.fragment.setViewEnabled(this.fragment.cancelButton, false);

        // The trigger is optional; when it is null, only the flags and the button change.
        if (this.cancelListener != null) {
            cancelListener.fire();
        }
    }

    @Override
    public void onUpdate(Object... objects) {
        // Clears the session's "FindDeviceCancel" entry by setting it to null.
        this.fragment.getApp().getSession().setEntryValue("FindDeviceCancel", null);
        this.fragment.searchCancelled = false;
        this.fragment.searchStarted = true;
        DiplomatLog.logDebug("/DSF/cancelSearch/UnTimed OnCancelled", "About to call setViewEnabled");
        this.fragment.setViewEnabled(this.fragment.cancelButton, true);
    }
}
