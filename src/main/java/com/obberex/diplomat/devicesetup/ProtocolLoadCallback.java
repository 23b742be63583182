/*
 * Receives the result of the adapter-manager list request that
 * ProtocolSelectorFragment.loadProtocols runs. On stop it expects objects[0] to be a success flag,
 * objects[1] a result code and objects[2] a JSON array. When the flag is true and the code is 0,
 * it collects each entry's "string" field, filters the names through mergeWithExisting and
 * installs a new ProtocolAdapter on the list. Each update and each stop hides the progress dialog.
 */
package com.obberex.diplomat.devicesetup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obberex.diplomat.adapters.ProtocolAdapter;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.models.KeyValueItem;
import com.obberex.diplomat.security.DiplomatLog;

class ProtocolLoadCallback implements MultiListener {
    final ProtocolSelectorFragment fragment;

    ProtocolLoadCallback(ProtocolSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart(Object... objects) {

    }

    @Override
    public void onUpdate(Object... objects) {
        refreshState();
    }

    private void refreshState() {
        fragment.getApp().getUiFlowController().hideProgressDialog();
    }

    @Override
    public void onStop(Object... objects) {
        // A null array, flag or code counts as an error; the dialog is still hidden so the busy
        // indicator does not stay on screen.
        if (objects == null || objects[0] == null || objects[1] == null) {
            // an error out has occurred
            DiplomatLog.logDebug("/PASF/onPostAsync/objects: ", "objects == null ? " + (objects == null) + "objects[0] == null ? " + (objects == null || objects[0] == null));
            refreshState();
        } else {
            // These unboxing casts need objects[0] to be a Boolean and objects[1] an Integer.
            boolean isSuccess = (boolean) objects[0];
            // A false flag, a non-zero code or a null array leaves the previous adapter in place.
            if (isSuccess) {
                int resultCode = (int) objects[1];
                // did we capture an error?
                if (resultCode == 0) {
                    // we have a good connection
                    JSONArray adaptersJson = (JSONArray) objects[2];
                    if (adaptersJson != null) {
                        JSONArray bindings = adaptersJson;
                        ArrayList<KeyValueItem> l = new ArrayList<KeyValueItem>();
                        for (int i = 0; i < bindings.length(); i++) {
                            JSONObject adapter = bindings.optJSONObject(i);
                            // optString returns "" for a missing field, so entries without a name
                            // are skipped by the isEmpty check.
                            String adapterName = adapter.optString("string");
                            if (adapterName != null && !adapterName.isEmpty()) {
                                // Key and value are both the adapter name; mergeWithExisting may
                                // replace the value with a local label.
                                l.add(new KeyValueItem(adapterName, adapterName));
                            }
                        }

                        ArrayList<KeyValueItem> nameList = fragment.mergeWithExisting(l);
                        // A new adapter replaces the old one, and ProtocolClickListener reads its
                        // items from the fragment's current adapter.
                        fragment.adapter = new ProtocolAdapter(fragment.getActivity(), nameList);
                        fragment.protocolList.setAdapter(fragment.adapter);
                    }
                }
            }
            refreshState();
        }
    }
}
