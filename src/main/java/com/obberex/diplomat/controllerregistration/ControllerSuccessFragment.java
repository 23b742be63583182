/*
 * Shows the registration-success screen and reconfigures the host activity's left and right
 * buttons for it. The activity field is set in onAttach and is used by the view code and by the
 * click listeners, so the buttons are set up only when it is present. Each time the view is built,
 * the pending wireless-setup flag in the session store is cleared. If the current controller then
 * reports canMigrate, a migration dialog appears whose confirm button opens the hub migration
 * screen.
 */
package com.obberex.diplomat.controllerregistration;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;
import com.obberex.diplomat.security.DiplomatLog;

public class ControllerSuccessFragment extends Fragment
{
    /**
     * Set in onAttach and read by SuccessStartClickListener and SuccessConnectClickListener; it is
     * null until the fragment is attached.
     */
    ControllerRegistrationActivity activity;

    public static ControllerSuccessFragment newInstance()
    {
        return new ControllerSuccessFragment();
    }

    @Override
    public void onAttach(Activity a)
    {
        super.onAttach(a);

        activity = (ControllerRegistrationActivity) a;
    }

    /**
     * The right button always reads "Get Started" and is wired to SuccessStartClickListener. When
     * the socket manager reports no connection, the left button is hidden and the no-wifi
     * submessage is shown. Otherwise the left button is labelled "Connect to WiFi" and wired to
     * SuccessConnectClickListener.
     */
    private void setupButtons(View v)
    {
        Button leftButton = activity.leftButton;
        Button rightButton = activity.rightButton;

        rightButton.setBackgroundResource(R.drawable.selector_button_action);
        rightButton.setText("Get Started");
        rightButton.setTextColor(getResources().getColorStateList(R.color.button_text_light));
        rightButton.setOnClickListener(new SuccessStartClickListener(this));

        if (!DiplomatApplication.getInstance().getSocketManager().isConnected())
        {
            ((TextView) v.findViewById(R.id.controller_success_submessage)).setText(R.string.controller_successful_registration_submessage_no_wifi);

            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            leftButton.setVisibility(View.GONE);
        }
        else
        {
            leftButton.setBackgroundResource(R.drawable.selector_button_action);
            leftButton.setText("Connect to WiFi");
            leftButton.setTextColor(getResources().getColorStateList(R.color.button_text_light));
            leftButton.setOnClickListener(new SuccessConnectClickListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This flag is cleared before anything else, even when activity is null.
        DiplomatApplication.getInstance().getSession().getStore().setWirelessSetupPending(false);

        View v = inflater.inflate(R.layout.content_registercontroller_successful, container, false);

        if (activity != null)
        {
            setupButtons(v);

            // Each link is checked because the session or current controller may not exist yet;
            // getFlag returns a Boolean, so null is ruled out before it is unboxed.
            if (DiplomatApplication.getInstance() != null &&
                    DiplomatApplication.getInstance().getSession() != null &&
                    DiplomatApplication.getInstance().getSession().getCurrentController() != null &&
                    DiplomatApplication.getInstance().getSession().getCurrentController().getBoolean("canMigrate") != null &&
                    DiplomatApplication.getInstance().getSession().getCurrentController().getBoolean("canMigrate"))
            {
                // openMigrationHub is true here, so confirming opens the migration screen.
                showMigrationDialog(
                        getActivity(),
                        DiplomatApplication.getInstance().getSession().getCurrentController().getMac(),
                        true,
                        getActivity().getString(R.string.text_dialog_migrate_positive),
                        getActivity().getString(R.string.text_dialog_migrate_negative)
                        );
            }
            else
            {
                DiplomatLog.logDebug("Diplo/RCSF/oCV", "couldn't check for canMigrate flag because something was null");
            }
        }
        else
        {
            DiplomatLog.logDebug("Diplo/CRA/RCSF/OCV", "getActivity was null?");
        }

        return v;
    }

    /**
     * Builds and shows a non-cancelable dialog, so back presses and outside taps cannot close it
     * and the user must choose a button. The negative button only dismisses the dialog. The
     * positive button dismisses it and, when openMigrationHub is true, opens the migration screen
     * for hubId. Being static, it can be called with any FragmentActivity.
     */
    public static void showMigrationDialog(final FragmentActivity activity,
                                           final String hubId, final boolean openMigrationHub, String yesString, String noString)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getString(R.string.text_dialog_migrate_title));
        builder.setMessage(activity.getString(R.string.text_dialog_migrate_content));
        builder.setCancelable(false);

        builder.setNegativeButton(noString, new DismissDialogListener());

        builder.setPositiveButton(yesString, new MigrateConfirmListener(hubId, openMigrationHub));

        AlertDialog alert = builder.create();
        alert.show();
    }
}
