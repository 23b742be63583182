/*
 * Shows the current controller's modes in a list backed by ModeListAdapter, which is given model2,
 * and offers buttons to apply the choice. Three constructors set the starting state: the
 * model-only one turns on edit mode, the three-argument one sets the back-stack tag, triggerMode
 * and the action bar level, and the empty one relies on onCreate to restore model2, editMode and
 * triggerMode from saved state. onSaveInstanceState writes those same three keys, so the key names
 * must match in both methods. onCreateView picks which buttons to show from editMode.
 */
package com.obberex.diplomat.modes.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.ModeListAdapter;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.collections.NameSortedList;
import com.obberex.diplomat.chooseactivity.ModelFragment;

/**
 * Allows the user to select a mode for an automation operation.
 */

public class ModeChooserFragment extends ModelFragment {

    /**
     * Set by the three-argument constructor and carried across recreation through the saved-state
     * key; the step display is chosen from the constructor argument.
     */
    boolean triggerMode;

    /**
     * The underlying auto activity.
     */
    ActivityModel model2;

    /**
     * Selects the two-button cancel/save layout over the single set button in onCreateView; only
     * the model-only constructor sets it to true.
     */
    private boolean editMode = false;

    /**
     * Used when the system recreates the fragment; onCreate restores model2, editMode and
     * triggerMode from the saved state.
     */
    public ModeChooserFragment() {

    }

    /**
     * Created the chooser to edit the given model.
     * @param model The model to edit.
     */
    public ModeChooserFragment(ActivityModel model) {
        this.model2 = model;
        editMode = true;
    }

    /**
     * Create this fragment for the given model.
     * @param model2 The given model.
     */
    public ModeChooserFragment(ActivityModel model2, String modeId, boolean triggerMode) {
        this.model2 = model2;
        setPopBackTag(modeId);
        this.triggerMode = triggerMode;
        // In trigger mode the action bar uses level 2 and shows step 7 of 8; otherwise it uses
        // level 1 and no step values are set here.
        if (triggerMode){
            setActionbarBackgroundLevel(2);
            setCurrentStep(7);
            setTotalSteps(8);
        }
        else{
            setActionbarBackgroundLevel(1);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base restores only its own model; these keys are written in onSaveInstanceState.
        if (savedInstanceState != null) {
            model2 = savedInstanceState.getParcelable("mModel2");
            editMode = savedInstanceState.getBoolean("editMode");
            triggerMode = savedInstanceState.getBoolean("triggerMode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mModel2", model2);
        outState.putBoolean("editMode", editMode);
        outState.putBoolean("triggerMode", triggerMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_choose_modes, container, false);
        ListView modesList = (ListView) view.findViewById(R.id.modes_list);

        // The mode list is fetched from the current controller's mode manager each time the view
        // is created, so the list reflects the modes at that moment.
        NameSortedList modes = getApp().getSession().getCurrentController().getModeManager().getModes();
        final ModeListAdapter adapter = new ModeListAdapter(this.getActivity(), model2, modes);
        modesList.setAdapter(adapter);



        Button setButton = (Button) view.findViewById(R.id.modes_set_button);
        LinearLayout twoButtons = (LinearLayout) view.findViewById(R.id.two_buttons);
        // Edit mode hides the single set button and wires cancel to BackClickListener and save to
        // SaveTriggersClickListener; otherwise the two-button row is hidden and the set button
        // uses SaveAndNotificationsClickListener. Both save listeners receive the adapter that
        // holds the list state.
        if (editMode) {
            setButton.setVisibility(View.GONE);
            Button cancelModesButton = (Button) view.findViewById(R.id.cancel_modes_button);
            Button saveModesButton = (Button) view.findViewById(R.id.save_modes_button);

            cancelModesButton.setOnClickListener(new BackClickListener(this));
            saveModesButton.setOnClickListener(new SaveTriggersClickListener(this, adapter));
        }
        else {
            twoButtons.setVisibility(View.GONE);
            setButton.setOnClickListener(new SaveAndNotificationsClickListener(this, adapter));
        }

        return view;
    }

    @Override
    public String getScreenName() {
        return getString(R.string.analytics_screen_activites_modes_selection);
    }



}
