/*
 * Wizard screen, step 3 of 7, where the user picks a specific time, sunrise or sunset as the
 * activity's trigger. Each button's listener returns at once while busy is set; otherwise it sets
 * busy, disables the other two buttons and records the choice in the model. The specific-time path
 * goes straight to showTriggerSelector. Sunrise and sunset go through fetchSunTimes, whose
 * TimeSourceCallback either continues to showTriggerSelector or shows an error toast. onVisible
 * clears busy and re-enables all three buttons when the screen shows again.
 */
package com.obberex.diplomat.chooseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.builders.ActivityBuilder;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.screens.WizardFragment;
import com.obberex.diplomat.security.DiplomatLog;

public class RefineTimeFragment extends ModelFragment {
    View specificButton;
    View sunriseButton;
    View sunsetButton;
    /**
     * Set by the first accepted button click and cleared in onVisible. While set, every
     * time button click is ignored.
     */
    boolean busy = false;

    public RefineTimeFragment() {
    }

    public RefineTimeFragment(ActivityModel model, String popbackTag) {
        super(model);
        setCurrentStep(3);
        setTotalSteps(7);
        setActionbarBackgroundLevel(2);
        setPopBackTag(popbackTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_refine_time_selection, container, false);
        specificButton = (RelativeLayout) rv.findViewById(R.id.button_refinetime_specific);
        specificButton.setOnClickListener(new SpecificTimeClickListener(this));
        sunriseButton = (RelativeLayout) rv.findViewById(R.id.button_refinetime_sunrise);
        sunriseButton.setOnClickListener(new SunriseClickListener(this));
        sunsetButton = (RelativeLayout) rv.findViewById(R.id.button_refinetime_sunset);
        sunsetButton.setOnClickListener(new SunsetClickListener(this));
        return rv;
    }

    @Override
    public void onVisible() {
        // re-enable the buttons that a previous click disabled
        enableButtons();
        // Clearing busy here lets clicks through again once the user comes back from the next
        // screen.
        busy = false;
        super.onVisible();
    }

    final void enableButtons() {
        specificButton.setEnabled(true);
        sunsetButton.setEnabled(true);
        sunriseButton.setEnabled(true);
    }

    final void fetchSunTimes() {
        // Repeats the device type that both sun listeners already set, so this method leaves the
        // model in device mode on its own.
        model.setSystemType(TriggerType.device);
        Device timeSource = getApp().getSession().getCurrentController().getDeviceManager().getCoreOrSunriseController();
        if (timeSource != null) {
            // The buttons stay disabled and busy stays set until TimeSourceCallback answers.
            ActivityBuilder.fetchTriggerReasons(timeSource.getId(), new TimeSourceCallback(this, timeSource));
        } else {
            // With no time source there is no callback to undo the click, so the buttons and busy
            // are restored here.
            enableButtons();
            busy = false;
            Toast.makeText(getActivity(), "Sorry. We couldn't find our time source!", Toast.LENGTH_LONG).show();
        }
    }

    final void showTriggerSelector() {
        // Re-enables the buttons before navigating; busy stays set until onVisible or an error
        // path clears it, so clicks are still ignored meanwhile.
        enableButtons();
        WizardFragment nextFrag = new SelectTriggerFragment(model, getPopBackTag(), true);
        nextFrag.setTitle(getResources().getString(R.string.selecttrigger_title));
        nextFrag.setSubtitle(null);
        String frgtag = nextFrag.getTitle().toString();
        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        // If a fragment is already added under the same title tag, a second selector is not
        // stacked on top.
        Fragment frag = fragMan.findFragmentByTag(frgtag);
        if (frag != null) {
            DiplomatLog.logDebug("RTSF", "fragment already exists, not adding it");
        } else {
            FragmentTransaction fragTrans = fragMan.beginTransaction();
            fragTrans.add(R.id.frame_content, nextFrag, frgtag);
            fragTrans.addToBackStack(frgtag);
            fragTrans.commit();
        }
    }
}
