package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.legrand.intuity.R;

/**
 * Fragment that provides functionality common to wizard screens,
 * including common functionality to set/persist the current wizard step
 * and to pop back to the tagged fragment in the wizard flow.
 *
 */
public class WizardFragment extends BaseFragment {
    
    /**
     * Steps are counted from 1 in the step bar, so a value of 0 highlights no tab.
     */
    private int currentStep = 0;
    private int totalSteps = 0;
    private String popBackTag = null;
    
    public WizardFragment() {
        super();
    }

    public void setCurrentStep(int s) {
        currentStep = s;
    }
    
    public int getCurrentStep() {
        return currentStep;
    }
    
    public int getTotalSteps() {
        return totalSteps;
    }
    
    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Restored before onViewCreated so the step bar is rebuilt with the saved step and count.
        // The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("wizardStep", 0);
            totalSteps = savedInstanceState.getInt("wizardTotalSteps", 0);
            popBackTag = savedInstanceState.getString("popbacktag");
        }
    }
    
    public String getPopBackTag() {
        return popBackTag;
    }
    
    public void setPopBackTag(String tag) {
        popBackTag = tag;
    }
    
    /**
     * Attempts to pop back to the fragment tagged with the pop-back tag.
     * If that fails, then just go back once (like the system back button).
     * @param activity The activity the fragment belongs to, you will use this
     * to get the fragment manager. getActivity() should work when called from
     * within a fragment. 
     */
    public void popBackStackOrExit(FragmentActivity activity) {
        if (activity != null) {
            // When no fragment carries the tag, fall back to a single back press. Popping with
            // flag 0 leaves the tagged fragment itself on screen and removes only the entries
            // above it. executePendingTransactions makes the pop finish before this method
            // returns.
            if (activity.getSupportFragmentManager().findFragmentByTag(getPopBackTag()) != null) {
                activity.getSupportFragmentManager().popBackStack(getPopBackTag(), 0);
                activity.getSupportFragmentManager().executePendingTransactions();
            } else {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        
        // Add the newly inflated view to the steps bar.
        View v = view.findViewById(R.id.wizard_step_bar);
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        // No tabs are built when the layout has no wizard_step_bar or totalSteps is 0.
        if (v != null && v instanceof ViewGroup && inflater != null && totalSteps > 0) {
            for (int i = 1; i <= totalSteps; i++) {
                View newView = inflater.inflate(R.layout.component_wizard_step_tab, null);
                // Width 0 with weight 1 shares the bar equally, so 4 steps get a quarter each.
                newView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                if (newView != null && i == currentStep) {
                    newView.setBackgroundResource(R.drawable.pagertab_on);
                }
                ((ViewGroup) v).addView(newView);
            }
            v.invalidate();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle args) {
        super.onSaveInstanceState(args);
        // These keys are read back in onCreate.
        args.putInt("wizardStep", currentStep);
        args.putInt("wizardTotalSteps", totalSteps);
        args.putString("popbacktag", popBackTag);
    }    
   
}
