package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.screens.BaseFragment;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Start of navigation for manual activity creation.  Creation relies on 1 of 3 fields.
 * <p/>
 * This is to react to the event that the menu buttons were pressed and to update the model to reflect
 * the state of the wizard
 */
public class ChooseActivityStartFragment extends ModelFragment {

    // Constants to identify various activity modeling methods
    private static final int TYPE_TIME   = 1;         // time based
    /**
     * These values are also passed as bare literals 1, 2 and 3 by the click listeners, so the two
     * must stay equal.
     */
    private static final int TYPE_DEVICE = 2;         // device triggered
    private static final int TYPE_BUTTON = 3;         // button style activity

    public ChooseActivityStartFragment(){}

    public ChooseActivityStartFragment(ActivityModel model, String popBackTag){
        super(model);
        // Wizard position for this screen: step 2 of 7, in step group 2.
        setCurrentStep(2);
        setTotalSteps(7);
        setActionbarBackgroundLevel(2);
        setPopBackTag(popBackTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // wrap the content layout
        View root = inflater.inflate(R.layout.fragment_choose_activity_start, null);

        // get the elements of the new layout (these are the buttons)
        RelativeLayout buttonTime   = (RelativeLayout) root.findViewById(R.id.button_chooseactivitystart_time);
        RelativeLayout buttonDevice = (RelativeLayout) root.findViewById(R.id.button_chooseactivitystart_device);
        RelativeLayout buttonButton = (RelativeLayout) root.findViewById(R.id.button_chooseactivitystart_button);

        // make buttons yield the proper results
        buttonTime.setOnClickListener(new TimeClickListener(this));
        buttonDevice.setOnClickListener(new DeviceClickListener(this));
        buttonButton.setOnClickListener(new ButtonClickListener(this));

        // return the content view
        return root;
    }

    /**
     * Given a modeling type, launch the appropriate detail selection fragment
     * @param type - modeling type
     */
    final void openChooser(int type){
        // the fragment which would be launched
        BaseFragment fragment = null;

        // A type other than the three constants leaves fragment null, so only the debug log below
        // runs.
        switch(type){

            // use the model with the general settings to create a new one for the time
            case TYPE_TIME:
                // Each chooser gets the same model instance and pop-back tag, so choices made
                // there land in the shared model.
                fragment = new RefineTimeFragment(model, getPopBackTag());    // create the new time screen

                // setup the new screen's title
                fragment.setTitle(getResources().getString(R.string.fragment_title_refine_time_selection));

                break;

            // use the model with the general settings to create a new one for the device
            case TYPE_DEVICE:

                fragment = new RefineDeviceFragment(model, getPopBackTag());  // create the new device screen
                fragment.setTitle(getResources().getString(R.string.fragment_title_choose_device_for_activity));
                break;

            case TYPE_BUTTON:
                fragment = new ChooseDevicesFragment(model, getPopBackTag(), true);
                fragment.setTitle(getResources().getString(R.string.fragment_title_choose_devices_for_activity));
                break;
        }

        // is a model present and has the choice been made?
        if (fragment != null && model.getSystemType() != null) {

            // clear the result listener of the new screen
            fragment.setSubtitle(null);

            String hostTag = fragment.getTitle().toString();  // get the tag of the fragment

            // add keeps this screen under the new one, and the back stack entry named by the tag
            // lets back return here.
            getActivity().getSupportFragmentManager().beginTransaction()     // start a fragment transaction
                    .add(R.id.frame_content, fragment, hostTag)              // switch frames
                    .addToBackStack(hostTag)                                 // keep this pushed
                    .commit();                                               // save changes

            // Runs the commit now instead of on a later main-loop pass.
            getActivity().getSupportFragmentManager().executePendingTransactions(); // execute the commit
        } else {
            DiplomatLog.logDebug("Diplo/CASF/GTNF", "either fragment was null or model didn't have activity type");
        }
    }

}
