/*
 * Handles the end of a wifi connect request by hiding the progress dialog and showing either a
 * success dialog or the owner's connect error. onStop expects the three-element array that
 * ConnectWaitTask sends. onUpdate, which that task calls on cancel, always shows the error.
 */
package com.obberex.diplomat.security;

/**
 * A callback which displays UI relevant to the wifi connect process
 */
class WifiConnectCallback implements com.obberex.diplomat.callbacks2.MultiListener
{
    final WifiConnectDialogs owner;
    final android.support.v4.app.FragmentActivity activity;
    final String networkName;

    WifiConnectCallback(WifiConnectDialogs owner, android.support.v4.app.FragmentActivity activity, String networkName)
    {
        this.owner = owner;
        this.activity = activity;
        this.networkName = networkName;
    }

    @Override
    public void onStart(Object... args)
    {
        // no action
    }

    @Override
    public void onStop(Object... args)
    {
        owner.app.getUiFlowController().hideProgressDialog();
        // Success needs result true, a value of 0 and a non-null array; the && stops before
        // unboxing args[1] when args[0] is false.
        if ((Boolean)args[0] && (Integer)args[1] == 0 && ((org.json.JSONArray)args[2]) != null)
        {
            org.json.JSONArray temp = (org.json.JSONArray) args[2];

            org.json.JSONObject profileObject = temp.optJSONObject(0);

            com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/ECSF/AWC", temp.toString());
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setCancelable(false);
            // The first object's "active" flag decides the outcome; optBoolean gives false when
            // the key is missing, so that case also shows the error.
            if (profileObject.optBoolean("active"))
            {
                builder.setTitle("Success");
                builder.setMessage("You are connected to " + networkName);
                // OK hands over to WifiConnectDialogClick, which opens the wifi setup screen.
                builder.setPositiveButton("OK", new WifiConnectDialogClick(this));
                builder.create().show();
            }
            else
            {
                owner.showConnectError(networkName, activity);
            }
        }
        else
        {
            owner.showConnectError(networkName, activity);
        }
    }

    @Override
    public void onUpdate(Object... args)
    {
        owner.showConnectError(networkName, activity);
    }
}
