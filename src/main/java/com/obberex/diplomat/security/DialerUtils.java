/*
 * Shows a help dialog with a Close button and a Call button. Tapping Call builds a dial intent for
 * the help number and starts it only if some activity can handle it; otherwise a fallback reports
 * the failure. The dialog's message is the caller's text, while the number dialled always comes
 * from resources. A null activity only logs a warning.
 */
package com.obberex.diplomat.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.legrand.intuity.R;

public class DialerUtils {

    public interface DialFallback {
        void onDialFailed(Activity activity, Intent intent);
    }

    private static void startIntentOrFallback(Activity activity, Intent intent,
                                              DialFallback fallback) {
        // Asks the package manager for default-category activities that resolve the intent. An
        // empty list means startActivity would throw ActivityNotFoundException, so the fallback
        // runs instead.
        boolean acceptable = 0 < activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
        if (acceptable) {
            activity.startActivity(intent);
        } else {
            fallback.onDialFailed(activity, intent);
        }
    }

    static class CallClickListener implements DialogInterface.OnClickListener {

        private Activity activity;
        private String number;

        CallClickListener(Activity activity, String number) {
            this.activity = activity;
            this.number = number;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call
            // directly.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(this.number));
            startIntentOrFallback(this.activity, intent, new ToastDialFallback(this));
        }

    }

    public static void showCallDialog(Activity a, String customNumber) {
        if (null != a) {
            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            builder.setTitle(a.getResources().getString(R.string.talk_to_us_title));
            builder.setMessage(customNumber);
            builder.setNegativeButton("Close", null);
            // The dialled number comes from resources, not from customNumber, which is only shown
            // as the message.
            String number = a.getResources().getString(R.string.help_call_number);
            builder.setPositiveButton("Call", new CallClickListener(a, number));

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            DiplomatLog.logWarning("Diplo/IU/DPN", "activity was null when trying to dial number");
        }
    }


}
