/*
 * Drives the app from launch through sign-in to one hub's dashboard and prints what each screen
 * shows to standard output, for a person to read; it asserts nothing. start() creates a demo
 * account and starts the app through Host. It types the credentials, then runs the host in short
 * steps until MainActivity is in front or 20 s pass, printing each new progress dialog text.
 * show() walks the front activity's view tree through collect(), which hands the dashboard grid to
 * tiles(). quietFrameworkNoise() is called first, so its filter covers every later write to
 * stderr.
 */
package com.obberex.diplomat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.ObberexJsonObject;

import java.io.OutputStream;
import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the app as its host would (Robolectric, through Host) with
 * the cloud and hub stand-ins up on loopback and a demo account, and prints what each screen shows
 * as it goes: the sign-in screen, signing in, then the dashboard of the stand-in hub. Not a test
 * (not named *Test): run it with
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
public class Start {

    /**
     * One value both creates the account and is typed into the sign-in form, so the two always
     * match.
     */
    private static final String PASSWORD = "Demo123!";

    @Test
    public void start() throws Exception {
        // Goes before anything else, so every later "Intent = " line on stderr is dropped.
        quietFrameworkNoise();
        String email = Host.newAccount(PASSWORD);
        say("The app starts (cloud stand-in " + Host.cloud().getDirectorUrl() + ", hub stand-in \""
                + Host.HUB_NAME + "\" at https://" + Host.hub().getAddress() + ":8088).");
        say("Demo account: " + email + " / " + PASSWORD);

        Host host = new Host().start();
        // The Login button existing is taken as the sign-in screen being ready; 10000 is the wait
        // limit passed to until().
        host.until(() -> host.view(R.id.button_janrainauthentication_login) != null, 10000);
        show("The sign-in screen", host);

        host.type(R.id.field_janrainauthentication_username, email);
        host.type(R.id.field_janrainauthentication_password, PASSWORD);
        say("Signing in as " + email + " (Login pressed).");
        host.click(R.id.button_janrainauthentication_login);
        // Holds the last progress line printed, so a dialog that stays up over many loop turns is
        // printed once, not once per turn.
        String shown = null;
        // A 20 s wall-clock limit; the loop ends at MainActivity or at the limit, whichever comes
        // first.
        long end = System.currentTimeMillis() + 20000;
        while (!(host.current instanceof MainActivity) && System.currentTimeMillis() < end) {
            host.run(20);
            // Only the newest dialog is checked, so a progress dialog shown and dismissed between
            // two turns is never printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                String text = "  (progress) " + shadowOf((ProgressDialog) dialog).getTitle() + " "
                        + shadowOf((ProgressDialog) dialog).getMessage();
                if (!text.equals(shown)) {
                    System.out.println(text);
                    shown = text;
                }
            }
        }
        // On timeout the front screen is printed so the reason can be read, and the method returns
        // without failing.
        if (!(host.current instanceof MainActivity)) {
            show("Sign-in did not reach the dashboard; the screen in front", host);
            return;
        }
        // tiles() writes "(1 device)" only when a tile's category holds exactly one device, so
        // this waits for the hub's device list to arrive.
        host.until(() -> tiles(host).contains("(1 device)"), 10000);
        Controller hub = DiplomatApplication.getInstance().getSession().getCurrentController();
        show("The dashboard of the hub \"" + hub.getName() + "\"", host);
    }

    /** Every dashboard tile as the grid binds it: its label, and the devices of its category. */
    private static String tiles(Host host) {
        GridView grid = host.view(R.id.grid_dashboard_2);
        // ids[i] is the kind of the tile at adapter position i; the grid must not hold more items
        // than the array.
        int[] ids = host.current.getResources().getIntArray(R.array.dashboard_tiles);
        Controller hub = DiplomatApplication.getInstance().getSession().getCurrentController();
        StringBuilder text = new StringBuilder();
        // With no grid yet the result is empty, so a waiting until() keeps polling instead of
        // failing.
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
            TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.label_dashboard_title);
            text.append("  ").append(label.getText());
            int tile = ids[i];
            // Only tile kinds above 4, except 26, get a device list; without a current hub no tile
            // gets one.
            if (hub != null && tile > 4 && tile != 26) {
                java.util.List<ObberexJsonObject> devices = hub.getConnectionManager().getDevicesByCategory(tile);
                if (!devices.isEmpty()) {
                    // For example, one device named A gives " (1 device: A)" and two named A and B
                    // give " (2 devices: A B)".
                    text.append(" (").append(devices.size()).append(devices.size() == 1 ? " device" : " devices").append(":");
                    for (ObberexJsonObject device : devices) {
                        text.append(' ').append(device.get("name"));
                    }
                    text.append(')');
                }
            }
            text.append('\n');
        }
        return text.toString();
    }

    private static void say(String line) {
        System.out.println("== " + line);
    }

    private static void show(String title, Host host) {
        say(title + ":");
        // The first line is the front activity's simple class name in brackets, e.g.
        // "[MainActivity]".
        StringBuilder text = new StringBuilder("[" + host.current.getClass().getSimpleName() + "]\n");
        collect(host, host.current.getWindow().getDecorView(), text);
        System.out.print(text);
    }

    /** The texts shown, one a line; an input field as [its hint], the tile grid tile by tile. */
    private static void collect(Host host, View view, StringBuilder text) {
        // Both INVISIBLE and GONE views are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before the ViewGroup walk, so the grid's own child views are not printed a
        // second time.
        if (view instanceof GridView && view.getId() == R.id.grid_dashboard_2) {
            text.append(tiles(host));
            return;
        }
        // EditText is tested before TextView because every EditText is a TextView; an empty field
        // prints as "[hint: ]".
        if (view instanceof EditText) {
            text.append("[").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(host, ((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Robolectric reports every broadcast on stderr; the app broadcasts its screen flow. */
    private static void quietFrameworkNoise() {
        // The original stream is kept, and every line that is not filtered out goes to it.
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public void write(int b) {
                line.append((char) b);
                // A line is judged only once its newline arrives, so each whole line is either
                // kept or dropped.
                if (b == '\n') {
                    if (!line.toString().startsWith("Intent = ")) {
                        err.print(line);
                    }
                    line.setLength(0);
                }
            }
        }, true));
    }
}
