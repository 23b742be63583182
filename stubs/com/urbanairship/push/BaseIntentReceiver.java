// Stand-in for Urban Airship's BaseIntentReceiver: a BroadcastReceiver that turns the push
// broadcasts below into the callbacks an app's receiver overrides. A sender (a test, a push
// stand-in) broadcasts to the app's receiver:
//   ACTION_CHANNEL_UPDATED: EXTRA_CHANNEL_ID, or EXTRA_ERROR true when registration failed;
//   ACTION_PUSH_RECEIVED: EXTRA_PUSH_BUNDLE, and EXTRA_NOTIFICATION_ID when it was shown as a
//     notification (without it, the push is a background push);
//   ACTION_NOTIFICATION_OPENED: EXTRA_PUSH_BUNDLE, EXTRA_NOTIFICATION_ID, and for a button
//     EXTRA_NOTIFICATION_BUTTON_ID and EXTRA_NOTIFICATION_BUTTON_FOREGROUND.
// When onNotificationOpened returns false, the app's launcher activity is started.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseIntentReceiver extends BroadcastReceiver {

    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";

    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_ERROR = "com.urbanairship.push.EXTRA_ERROR";
    public static final String EXTRA_PUSH_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHANNEL_UPDATED.equals(action)) {
            if (intent.getBooleanExtra(EXTRA_ERROR, false)) {
                onChannelRegistrationFailed(context);
            } else {
                onChannelRegistrationSucceeded(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
            }
        } else if (ACTION_PUSH_RECEIVED.equals(action)) {
            PushMessage message = message(intent);
            if (intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
                onPushReceived(context, message, intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
            } else {
                onBackgroundPushReceived(context, message);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            PushMessage message = message(intent);
            int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
            if (intent.hasExtra(EXTRA_NOTIFICATION_BUTTON_ID)) {
                // This stub ignores the value onNotificationActionOpened returns, so a foreground
                // button whose handler returns false starts nothing. In that case Urban Airship's
                // receiver starts the launcher activity.
                onNotificationActionOpened(context, message, notificationId,
                        intent.getStringExtra(EXTRA_NOTIFICATION_BUTTON_ID),
                        intent.getBooleanExtra(EXTRA_NOTIFICATION_BUTTON_FOREGROUND, true));
            } else if (!onNotificationOpened(context, message, notificationId)) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            }
        }
    }

    private static PushMessage message(Intent intent) {
        Bundle bundle = intent.getBundleExtra(EXTRA_PUSH_BUNDLE);
        return new PushMessage(bundle != null ? bundle : new Bundle());
    }

    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message,
            int notificationId, String buttonId, boolean isForeground);
}
