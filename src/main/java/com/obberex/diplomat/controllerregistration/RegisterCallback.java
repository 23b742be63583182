package com.obberex.diplomat.controllerregistration;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Handles the result of the controller registration call
 */
class RegisterCallback implements TypedCallback<Void, String> {

    /**
     * The owner gives access to the host's button and the fragment's activity.
     */
    final RegisterClickListener owner;

    RegisterCallback(RegisterClickListener owner){
        this.owner = owner;
    }

    /**
     * This method runs if the API controller registration did fail
     * @param message message
     */
    @Override
    public void onKeyReceived(String message) {
         // onKeyReceived is the failure path. The message is shown to the user as is.
         showError(message);
    }

    /**
     * This method runs if the API controller registration did succeed
     * @param aVoid no value
     */
    @Override
    public void onValueReceived(Void aVoid) {
            // onValueReceived is the success path and carries no value.
            showSuccess(aVoid);
    }

    /**
     * Both outcomes re-enable the right button, which the listener disabled before the request.
     */
    public void showSuccess(Void unused){

        // renable button
        owner.activity.rightButton.setClickable(true);

        // we succeeded, the server would have failed us
        ControllerSuccessFragment successFragment = ControllerSuccessFragment.newInstance();
        DiplomatLog.logDebug("Diplo/CRA/ROCL/RC", "you got <past> the controller registration");
        // A replace with no back stack entry, so back does not return to the form.
        owner.registrationFragment.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_controllerregistration_content, successFragment)
                .commit();
        // Applies the replace at once instead of on a later main-loop pass.
        owner.registrationFragment.getActivity().getSupportFragmentManager().executePendingTransactions();

    }

    public void showError(String message){

        // renable button
        owner.activity.rightButton.setClickable(true);

        Toast.makeText(DiplomatApplication.getInstance(), message,
                Toast.LENGTH_LONG).show();
    }

}
