package com.obberex.diplomat.pushifications;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.legrand.intuity.R;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.activities.PreflightActivity;
import com.obberex.diplomat.api.BonjourManager;
import com.obberex.diplomat.pushifications.pushtargets.DevicePushTarget;
import com.obberex.diplomat.pushifications.pushtargets.PushTarget;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * The central UrbanAirship IntentReceiver. By default, this handles launching the app if the user
 * clicks a push notification
 */
public class PushIntentReceiver extends BaseIntentReceiver {

    /**
     * Called when the application channel is updated.
     *
     * @param context The current context.
     * @param channelId the channel id
     */
    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        // Only logs; the channel id is not stored or passed on anywhere in this class.
        DiplomatLog.logDebug("Diplo/PIR/OCRS",
                "registration updated with channel id: " + channelId +"setting flag to update it");
    }

    /**
     * Called when channel registration fails.
     *
     * @param context The current context.
     */
    @Override
    protected void onChannelRegistrationFailed(Context context) {
        DiplomatLog.logDebug("Diplo/PIR/OCRS", "channel registration failed");
    }

    /**
     * cancels a notification
     *
     * @param context the context
     * @param notificationId notificationId the id of the incoming notification
     */
    private void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Runs for a push shown as a notification. A Bonjour listing is started in the background
     * first, then the in-app dialog is offered, which appears only while an activity is current.
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        DiplomatLog.logDebug("Diplo/PIR/OPR",
                "Received push notification. Alert: " +
                        message.getAlert() +
                        " Notification ID: " + notificationId + " extras: " + message.h() +
                        " more: " + message.toString());
        // Pull value from push message
        String deviceLink = message.getPushBundle().getString("appLink", null);
        //perform a background bonjour refresh
        DiplomatLog.logDebug("Diplo/PIR/OPR",
                "refreshing bonjour in background");
        BonjourManager.getInstance().startListing();
        showNotificationDialog(context, deviceLink, message.getAlert(), notificationId);
    }

    /**
     * shows the dialog for an incoming notification
     *
     * @param context the context
     * @param deviceLink the deviceLink we use to go to the device
     * @param alert the alert string from the pushMessage
     * @param notificationId notificationId the id of the incoming notification
     */
    private void showNotificationDialog(Context context, final String deviceLink,
            String alert, int notificationId) {
        // The dialog needs a live activity window, so with no tracked activity tags or no current
        // activity nothing is shown and the system notification stays in the tray.
        if(DiplomatApplication.getInstance().getActivityTags().size() > 0 &&
                DiplomatApplication.getInstance().getCurrentActivity()!=null) {
            // The notification is cancelled before the dialog appears so the same alert is not
            // also left in the tray.
            cancelNotification(DiplomatApplication.getInstance().getCurrentActivity(),
                    notificationId);
            // Built on the current activity rather than the receiver context, because an
            // AlertDialog needs an activity window to be shown.
            AlertDialog.Builder builder = new AlertDialog.
                    Builder(DiplomatApplication.getInstance().getCurrentActivity());
            builder.setTitle(context.getString(R.string.app_name));
            // Not cancelable, so the user must pick one of the buttons to leave it.
            builder.setCancelable(false);
            builder.setMessage(alert);
            builder.setNegativeButton(R.string.button_dismiss,
                    new DismissListener(this));
            // The go-to-device button is offered only when the push carries a link and
            // MainActivity is tracked; otherwise only the dismiss button is shown.
            if (deviceLink != null && DiplomatApplication.getInstance().getActivityTags().
                    contains("MainActivity")) {
                builder.setPositiveButton(R.string.button_gotodevice,
                        new GoToDeviceListener(this, deviceLink));
            }
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
        DiplomatLog.logDebug("Diplo/PIR/OBPR",
                "Received background push message: " + message);
    }

    /**
     * Three outcomes: bring MainActivity forward if it is tracked, hand back to the library when
     * there is no device token, otherwise open PreflightActivity. In every branch a non-null link
     * is stored as the pending value first.
     */
    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        DiplomatLog.logDebug("Diplo/PIR/ONO",
                "User clicked notification. pushMessage: " + message.toString());
        String deviceLink = message.getPushBundle().getString("appLink", null);
        DiplomatLog.logDebug("Diplo/PIR/ONO",
                "User clicked notification. with applink: " + deviceLink);
        DiplomatLog.logDebug("Diplo/PIR/ONO",
                "number of active activities: " +
                        DiplomatApplication.getInstance().getActivityTags());
        boolean isHandled = true;
        //the main activity is already in the stack
        if(DiplomatApplication.getInstance().getActivityTags().
                contains("MainActivity")) {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context;
            // REORDER_TO_FRONT brings an existing instance forward instead of creating another.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            if(deviceLink!=null) {
                DiplomatApplication.getInstance().setPendingValue(deviceLink);
            }
            context.startActivity(intent);
        }
        else if(DiplomatApplication.getInstance().getSession().getStore().getDeviceToken()==
                null) {
            DiplomatLog.logDebug("Diplo/PIR/ONO",
                    "getDeviceToken was null!! on this notification time");
            if(deviceLink != null) {
                DiplomatApplication.getInstance().setPendingValue(deviceLink);
            }
            // Returning false leaves launching the app to the library's default handling.
            isHandled = false;
        }
        //otherwise the main activity is not in the stack
        else {
            Intent intent = new Intent(context, PreflightActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            if(deviceLink!=null) {
                DiplomatApplication.getInstance().setPendingValue(deviceLink);
            }
            context.startActivity(intent);
        }
        return isHandled;
    }

    /**
     * Performs the function associated with the push notification: parses the app link and, for a
     * device target, navigates to it.
     *
     * @param deviceLink the app link from the push notification
     */
    void navigateToPushTarget(String deviceLink) {
        // Only device targets are acted on. A null link does nothing, a category target is parsed
        // and then dropped, and a malformed link makes the parser throw here.
        DiplomatLog.logDebug("Diplo/PIR/PFNF",
                "Performing notification function");
        if(deviceLink != null) {
            PushTarget pushTarget = PushTargetParser.parse(deviceLink);
            if(pushTarget instanceof DevicePushTarget) {
                PushNavigator.navigateTo(pushTarget);
            }
        }
    }

    /**
     * Called when a notification button is opened.
     *
     * @param context The current context.
     * @param message The push message.
     * @param notificationId The ID of the notification that opened the button.
     * @param buttonId The button ID.
     * @param isForeground True if the app was in the foreground when the button was clicked, otherwise false.
     * @return <code>true</code> to indicate the push was handled.
     */
    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId,
            String buttonId, boolean isForeground) {
        // Button taps are only logged and are always reported as handled.
        DiplomatLog.logDebug("Diplo/PIR/ONAO",
                "User clicked notification button. Button ID: " + buttonId + " pushMessage: " +
                        message.toString() + " isForeground: " + String.valueOf(isForeground));
        return true;
    }
}
