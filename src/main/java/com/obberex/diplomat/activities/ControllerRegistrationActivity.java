/*
 * Hosts controller registration: onCreate loads a ControllerModelFragment into the content frame
 * and looks up the left, right and help buttons. The "useBackStack" intent extra is copied into
 * the session store's wireless-setup-pending flag and also decides whether Back behaves normally
 * or logs out and returns to PreflightActivity. unregisterReceivers leaves registration by
 * finishing MainActivity when it is open and then either finishing this screen or finishing all
 * screens but PreflightActivity and showing it.
 */
package com.obberex.diplomat.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.controllerregistration.ControllerModelFragment;
import com.obberex.diplomat.security.DiplomatLog;

public class ControllerRegistrationActivity extends BaseActivity {

    public static final String TAG = "ControllerRegistrationActivity";

    /**
     * Public and set in onCreate; null until then.
     */
    public Button leftButton;
    public Button rightButton;
    public ImageButton helpButton;

    private boolean useBackStack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_controllerregistration);

        this.useBackStack = getIntent().getBooleanExtra("useBackStack", false);
        // Assumes a session exists, since getSession()'s result is used directly.
        DiplomatApplication.getInstance().getSession().getStore().setWirelessSetupPending(useBackStack);
        DiplomatLog.logDebug("Diply/CRA/oC", "Use back stack: " + useBackStack);

        //set up buttons
        leftButton = ((Button)findViewById(R.id.button_controllerregistration_left));
        rightButton = ((Button)findViewById(R.id.button_controllerregistration_right));
        helpButton = ((ImageButton)findViewById(R.id.button_controllerregistration_help));

        //setup initial content
        ControllerModelFragment fragment = ControllerModelFragment.newInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_controllerregistration_content, fragment).commit();

        // Runs the replace now, so the fragment is attached when onCreate returns.
        getSupportFragmentManager().executePendingTransactions();

    }

    public void unregisterReceivers() {
        // MainActivity is finished only when its tag is among the application's open activity
        // tags.
        if (DiplomatApplication.getInstance().getActivityTags().contains("MainActivity")) {
            DiplomatApplication.getInstance().getUiFlowController().finishActivity("MainActivity");
        }


        // With PreflightActivity open only this screen is finished, which returns to it; otherwise
        // every screen but PreflightActivity is finished and it is shown.
        if (DiplomatApplication.getInstance().getActivityTags().contains("PreflightActivity")) {
            DiplomatApplication.getInstance().getUiFlowController().finishActivity(ControllerRegistrationActivity.TAG);
        }
        else {
            DiplomatApplication.getInstance().getUiFlowController().finishAllButActivity("PreflightActivity");
            DiplomatApplication.getInstance().getUiFlowController().showPreflightActivity();
        }
    }

    public void onRegistrationDone() {
        // Marks wireless setup pending whatever the extra said, then leaves registration.
        DiplomatApplication.getInstance().getSession().getStore().setWirelessSetupPending(true);
        unregisterReceivers();
    }

    @Override
    public void onBackPressed() {

        // With useBackStack set, or before app is assigned, Back behaves normally; otherwise it
        // logs out and returns to PreflightActivity with every other screen finished.
        if (app == null || useBackStack) {
            super.onBackPressed();
        } else {
            app.logout();
            app.getUiFlowController().finishAllButActivity("PreflightActivity");
            app.getUiFlowController().showPreflightActivity();
        }
    }

    @Override
    public String getScreenTag() {
        return TAG;
    }
}
