/*
 * Shows removal instructions for one adapter protocol, as step 2 of 3 in the remove flow. The
 * protocol picks one of two layouts and survives recreation through saved state. The remove button
 * passes it to RemoveButtonListener for the next screen.
 */
package com.obberex.diplomat.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.legrand.intuity.R;
import com.obberex.diplomat.screens.WizardFragment;

public class RemoveDeviceFragment extends WizardFragment {

    String protocol;

    /**
     * This form leaves protocol unset until onCreate restores it from saved state.
     */
    public RemoveDeviceFragment() {
    }

    public RemoveDeviceFragment(String adapter) {

        setRootFragment(false);
        setActionbarBackgroundLevel(2);

        setCurrentStep(2);
        setTotalSteps(3);

        protocol = adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The constructor value is overwritten only when restoring from saved state.
            protocol = savedInstanceState.getString("protocol");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("protocol", protocol);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // Compared against the fixed literal id; any other protocol gets the generic adapter
        // layout.
        if (this.protocol.equals("Z-Wave")) {
            root = inflater.inflate(R.layout.fragment_removedevice_manual_zwave, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_removedevice_manual_adapter, container, false);
        }

        View findButton = root.findViewById(R.id.button_removedevice_remove);
        // The button may be missing from a layout, so the listener is attached only when it is
        // found.
        if (findButton != null)
            findButton.setOnClickListener(new RemoveButtonListener(this));
        return root;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
