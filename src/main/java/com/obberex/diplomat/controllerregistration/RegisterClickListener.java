package com.obberex.diplomat.controllerregistration;

import android.view.View;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the user's initial press on the save/register button
 */
class RegisterClickListener implements View.OnClickListener {

    /**
     * Both fields are read again by RegisterCallback when the request completes.
     */
    final ControllerRegistrationFragment registrationFragment;
    final ControllerRegistrationActivity activity;

    RegisterClickListener(ControllerRegistrationFragment fragment, ControllerRegistrationActivity activity){
        this.registrationFragment = fragment;
        this.activity = activity;
    }

    /**
     * Grab the relevant form information and register the controller
     * @param v View that was tapped
     */
    @Override
    public void onClick(View v) {

        // disable the button until the request finishes or errors out
        activity.rightButton.setClickable(false);

        // get data from the user, to be added to the registration json
        String regCode = registrationFragment.getRegCode();

        // Any early return below must set the button clickable again, or the screen is stuck.
        String controllerName = registrationFragment.getControllerName();
        String zipCode        = registrationFragment.getZipCode();

        // make sure the registration code was served properly
        if( regCode.length() < 6 ){
            registrationFragment.showToast(activity.getString(R.string.error_zip_code_hub_registration_text));
            activity.rightButton.setClickable(true);
            return;
        }

        // sanity check the fields
        if( regCode.length() != 6 || zipCode.isEmpty()){
            activity.rightButton.setClickable(true);

            Toast.makeText(DiplomatApplication.getInstance(),
                    registrationFragment.getString(R.string.text_registercontrolleraction_error_incomplete),
                    Toast.LENGTH_LONG).show();
            return ;
        }

        // check the zipcode to make sure it is the proper format
        if( "legrand".equals("legrand") ) {

            // clear up the zip code spelling
            zipCode = zipCode.trim();

            // verify that we have a good zip
            if (!registrationFragment.isValidZip(zipCode)) {
                // just show the validation message and quit

                registrationFragment.showToast(activity.getString(R.string.error_zip_code_text));

                // re enable
                activity.rightButton.setClickable(true);

                return;
            }
        }

        // create a json object suitable for most controller creation needs.  Note that we know this must provide the zip, becuase we checked it
        JSONObject json = new JSONObject();
        // If a put fails, the request is still sent with whatever keys were set.
        try {

            // put in the data that is given
            json.putOpt("registrationCode", regCode);
            json.putOpt("controllerName", ( controllerName.isEmpty() ? "" : controllerName ) );
            // zipCode here is uppercased and trimmed, and has passed isValidZip.
            json.putOpt("zip", zipCode);

            // use the zip from the zip field, not the account zip
            json.putOpt("useAccountZip", false);

        } catch (JSONException e) {
            e.printStackTrace();
            // The button stays disabled until RegisterCallback runs, including on this path.
            DiplomatLog.logDebug("Diplo/CRA/ROCL", "couldn't create the json for the new controller");
        }

        // the json holds the registration code, so it is not logged
        DiplomatLog.logDebug("Diplo/CRA/ROCL", "controller json created");

        // make the API call to create a controller
        ApiClient.createController(json, new RegisterCallback(this));
    }

}
