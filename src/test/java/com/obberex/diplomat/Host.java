package com.obberex.diplomat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.activities.PreflightActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudStandIn;
import standin.hub.HubStandIn;

/**
 * Runs the app as its host would, under Robolectric: starts the activities it asks for, runs its
 * main looper, and reads and works its screens. The cloud and hub stand-ins run on loopback.
 */
public class Host {

    public static final String HUB_MAC = "00:11:22:33:44:55";
    public static final String HUB_NAME = "Home";

    private static CloudStandIn cloud;
    private static HubStandIn hub;
    private static int users;

    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    public Activity current;

    /** The cloud stand-in, started once; the app's director setting points at it. */
    public static synchronized CloudStandIn cloud() throws Exception {
        if (cloud == null) {
            cloud = new CloudStandIn().start();
            System.setProperty("diplomat.apiBaseUrl", cloud.getDirectorUrl());
        }
        return cloud;
    }

    /** The hub stand-in listed in every account made here, with a lamp, started once. */
    public static synchronized HubStandIn hub() throws Exception {
        if (hub == null) {
            hub = new HubStandIn(HUB_MAC, cloud()).start();
            hub.addRoom("Kitchen");
            hub.addDevice(new JSONObject("{\"name\":\"Lamp\",\"deviceType\":0,\"categoryID\":2,\"roomID\":1,\"value\":0}"));
        }
        return hub;
    }

    /** A new e-mail address, so accounts made by one test don't meet another's. */
    public static synchronized String newEmail() {
        return "user" + (++users) + "-" + System.nanoTime() + "@example.com";
    }

    /** Signs a user up with the sign-in stand-in and confirms it with the code from its log. */
    public static void registerUser(String email, String password) {
        CognitoUserPool pool = new CognitoUserPool(RuntimeEnvironment.getApplication(), "pool", "client", null, Regions.US_EAST_2);
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("email", email);
        attributes.addAttribute("custom:firstname", "Ann");
        attributes.addAttribute("custom:lastname", "Lee");
        pool.signUp(email, password, attributes, null, new SignUpHandler() {
            public void onSuccess(CognitoUser user, boolean confirmed, CognitoUserCodeDeliveryDetails details) { }
            public void onFailure(Exception exception) { throw new IllegalStateException(exception); }
        });
        pool.getUser(email).confirmSignUp(lastCode("Confirmation code for " + email), false, new GenericHandler() {
            public void onSuccess() { }
            public void onFailure(Exception exception) { throw new IllegalStateException(exception); }
        });
    }

    /** The last code the sign-in stand-in logged on a line starting with prefix. */
    public static String lastCode(String prefix) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CognitoUserPool")) {
            if (item.msg.startsWith(prefix)) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** An account with the stand-in hub: registered with sign-in and the cloud. */
    public static String newAccount(String password) throws Exception {
        String email = newEmail();
        registerUser(email, password);
        cloud().addAccount(email, password, "Ann", "Lee");
        cloud().addHub(email, HUB_NAME, HUB_MAC, "hub-1", 32, true);
        hub();
        return email;
    }

    /** Launches the app at its launcher activity. */
    public Host start() throws Exception {
        cloud();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        launch(new Intent(RuntimeEnvironment.getApplication(), PreflightActivity.class));
        return this;
    }

    private void launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (current != null) {
            for (ActivityController<? extends Activity> c : started) {
                if (c.get() == current) {
                    c.pause().stop();
                    // A finished activity goes, as the framework ends it (its receivers with it).
                    if (current.isFinishing()) {
                        c.destroy();
                    }
                }
            }
        }
        started.add(controller);
        current = controller.setup().get();
        Log.i("Host", "started " + type.getSimpleName());
    }

    /** Runs the main looper for about ms milliseconds, starting each activity the app asks for. */
    public Host run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
                continue;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return this;
    }

    private long lastIdle = System.currentTimeMillis();

    /** Runs what is due on the main looper after moving its clock on by the real time since the last run, as on a device. */
    private void idle() {
        long now = System.currentTimeMillis();
        ShadowLooper.idleMainLooper(Math.max(0, now - lastIdle), TimeUnit.MILLISECONDS);
        lastIdle = now;
    }

    /** Runs the main looper until the condition holds, at most ms milliseconds; returns whether it held. */
    public boolean until(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            run(20);
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once the activity in front has finished, hands its result to the activity below it (as the
     * framework does for startActivityForResult) and brings that one back to the front.
     */
    public Host returnResult() throws Exception {
        ActivityController<? extends Activity> top = null;
        ActivityController<? extends Activity> below = null;
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == current) {
                top = c;
            } else if (top == null && !c.get().isFinishing()) {
                below = c;
            }
        }
        shadowOf(below.get()).receiveResult(top.getIntent(), shadowOf(current).getResultCode(),
                shadowOf(current).getResultIntent());
        top.pause().stop().destroy();
        started.remove(top);
        current = below.restart().resume().get();
        return run(50);
    }

    /** Delivers a push as the push service does (shown as notification 7), with an appLink; returns how many receivers got it. */
    public int push(String action, String alert, String appLink) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("alert", alert);
        bundle.putString("appLink", appLink);
        return broadcast(new Intent(action)
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(com.urbanairship.push.BaseIntentReceiver.EXTRA_PUSH_BUNDLE, bundle)
                .putExtra(com.urbanairship.push.BaseIntentReceiver.EXTRA_NOTIFICATION_ID, 7));
    }

    /**
     * Delivers a broadcast as the system does to the receivers the manifest declares for it (each
     * a new instance, on the main thread); returns how many got it.
     */
    public int broadcast(Intent intent) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        int delivered = 0;
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            android.content.BroadcastReceiver receiver = (android.content.BroadcastReceiver)
                    Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
            receiver.onReceive(app, intent);
            delivered++;
        }
        run(50);
        return delivered;
    }

    /** Recreates the activity in front as a rotation does: its state saved, a new instance restored from it. */
    public Host recreate() throws Exception {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == current) {
                current = c.recreate().get();
                break;
            }
        }
        return run(100);
    }

    /** Closes the app as the user does: every started activity finishes and is destroyed. */
    public Host close() throws Exception {
        for (ActivityController<? extends Activity> c : started) {
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        started.clear();
        current = null;
        return run(50);
    }

    /**
     * Signs in on the sign-in screen (waiting for it to show) and runs until the dashboard is in
     * front; returns whether it came.
     */
    public boolean signIn(String email, String password) throws Exception {
        submitSignIn(email, password);
        return until(() -> current instanceof MainActivity, 15000);
    }

    /** Fills in and sends the sign-in screen (waiting for it to show), without waiting for where it leads. */
    public void submitSignIn(String email, String password) throws Exception {
        until(() -> view(R.id.button_janrainauthentication_login) != null, 5000);
        type(R.id.field_janrainauthentication_username, email);
        type(R.id.field_janrainauthentication_password, password);
        click(R.id.button_janrainauthentication_login);
    }

    /** The dashboard tile with this title. */
    public View tile(String title) {
        GridView grid = (GridView) ((FragmentActivity) current).getSupportFragmentManager()
                .findFragmentByTag("DashboardFragment").getView().findViewById(R.id.grid_dashboard_2);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tile = adapter.getView(i, null, grid);
            if (title.equalsIgnoreCase(String.valueOf(tile.getContentDescription()))) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps the dashboard tile with this title. */
    public void openTile(String title) throws Exception {
        tile(title).performClick();
        run(500);
    }

    /** The fragment in front. */
    public Fragment top() {
        List<Fragment> fragments = ((FragmentActivity) current).getSupportFragmentManager().getFragments();
        for (int i = fragments == null ? -1 : fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isAdded()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The last fragment of this type that is shown. */
    public <T extends Fragment> T shown(Class<T> type) {
        List<Fragment> fragments = ((FragmentActivity) current).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i)) && fragments.get(i).isAdded() && fragments.get(i).getView() != null) {
                return type.cast(fragments.get(i));
            }
        }
        return null;
    }

    /**
     * Runs the main looper as run() does until the app starts an activity outside it (an intent
     * with no component: a web page, the store ...); returns that intent, or null after ms.
     */
    public Intent untilOutside(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                return next;
            }
            if (next != null) {
                launch(next);
                continue;
            }
            Thread.sleep(10);
        }
        return null;
    }

    public <T extends View> T view(int id) {
        @SuppressWarnings("unchecked")
        T view = (T) current.findViewById(id);
        return view;
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public void click(int id) throws Exception {
        view(id).performClick();
        run(50);
    }

    /** The texts the current screen shows, one a line. */
    public String screen() {
        StringBuilder text = new StringBuilder();
        text.append("[").append(current.getClass().getSimpleName()).append("]\n");
        return text.append(texts(current.getWindow().getDecorView())).toString();
    }

    /** The texts the view shows, one a line. */
    public static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
