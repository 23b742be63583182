package com.obberex.diplomat.uiflow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.BaseActivity;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;
import com.obberex.diplomat.activities.ErrorActivity;
import com.obberex.diplomat.activities.HubMigrationActivity;
import com.obberex.diplomat.activities.HublistActivity;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.activities.NoInternetActivity;
import com.obberex.diplomat.activities.PreflightActivity;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Performs the UI flow actions for one activity. BaseActivity builds one in onCreate and hands it
 * to the UiFlowBroadcastReceiver it registers while resumed; detach() in onDestroy releases it.
 * Dialogs are shown on that activity and screens are started from it by their tags. Finish
 * requests reach every live activity, not only the one in front.
 */
public class UiFlowController implements UiFlowActions {

    private static final List<UiFlowController> controllers = new ArrayList<UiFlowController>();

    private BaseActivity activity;

    private ProgressDialog progressDialog;

    /**
     * Set by interruptFlow and cleared by resetFlow. While set, no dialog is shown.
     */
    private boolean interrupted = false;

    public UiFlowController(BaseActivity activity) {
        this.activity = activity;
        controllers.add(this);
    }

    @Override
    public void showPreflightActivity() {
        startActivityForTag("PreflightActivity");
    }

    @Override
    public void showErrorActivity(String message) {
        Intent intent = getIntentForTag("ErrorActivity");
        intent.putExtra("message", message);
        startActivity(intent);
    }

    @Override
    public void showBusySpinner(String title, String message) {
        showProgressDialog(title, message, true, false);
    }

    @Override
    public void showProgressDialog(String title, String message, boolean indeterminate, boolean cancelable) {
        if (activity == null || activity.isFinishing() || interrupted) {
            return;
        }
        hideProgressDialog();
        progressDialog = ProgressDialog.show(activity, title, message, indeterminate, cancelable);
    }

    @Override
    public void showRegistrationActivity(boolean userback) {
        Intent intent = getIntentForTag("ControllerRegistrationActivity");
        intent.putExtra("useBackStack", userback);
        startActivity(intent);
    }

    @Override
    public void showMainActivity() {
        startActivityForTag("MainActivity");
    }

    @Override
    public void showHubMigrationActivity(String mac) {
        Intent intent = getIntentForTag("HubMigrationActivity");
        intent.putExtra(HubMigrationActivity.EXTRA_MAC, mac);
        startActivity(intent);
    }

    @Override
    public void showErrorAlert(String title, String message) {
        if (activity == null || activity.isFinishing() || interrupted) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showNoInternetActivity() {
        startActivityForTag("NoInternetActivity");
    }

    /**
     * Finishes every live activity whose screen tag is the given one.
     */
    @Override
    public void finishActivity(String tag) {
        for (UiFlowController controller : new ArrayList<UiFlowController>(controllers)) {
            if (controller.activity != null && controller.activity.getScreenTag().equals(tag)) {
                controller.activity.finish();
            }
        }
    }

    @Override
    public void showHubListActivity() {
        startActivityForTag("HublistActivity");
    }

    /**
     * Finishes every live activity whose screen tag is not the given one.
     */
    @Override
    public void finishAllButActivity(String tag) {
        for (UiFlowController controller : new ArrayList<UiFlowController>(controllers)) {
            if (controller.activity != null && !controller.activity.getScreenTag().equals(tag)) {
                controller.activity.finish();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void hideBusySpinner() {
        hideProgressDialog();
    }

    /**
     * Starts the screen with the given tag from this controller's activity. The flow screens
     * (preflight, main, hub list) are brought forward with the activities above them cleared.
     */
    public void startActivityForTag(String tag) {
        startActivity(getIntentForTag(tag));
    }

    private Intent getIntentForTag(String tag) {
        Class<?> screen = null;
        boolean flowScreen = false;
        if ("PreflightActivity".equals(tag)) {
            screen = PreflightActivity.class;
            flowScreen = true;
        } else if ("MainActivity".equals(tag)) {
            screen = MainActivity.class;
            flowScreen = true;
        } else if ("HublistActivity".equals(tag)) {
            screen = HublistActivity.class;
            flowScreen = true;
        } else if ("ErrorActivity".equals(tag)) {
            screen = ErrorActivity.class;
        } else if ("NoInternetActivity".equals(tag)) {
            screen = NoInternetActivity.class;
        } else if ("ControllerRegistrationActivity".equals(tag)) {
            screen = ControllerRegistrationActivity.class;
        } else if ("HubMigrationActivity".equals(tag)) {
            screen = HubMigrationActivity.class;
        }
        Intent intent = new Intent();
        if (screen != null) {
            intent.setClassName(DiplomatApplication.getInstance(), screen.getName());
        }
        if (flowScreen) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    private void startActivity(Intent intent) {
        if (activity == null || intent.getComponent() == null) {
            DiplomatLog.logDebug("Diplo/UFC", "no screen to start for " + intent);
            return;
        }
        DiplomatLog.logDebug("Diplo/UFC", activity.getScreenTag() + " starts " + intent.getComponent().getShortClassName());
        activity.startActivity(intent);
    }

    /**
     * Dismisses any dialog of this activity and stops showing new ones until resetFlow.
     */
    public void interruptFlow() {
        hideProgressDialog();
        interrupted = true;
    }

    /**
     * Dismisses any dialog of this activity and lets the flow show dialogs again.
     */
    public void resetFlow() {
        hideProgressDialog();
        interrupted = false;
    }

    public void cleanup() {
        hideProgressDialog();
    }

    public void detach() {
        controllers.remove(this);
        activity = null;
    }
}
