package com.obberex.diplomat.pushifications.pushtargets;

/**
 * Represents a cloud notification that wants to go to a specific device
 */
public class DevicePushTarget extends PushTarget {

    /**
     * the id of the device in context
     */
    private int deviceId;

    /**
     * Constructor
     *
     * @param hubUid the uid of the hub
     * @param deviceId the id of the device
     */
    public DevicePushTarget(String hubUid, int deviceId) {
        super(hubUid);
        // During navigation this id is looked up on the current controller and compared with the
        // visible detail page's index.
        this.deviceId = deviceId;
    }

    /**
     * Gets the device id
     *
     * @return the device id
     */
    public int getDeviceId() {
        return deviceId;
    }
}
