/*
 * Wizard screen listing adapter managers to choose from, shared by the add flow and the remove
 * flow. When its view is created, it shows a busy spinner and runs ConnectWaitTask with the
 * adapter-manager list request. ProtocolLoadCallback fills the list through mergeWithExisting, and
 * ProtocolClickListener opens the next screen according to removeMode.
 */
package com.obberex.diplomat.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.BrandSettings;
import com.obberex.diplomat.adapters.ProtocolAdapter;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.KeyValueItem;
import com.obberex.diplomat.screens.WizardFragment;

import java.util.ArrayList;

public class ProtocolSelectorFragment extends WizardFragment {

    /**
     * Null until a load succeeds, and replaced on each successful load.
     */
    ProtocolAdapter adapter;

    ListView protocolList;

    boolean removeMode;

    /**
     * Built at field initialisation, so it is bound to this fragment from construction.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ProtocolClickListener(this);

    public ProtocolSelectorFragment() {
        this(false);
    }

    public ProtocolSelectorFragment(boolean removeMode) {
        setRootFragment(false);
        setActionbarBackgroundLevel(2);
        // The remove flow has three steps with this screen as step 1; the add flow has five with
        // this screen as step 2.
        if (removeMode) {
            setCurrentStep(1);
            setTotalSteps(3);
        } else {
            setCurrentStep(2);
            setTotalSteps(5);
        }
        this.removeMode = removeMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes of the XML root element are not applied.
        View root = inflater.inflate(R.layout.fragment_protocoladapterselector, null, false);
        protocolList = (ListView) root.findViewById(R.id.list_protocoladapters_list);
        protocolList.setOnItemClickListener(itemClickListener);
        // The list is fetched again each time the view is created.
        loadProtocols();
        return root;
    }

    private void loadProtocols() {
        getApp().getUiFlowController().showBusySpinner(null, null);
        ConnectWaitTask getProtocols = new ConnectWaitTask(getApp(), RequestFactory.createAdapterManagersListRequest(), new ProtocolLoadCallback(this));
        getProtocols.execute(new Void[0]);
    }

    /**
     * Keeps the server adapters in server order. An adapter unknown locally is copied with its
     * key, value and enabled flag. One found in BrandSettings.supportedDevices by equals is kept
     * only if the local entry is disabled, and then it takes the local value and the disabled
     * flag. Example: server [A, B, C], with A enabled and B disabled locally, gives [B (disabled,
     * local value), C].
     */
    ArrayList<KeyValueItem> mergeWithExisting(ArrayList<KeyValueItem> fromResponse) {
        ArrayList<KeyValueItem> newList = new ArrayList<KeyValueItem>();
        for (KeyValueItem adapter : fromResponse) {
            if (BrandSettings.supportedDevices.indexOf(adapter) >= 0) {
                // we know about this adapter locally.
                KeyValueItem fromLocalList = BrandSettings.supportedDevices.get(BrandSettings.supportedDevices.indexOf(adapter));
                if (!fromLocalList.isEnabled()) {
                    KeyValueItem toAdd = new KeyValueItem(adapter.getKey(), "" + fromLocalList.getValue());
                    toAdd.setEnabled(fromLocalList.isEnabled());
                    newList.add(toAdd);
                }
            } else {
                KeyValueItem toAdd = new KeyValueItem(adapter.getKey(), "" + adapter.getValue());
                toAdd.setEnabled(adapter.isEnabled());
                newList.add(toAdd);
            }
        }
        return newList;
    }

}
