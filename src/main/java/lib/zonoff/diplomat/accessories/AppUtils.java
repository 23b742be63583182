package lib.zonoff.diplomat.accessories;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Small helpers shared by the screens: text checks, unit conversion, alerts, times, URIs and
 * app launching.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * A name is valid when it holds at least one non-blank character and only letters, numbers,
     * whitespace or ' _ . - @ : (what the callers' messages tell the user).
     */
    public static boolean isValid(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c) && "'_.-@:".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the view holds text other than whitespace.
     */
    public static boolean hasText(TextView view) {
        return view != null && view.getText() != null && view.getText().toString().trim().length() > 0;
    }

    /**
     * True for a non-empty string made only of the digits 0-9.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Shows a dialog with the title, the message and an OK button that closes it.
     */
    public static void showAlert(Context context, String title, String message) {
        showAlertWithListener(context, title, message, null);
    }

    /**
     * Like showAlert; the listener (when given) runs when OK is pressed.
     */
    public static void showAlertWithListener(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * Today's date at the time of day given in minutes after midnight (seconds cleared).
     */
    public static Calendar minutesToCalendar(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Adds name=value (value URL-encoded) to the URI's query, with '?' or '&' as needed.
     */
    public static String appendParam(String uri, String name, String value) {
        String separator = uri.contains("?") ? "&" : "?";
        return uri + separator + name + "=" + Uri.encode(value);
    }

    /**
     * Opens the given URI (an app's own scheme or a store link) in a new task.
     */
    public static void launchApp(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * "PAUSE" gives "Pause", "INTERNET RADIO" gives "Internet Radio".
     */
    public static String toTitleCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toLowerCase().toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                result.append(c);
            } else if (startOfWord) {
                result.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public static boolean isBitSet(int value, int bit) {
        return (value & (1 << bit)) != 0;
    }

    /**
     * Runs the task on the shared thread pool, so it does not wait behind other AsyncTasks.
     */
    @SafeVarargs
    public static <P> void executeParallel(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
