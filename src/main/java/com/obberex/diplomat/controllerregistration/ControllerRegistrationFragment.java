package com.obberex.diplomat.controllerregistration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;
import com.obberex.diplomat.category.HubModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects registration code, controller name and zip. RegisterClickListener reads the fields
 * through the getters below.
 */
public class ControllerRegistrationFragment extends Fragment {

    /**
     * The same key is used for the arguments and for the saved state.
     */
    private final String      manufacturerArgKey   = "ARG_MANUFACTURER";

    HubModel        manufacturer;

    // text boxes on the registration screen that have to be checked for good data
    private EditText          codeField;
    private EditText          nameField;
    private EditText          zipField;
    /**
     * A 5-digit code with an optional 4-digit suffix, or a letter-digit-letter code with an
     * optional 3-character tail. "12345", "12345-6789", "K1A 0B1", "K1A0B1" and "K1A" all match.
     * matches() requires the whole input to match, so both alternatives are anchored however ^ and
     * $ bind.
     */
    private final Pattern zipPattern = Pattern.compile("^([0-9]{5}(-[0-9]{4})?)|([ABCEGHJKLMNPRSTVXY][0-9][A-Z]([ ]?[0-9][A-Z][0-9])?)$");

    public static ControllerRegistrationFragment newInstance(HubModel manufacturer){

        // manufacturer is a plain field, so it survives recreation only through the saved state
        // written in onSaveInstanceState.
        ControllerRegistrationFragment fragment = new ControllerRegistrationFragment();

        // store the manufacturer to make UI selections
        fragment.manufacturer = manufacturer;

        // save arguments
        fragment.saveArguments(new Bundle());

        // give back the object
        return fragment;
    }

    /**
     * Save individual arguments (no order or grouping specified).
     * @param arguments - current bundle of saved argument items
     * @return - the same bundle, with updated values for arguments
     */
    protected Bundle saveArguments(Bundle arguments) {

        // add the manufacturer subject of this screen
        arguments.putSerializable(manufacturerArgKey, manufacturer);

        // return the updated bundle
        return arguments;
    }

    /**
     * Restore the manufacturer from the arguments, or from the saved state when there are none
     *
     * @param savedInstanceState - state saved by onSaveInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When arguments are present they replace the saved state as the source for the
        // manufacturer.
        super.onCreate(savedInstanceState);

        // get arguments
        Bundle arguments = getArguments();
        if(arguments != null) savedInstanceState = arguments;

        // restore saved state
        if(savedInstanceState != null) {

            // we need the manufacturer to make some decisions about branding and presentation
            manufacturer = (HubModel) savedInstanceState.getSerializable(manufacturerArgKey);
        }

    }

    /**
     * Create the view that will be presented to the user
     *
     * @param inflater - INTERNALLY SUPPLIED.  Service for creating and loading layouts from resources
     * @param container - parent for the layout
     * @param savedInstanceState - variables persisted from last use
     * @return - default view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // cast the host activity for this fragment so we can access its controls
        ControllerRegistrationActivity hostActivity = (ControllerRegistrationActivity) getActivity();

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.content_registercontroller_register,
                                     container, /* attachToRoot= */false);

        // get text boxes for registration
        codeField = (EditText) root.findViewById(R.id.field_registercontroller_regCode);
        // These fields are set only in onCreateView. The getters throw if called before the view
        // exists.
        nameField = (EditText) root.findViewById(R.id.field_registercontroller_controllerName);
        zipField  = (EditText) root.findViewById(R.id.field_registercontroller_zipcode);

        // get views
        ImageView stickerImage = (ImageView) root.findViewById(R.id.image_registercontroller_sticker);

        // load the controller's packaging so the user can see it next to the controller
        stickerImage.setImageResource(manufacturer.getBottomImageResId());

        // style based on branding
        int buttonResource = R.drawable.selector_button_action;

        if("legrand".equals("legrand")){

            // Zip field input type for this branding.
            zipField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
            buttonResource = R.drawable.selector_button_action_active;
        }

        // style hosting activity buttons
        hostActivity.rightButton.setBackgroundResource(buttonResource);
        // The right and left buttons belong to the host activity, so each screen that shows them
        // overwrites their text, style and listener.
        hostActivity.rightButton.setTextColor(getResources().getColorStateList(R.color.button_text_light));

        // get buttons from host activity
        hostActivity.leftButton.setOnClickListener(new RegistrationToInstructionListener(this));

        // modify the right button
        hostActivity.rightButton.setText("Save");
        // The listener also disables this button while the request runs.
        hostActivity.rightButton.setOnClickListener(new RegisterClickListener(this, hostActivity));

        // return the view
        return root;
    }

    /**
     * return a value indicative of whether the zip has the correct format for us
     * @param zip - zip code as typed by the user
     * @return - true if it meets our standards
     */
    final boolean isValidZip(String zip){

        // get matcher and return value
        Matcher matcher = zipPattern.matcher(zip);

        // is it a match?
        return matcher.matches();
    }

    /**
     * show the message via toast
     *
     * @param message - text to show
     */
    void showToast(String message){
        // Uses the application context so the toast does not hold on to the activity.
        Toast.makeText(getActivity().getApplicationContext(),
                message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * get the value presented in the registration code field
     * @return - text in that box
     */
    public String getRegCode(){
        // Returned as typed. Length is checked by RegisterClickListener.
        return codeField.getText().toString();
    }

    /**
     * get the value presented in the device name field
     * @return - text in that box
     */
    public String getControllerName(){
        return nameField.getText().toString();
    }

    /**
     * get the value presented in the zip field
     * @return - text in that box
     */
    public String getZipCode(){
        // Uppercased so lower-case letters still match the pattern's upper-case letter classes.
        // "k1a 0b1" becomes "K1A 0B1".
        return zipField.getText().toString().toUpperCase();
    }

    /**
     * Save arguments for persistence
     * @param outState - output of previous bundle that will be added too
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved state also feeds onCreate when the fragment is recreated without arguments.
        super.onSaveInstanceState(outState);

        // persist
        saveArguments(outState);
    }

}
