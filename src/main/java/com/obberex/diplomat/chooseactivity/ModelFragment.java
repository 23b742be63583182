package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;

import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.screens.WizardFragment;

/**
 * Base for wizard screens that share one ActivityModel. The model is held in a field, not in the
 * arguments, so after the system recreates the fragment it comes back only through the "mModel"
 * saved state.
 */
public class ModelFragment extends WizardFragment{

    protected ActivityModel model;

    /**
     * No-arg constructor used when the system recreates the fragment; model stays null until
     * onCreate restores it.
     */
    public ModelFragment() {
    }

    public ModelFragment(ActivityModel model){
        this.model = model;
    }

    /**
     * Restore the ModelFragment from intermediate persistance
     * @param savedInstanceState - saved instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing to restore on a first creation, so the model passed to the constructor is kept.
        if(savedInstanceState != null) {
            model = savedInstanceState.getParcelable("mModel");
        }
    }

    /**
     * save the vessel for the model state
     * @param outState - bundle for state persistance
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key must match the one read in onCreate.
        outState.putParcelable("mModel", model);
    }

}
