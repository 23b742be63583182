package com.obberex.diplomat.controllerregistration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;
import com.obberex.diplomat.category.HubModel;

/**
 * ControllerInstructionFragment walks the user through
 * the steps needed before the controller
 * can be registered.
 */
public class ControllerInstructionFragment
       extends Fragment {

    // static controller instruction sequence
    private final String   manufacturerArgKey   = "ARG_MANUFACTURER";

    /**
     * Supplies the images and the name put into "%s" texts. Must be set before the view is
     * created.
     */
    HubModel        manufacturer;    //  The manufacturer of the hub

    // position is at follow
    //      0 -->   connect step
    //      1 -->   check step
    private final String   positionArgKey       = "ARG_POSITION";
    /**
     * Valid values are 0 and 1. Every array below has two entries and is indexed by step, and
     * steps only move between 0 and 1.
     */
    int             step;

    // views that will be modified as the state of position is modified
    private TextView  titleView;
    private TextView  bodyView;
    private ImageView imageView;

    // the 3 pieces of graphics and text that will switch in and out
    private int[] titleResIds = { R.string.controller_registration_title_connect,
                                  R.string.controller_registration_title_check };

    /**
     * Entries may contain "%s", which resolveText fills with the manufacturer name.
     */
    private int[] bodyResIds  = { R.string.controller_registration_body_connect,
                                  R.string.controller_registration_body_check };

    // backgrounds for the outboard buttons, can be placed into an array to save code
    private int[] leftButtonBgResIds        = {R.drawable.selector_button_action_inverse,  R.drawable.selector_button_action_inverse};
    private int[] leftButtonCustomBgResIds  = {R.drawable.selector_button_action_inverse_custom,  R.drawable.selector_button_action_inverse_custom};
    private int[] rightButtonBgResIds       = {R.drawable.selector_button_action,          R.drawable.selector_button_action };
    private int[] rightButtonActiveBgResIds = {R.drawable.selector_button_action_active,   R.drawable.selector_button_action_active };

    // button label text
    private int[] leftButtonTextResIds  = {R.string.cancel,
                                           R.string.button_back};

    private int[] rightButtonTextResIds = {R.string.button_next,
                                           R.string.button_next};

    /**
     * Needed for system recreation. State then comes back through onCreate.
     */
    public ControllerInstructionFragment(){}

    /**
     * Create an instance of the instruction fragment
     * @return - new instruction fragment instance
     */
    public static ControllerInstructionFragment newInstance(HubModel manufacturer, int position){

        // manufacturer and step are plain fields, so they come back after recreation only through
        // the saved state.
        ControllerInstructionFragment fragment = new ControllerInstructionFragment();

        // store the manufacturer and position to make UI selections
        fragment.manufacturer = manufacturer;
        // Starting step: 0 for connect, 1 for check.
        fragment.step = position;

        // save arguments
        fragment.saveArguments(new Bundle());

        // return the fragment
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
        // The key must match the one read in onCreate.
        arguments.putInt(positionArgKey, step);

        // return the updated bundle
        return arguments;
    }

    /**
     * Restore the manufacturer and step from the arguments, or from the saved state when there are none
     *
     * @param savedInstanceState - state saved by onSaveInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments
        Bundle arguments = getArguments();
        // When arguments are present they replace the saved state as the source for both values.
        if(arguments != null) savedInstanceState = arguments;

        // restore saved state
        if(savedInstanceState != null) {

            // restore state
            manufacturer = (HubModel) savedInstanceState.getSerializable(manufacturerArgKey);
            // getInt falls back to 0 when the key is absent, so a bundle without it starts at the
            // connect step.
            step = savedInstanceState.getInt(positionArgKey);
        }
    }

    /**
     * Take text that might use formatting and return the processed version that is also aware of branding.
     * <p/>
     * Certain texts use the generic "%s" to indicate that there is a variable name to be added in place of
     * the %s. This method see's if we have the %s and replaces it with the manufacturer name
     *
     * @param sourceTextResId - resource id for the text
     * @return plain string that is ready to display as given, with the formatting applied
     */
    private String resolveText(int sourceTextResId){

        // is there a formatting character?
        String sourceText = getString(sourceTextResId);

        // Only text with "%s" goes through String.format. Such text must not hold any other "%"
        // sequence, or format throws. Text without "%s" is returned untouched, so a literal "%"
        // there is fine.
        if( sourceText.contains("%s") ){

            // include the manufacturer name
            sourceText = String.format(sourceText,
                    getString(manufacturer.getNameResId()));

        }

        // return the string
        return sourceText;
    }

    /**
     * Take the currently displaying image and text panel and bring them up to date with the state of the definition
     */
    final void refreshStep() {

        // Step 0 shows the back image and step 1 the front image.
        int[] imageResIds = new int[]{manufacturer.getBackImageResId(), manufacturer.getFrontImageResId()};

        // populate content fields
        titleView.setText(titleResIds[step]);
        // Titles are set from the resource id directly. Only the body goes through "%s"
        // substitution.
        bodyView.setText(resolveText(bodyResIds[step]));
        imageView.setImageResource(imageResIds[step]);

        // bottom pieces, need to handle branding here, because not all labels and styles are not expressable as a color or drawable
        ((ControllerRegistrationActivity)getActivity()).leftButton.setText(leftButtonTextResIds[step]);

        // styling
        int buttonColor = leftButtonBgResIds[step];

        // apply the custom branding
        if("legrand".equals("legrand")){
            // The custom background arrays hold the same drawable at both steps.
            buttonColor = leftButtonCustomBgResIds[step];
        }

        ((ControllerRegistrationActivity)getActivity()).leftButton.setBackgroundResource(buttonColor);

        // right button
        ((ControllerRegistrationActivity)getActivity()).rightButton.setText(rightButtonTextResIds[step]);

        // styling
        buttonColor = rightButtonBgResIds[step];

        // apply the custom branding
        if("legrand".equals("legrand")){
            buttonColor = rightButtonActiveBgResIds[step];
        }
        ((ControllerRegistrationActivity)getActivity()).rightButton.setBackgroundResource(buttonColor);

        // Valid steps are never negative, so the help button is hidden on both steps.
        if (step >= 0) {
            ((ControllerRegistrationActivity) getActivity()).helpButton.setVisibility(View.INVISIBLE);
        }
        else {
            ((ControllerRegistrationActivity) getActivity()).helpButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback that draws the View. This will be called between onCreate(Bundle)
     * and onActivityCreated(Bundle).
     *
     * @param inflater - INTERNALLY SUPPLIED.  Service for creating and loading layouts from resources
     * @param container - parent for the layout
     * @param savedInstanceState - variables persisted from last use
     * @return - default view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The three views must be bound before refreshStep, which writes to them.
        View root = inflater.inflate(R.layout.content_registercontroller_instruction, null, false);

        // get textviews that will be modified during the process
        titleView = (TextView) root.findViewById(R.id.label_registercontroller_title);
        bodyView  = (TextView) root.findViewById(R.id.label_registercontroller_body);

        // get the image view
        imageView = (ImageView) root.findViewById(R.id.image_registercontroller_image);
        // Keeps the whole controller image visible inside the view bounds.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // fill the screen
        refreshStep();

        // give the host activity the actions of both control buttons
        ((ControllerRegistrationActivity)getActivity()).leftButton.setOnClickListener(new BackClickListener(this));
        ((ControllerRegistrationActivity)getActivity()).rightButton.setOnClickListener(new NextClickListener(this));

        // return view to host
        return root;
    }

    /**
     * Save the arguments for the screen
     * @param outState - parent may have already added items
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current step, so a screen recreated on step 1 stays on step 1.
        super.onSaveInstanceState(outState);

        // save arguments
        saveArguments(outState);
    }
}
