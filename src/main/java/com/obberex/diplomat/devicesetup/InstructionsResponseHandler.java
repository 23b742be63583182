/*
 * Turns the device-details reply into setup steps for DeviceSetupFragment. Include steps come
 * first and install steps second, each built by SetupStep.loadFromJson with the base image URL for
 * its kind. The steps are appended to the fragment's adapter, the account-link check runs, and the
 * list is re-bound if the view exists. Failures are passed only to the superclass.
 */
package com.obberex.diplomat.devicesetup;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.obberex.diplomat.api.DeviceCatalog;
import com.obberex.diplomat.models.SetupStep;
import com.obberex.diplomat.security.DiplomatLog;

class InstructionsResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    final DeviceSetupFragment fragment;

    InstructionsResponseHandler(DeviceSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
        DiplomatLog.logDebug("SDF/onSuccess", "statusCode: " + statusCode + " headers: " + headers + " response: " + response);
        super.onSuccess(statusCode, headers, response);
        ArrayList<SetupStep> instructions = new ArrayList<SetupStep>();
        final JSONObject deviceDetails = response.optJSONObject("response").optJSONObject("device");
        // A missing "device" object leaves the adapter untouched and skips the link check.
        if (deviceDetails != null) {
            final JSONArray includeSteps = deviceDetails.optJSONArray("include_instructions");
            if (includeSteps != null) {
                // Include steps are added before install steps, and the adapter shows them in that
                // order.
                for (int i = 0; i < includeSteps.length(); i++) {
                    SetupStep inst = new SetupStep();
                    inst.loadFromJson(includeSteps.optJSONObject(i), DeviceCatalog.getImageUrl(DeviceCatalog.InstructionType.INCLUDE));
                    instructions.add(inst);
                }
            }
            final JSONArray installSteps = deviceDetails.optJSONArray("install_instructions");
            if (installSteps != null) {
                for (int i = 0; i < installSteps.length(); i++) {
                    final SetupStep inst = new SetupStep();
                    inst.loadFromJson(installSteps.optJSONObject(i), DeviceCatalog.getImageUrl(DeviceCatalog.InstructionType.INSTALL));
                    instructions.add(inst);
                }
            }

            // addInstructions recomputes the authorize position over the merged list before the
            // link check runs, so a later link reply widens the count.
            fragment.adapter.addInstructions(instructions);
            fragment.fetchInstructions();

            // listView is null before onCreateView, and in that case onCreateView attaches the
            // adapter itself.
            if (fragment.listView != null) {
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.invalidate();
            }
        }
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable error, final JSONObject response) {
        super.onFailure(statusCode, headers, error, response);
    }
}
