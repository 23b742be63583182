package com.obberex.diplomat.pushifications;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.api.ConnectionManager;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.models.Controller;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.pushifications.pushtargets.DevicePushTarget;
import com.obberex.diplomat.pushifications.pushtargets.PushTarget;
import com.obberex.diplomat.screens.DeviceDetailFragment2;
import com.obberex.diplomat.screens.DeviceDetailTabFragment;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Moves the UI to the screen a push target points at. When the target belongs to a hub other than
 * the current one, it switches hubs first.
 */
public class PushNavigator {

    /**
     *
     * @param pushTarget
     * the pushTarget we use to go to the device
     */
    public static void navigateTo(PushTarget pushTarget) {
        // check to see if this device is on the current UID'd network
        if (pushTarget != null) {
            // if the push target is the current connected hub, we are good to go
            if (pushTarget.getId().equals(DiplomatApplication.getInstance().getSession().getCurrentController()
                    .getIdentifier())) {
                // On the current hub only device targets lead anywhere; other target types are
                // ignored.
                if (pushTarget instanceof DevicePushTarget) {
                    showDeviceDetail((DevicePushTarget) pushTarget);
                }
            }
            // else, we are not connected to that hub, so we need to disconnect and then
            // connect to that hub
            else {
                // see if the hub in the push notification is known
                String hubName = null;
                // Looks up the target's hub by identifier among the session's known controllers.
                // The first match wins, and only its name is kept.
                for (Controller controller : DiplomatApplication
                        .getInstance().getSession()
                        .getControllers()) {
                    if (controller.getIdentifier()
                            .equals(pushTarget.getId())) {
                        hubName = controller.getName();
                        break;
                    }
                }
                //we found it in our known list of hubs
                if (hubName != null) {
                    //logout (end the current credentials session)
                    DiplomatApplication.getInstance().endSession2();
                    // The link is stored as the pending value before createLoginListener is called, and
                    // only when MainActivity is current; from any other activity the link is not
                    // kept.
                    if(DiplomatApplication.getInstance().getCurrentActivity()!=null &&
                            DiplomatApplication.getInstance().getCurrentActivity()
                                    instanceof MainActivity) {
                        DiplomatApplication.getInstance().setPendingValue(pushTarget.getLink());
                        ((MainActivity)DiplomatApplication.getInstance().getCurrentActivity())
                                .createLoginListener();
                    }
                    //ok now we have to connect to it
                    DiplomatApplication.getInstance().getCurrentActivity();
                    // The connection is made by hub name, which is why the known-controller lookup
                    // must succeed first. Unknown hubs are only logged.
                    ConnectionManager.connectToHub(hubName);
                } else {
                    DiplomatLog.logDebug("Diplo/ANM/PNFL",
                            "failed to perform navigation because hub not found");
                }
            }
        }
    }

    /**
     * Assumes the current activity is a FragmentActivity and the current controller holds the
     * target's device id.
     */
    private static void showDeviceDetail(DevicePushTarget pushTarget) {
        DiplomatLog.logDebug("Diplo/ANM/pN", "Show device detail page");
        FragmentManager fragmentManager = ((FragmentActivity)DiplomatApplication.getInstance().
                getCurrentActivity())
                .getSupportFragmentManager();
        Device device = DiplomatApplication.getInstance().getSession().getCurrentController()
                .getDevice(pushTarget.getDeviceId());
        // The last entry in the fragment list is treated as the visible screen; an empty list
        // throws here.
        Fragment fragment = fragmentManager.getFragments().get(
                fragmentManager.getFragments().size() - 1);
        if (device == null) {
            DiplomatLog.logDebug("Diplo/ANM/SDDP",
                    "device not found");
        } else if(fragment instanceof DeviceDetailFragment2) {
            // only navigate if the detail page shown is for another device
            if(((DeviceDetailFragment2)fragment).getPageIndex() != device.getId().intValue()) {
                // Reached only when the visible detail page's index differs from the device id, so
                // repeated pushes for the same device do not stack duplicate pages.
                navigateToDevice(device);
            }
        } else {
            navigateToDevice(device);
        }
    }

    /**
     * Uses the fragment manager to navigate directly to the device detail fragment.
     *
     * @param device the device to show
     */
    private static void navigateToDevice(Device device) {
        DiplomatLog.logDebug("Diplo/ANM/pN", "Perform Navigation");
        FragmentManager fragmentManager = ((FragmentActivity)DiplomatApplication.getInstance().
                getCurrentActivity())
                .getSupportFragmentManager();
        if (device == null) {
            DiplomatLog.logDebug("Diplo/ANM/PN",
                    "device not found");
        } else {
            // Security panels get the tabbed detail fragment; every other category gets the plain
            // detail page. The match is against the enum ordinal, so reordering DeviceCategory2
            // changes which devices take this branch.
            if (device.getCategoryID().intValue()
                    == DeviceCategory2.SecurityPanel.ordinal()) {
                DeviceDetailTabFragment tabFragment =
                        new DeviceDetailTabFragment(device, device.getCategoryID());
                String fragmentTag = tabFragment.getTitle().toString();
                DiplomatLog.logDebug("Diplo/ANM/pN",
                        "Fragment tag is: " + fragmentTag);
                // Added over the content frame and recorded on the back stack under the
                // screen-type tag, so Back returns to the previous screen.
                fragmentManager
                        .beginTransaction()
                        .add(R.id.frame_content, tabFragment, fragmentTag)
                        .addToBackStack(fragmentTag)
                        .commit();
            } else {
                DeviceDetailFragment2 detailFragment = new DeviceDetailFragment2(device);
                String fragmentTag =
                        detailFragment.getTitle().toString();
                DiplomatLog.logDebug("Diplo/ANM/pN",
                        "Fragment tag is: " + fragmentTag);
                fragmentManager
                        .beginTransaction()
                        .add(R.id.frame_content, detailFragment, fragmentTag)
                        .addToBackStack(fragmentTag)
                        .commit();
            }
        }
    }

}
