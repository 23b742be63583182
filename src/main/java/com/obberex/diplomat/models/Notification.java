/*
 * Models an alert as a JSON-backed object: a bit-flag type, a message capped at 140 characters, a
 * JSON array of user ids and a metaData object that may hold a link to a device. Users and the
 * linked device are resolved through the current controller of the application session, so results
 * depend on that controller at call time. setAppLink writes the link as a slash-separated path
 * with the device id as its fourth segment, and getAppLinkDevice parses that segment back.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.DiplomatApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends ObberexJsonObject {

    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_NAME = "name";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_NUM_USERS = "numUsers";
    public static final String KEY_USER_IDS = "usersIDs";
    public static final String KEY_META_DATA = "metaData";
    public static final String KEY_APP_LINK = "appLink";
    /**
     * setMessage cuts longer input to its first 140 characters.
     */
    private static final int MAX_MESSAGE_LENGTH = 140;

    public Notification() {
        // Each new notification starts at type 0, so all flags are clear and the flag methods find
        // a non-null type to unbox.
        setType(0);
    }

    /**
     * Retrieves the unique identifier of notification.
     */
    @Override
    public Integer getId() {
        return getInteger(KEY_ID);
    }

    /**
     * Returns the message contained in the notification
     */
    public String getMessage() {
        return getString(KEY_MESSAGE);
    }

    /**
     * Returns the json array representation of the list of user ids the notification exists
     * against.
     *
     * @return json array representation of the list of usersIds
     */
    public JSONArray getUserIds() {
        return (JSONArray) get(KEY_USER_IDS);
    }

    /**
     * Returns the alert type with a bitwise flag format.
     */
    public Integer getType() {
        return getInteger(KEY_TYPE);
    }

    /**
     * Builds a DeviceSetting that references this notification by id, with setting type 4 and
     * include set to true.
     */
    public DeviceSetting toSettingEntry() {
        DeviceSetting setting = new DeviceSetting();
        setting.put("include", true);
        setting.put("settingType", 4);
        setting.put("id", getId());
        return setting;
    }

    /***
     *  Sets the type bitflags for the notification.
     * @param type bitflags
     */
    public void setType(int type) {
        put(KEY_TYPE, type);
    }

    public boolean isFlagOne() {
        // Tests bit 0; for example, type 5 (binary 101) gives true.
        return (getType() & 1) == 1;
    }

    /**
     * Sets or clears bit 0 of the type flags, keeping bits 1 and 2.
     *
     * @param setinit true to set the bit, false to clear it.
     */
    public void setFlagOne(boolean setinit) {
        // Masking with 6 keeps bits 1 and 2 and drops bit 0, which only setinit restores; for
        // example, type 7 with false becomes 6.
        int savedFlag = getType() & 6;

        if (setinit) {
            savedFlag |= 1;
        }
        setType(savedFlag);
    }

    public boolean isFlagTwo() {
        // Tests bit 2; type 4 or 5 gives true, type 3 gives false.
        return (getType() >> 2 & 1) == 1;
    }

    public void setFlagTwo(boolean setiterations) {
        // Masking with 3 keeps bits 0 and 1 and clears bit 2; type 5 becomes 1 with false and
        // stays 5 with true.
        int savedFlag = getType() & 3;

        if (setiterations) {
            savedFlag |= 4;
        }
        setType(savedFlag);
    }

    public void setUsers(ArrayList<User> userIds) {
        // Only each user's id is stored, in list order, with duplicates kept.
        JSONArray array = new JSONArray();
        for (User user : userIds) {
            array.put(user.getId());
        }
        put(KEY_USER_IDS, array);
    }

    public void setMessage(String message) {

        // A null message throws here.
        if (message.length() > MAX_MESSAGE_LENGTH) {
            put(KEY_MESSAGE, message.substring(0, MAX_MESSAGE_LENGTH));
        } else {
            put(KEY_MESSAGE, message);
        }
    }

    /**
     * Returns true if the type, message and user ids are all set.
     *
     */
    public boolean isValid() {
        // Only nullness is checked, so an empty message or empty id array still counts as set.
        boolean set = true;
        set = set && getType() != null;
        set = set && getMessage() != null;
        set = set && getUserIds() != null;

        return set;
    }

    public List<User> getUsers() {
        JSONArray array = getUserIds();
        List<User> users = new ArrayList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Missing entries are skipped; each id is cast to Integer and looked up, and ids
                // with no matching user are dropped.
                Object tempObj = array.opt(i);
                if (tempObj != null) {
                    User user = (User) DiplomatApplication.getInstance().getSession().getCurrentController().getUserManager().getUsers().getById((Integer) tempObj);
                    if (user != null) {
                        users.add(user);
                    }
                }
            }
        }
        return users;
    }

    public void setAppLink(Device dev) {
        JSONObject metaData;
        // An existing metaData object is edited in place and keeps its other keys.
        metaData = (JSONObject) get(KEY_META_DATA);

        if (metaData == null) {
            metaData = new JSONObject();
        }

        try {
            // A null device removes the link; device 12 on hub H yields "hub/H/device/12/detail".
            if (dev == null) {
                if (metaData.has(KEY_APP_LINK)) {
                    metaData.remove(KEY_APP_LINK);
                }
            } else {
                metaData.put(KEY_APP_LINK, "hub/" +
                        DiplomatApplication.getInstance().getSession().getCurrentController().getIdentifier() +
                        "/device/" +
                        dev.getId().toString() +
                        "/detail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written back even when unchanged, so a fresh empty metaData is stored when none existed.
        put(KEY_META_DATA, metaData);
    }


    public ObberexJsonObject getMetaData() {
        // Returns a separate wrapper; with no stored metaData, mergeFrom gets null and the result
        // is empty.
        ObberexJsonObject metaData = new ObberexJsonObject();
        metaData.mergeFrom((JSONObject) get(KEY_META_DATA));
        return metaData;
    }

    public Device getAppLinkDevice() {
        String linked = null;
        String[] devRoom;
        Integer devId;
        JSONObject metaData = (JSONObject) get(KEY_META_DATA);

        if (metaData == null) {
            return null;
        } else {
            try {
                // getString throws when the link key is absent; linked then stays null and the
                // method returns null.
                linked = metaData.getString(KEY_APP_LINK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (linked == null || linked.length() == 0) {
                return null;
            } else {
                // Splitting "hub/H/device/12/detail" gives five parts, with "12" at index 3.
                devRoom = linked.split("/");
                // Fewer than four parts means there is no id segment.
                if (devRoom.length < 4) {
                    return null;
                } else {
                    // link format is hub/<hub>/device/<device id>/detail
                    devId = Integer.decode(devRoom[3]);
                    // Integer.decode also accepts hex forms such as "0x1F"; the id is then looked
                    // up on the current controller.
                    return devId == null ? null : DiplomatApplication.getInstance().getSession().getCurrentController().getDevice(devId);
                }
            }

        }
    }
}
