/*
 * Turns a slash-separated app link from a push message into a push target. The second segment is
 * the hub id, the third picks a device or category target, and the fourth is parsed as that
 * target's integer id; parse keeps the whole link on the target it builds.
 */
package com.obberex.diplomat.pushifications;

import com.obberex.diplomat.pushifications.pushtargets.CategoryPushTarget;
import com.obberex.diplomat.pushifications.pushtargets.DevicePushTarget;
import com.obberex.diplomat.pushifications.pushtargets.PushTarget;

/**
 * Parses app links from push notifications into push targets
 */
public class PushTargetParser {

    private static final String HUB_SEGMENT = "hub";
    private static final String DEVICE_SEGMENT = "device";
    private static final String DETAIL_SEGMENT = "detail";


    public static PushTarget parse(String applink) {
        // Example: "x/AB12/device/7" splits into [x, AB12, device, 7], giving a DevicePushTarget
        // for hub AB12 and device 7; any third segment other than device or category returns null.
        String[] tokenized = applink.split("/");
        String hubMac = tokenized[1];
        PushTarget pushTarget = null;
        if(tokenized[2].equals(DEVICE_SEGMENT)) {
            // Integer.valueOf throws NumberFormatException if the fourth segment is not a whole
            // number.
            pushTarget = new DevicePushTarget(hubMac, Integer.valueOf(tokenized[3]));
        } else if(tokenized[2].equals("category")) {
            pushTarget = new CategoryPushTarget(hubMac, Integer.valueOf(tokenized[3]));
        }
        if(pushTarget!=null) {
            pushTarget.setLink(applink);
        }
        return pushTarget;
    }

    /**
     * True only for exactly five segments of the form hub/?/device/?/detail, compared
     * case-insensitively.
     */
    private static boolean isDetailPath(String[] segments) {
        return segments != null && segments.length == 5 && segments[0].equalsIgnoreCase(HUB_SEGMENT) &&
                segments[2].equalsIgnoreCase(DEVICE_SEGMENT) &&
                segments[4].equalsIgnoreCase(DETAIL_SEGMENT);
    }

}
