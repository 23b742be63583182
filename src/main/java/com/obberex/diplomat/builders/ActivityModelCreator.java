/*
 * Rebuilds an ActivityModel from a Parcel for Android's Parcelable mechanism. Parcel values carry
 * no names, so readFromParcel must read them in the same order they were written. That order is
 * type, changed flag, name, id and mode ids, then device, sun time, scene, timer, notification and
 * event as strings, and finally the scene members.
 */
package com.obberex.diplomat.builders;

import android.os.Parcel;
import android.os.Parcelable;

import com.obberex.diplomat.category.TriggerType;
import com.obberex.diplomat.models.Condition;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.DeviceType;
import com.obberex.diplomat.models.Notification;
import com.obberex.diplomat.models.Scene;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityModelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ActivityModel[] createArray(int size) {
        // Negative sizes are clamped, so -3 gives an empty array.
        return new ActivityModel[size > 0 ? size : 0];
    }

    public ActivityModel readFromParcel(Parcel in) {
        ActivityModel incoming = new ActivityModel();

        int type = in.readInt();
        // -1 marks a model without a system type; any other value is taken as a TriggerType
        // ordinal.
        if (type != -1) {
            incoming.setSystemType(TriggerType.values()[type]);
        }
        incoming.setChanged(in.readByte() == 1 ? true : false);
        incoming.setName(in.readString());
        // Read with readValue, so an id written as null comes back as null instead of a number.
        incoming.setActivityId((Integer) in.readValue(null));
        incoming.setNumModeIds(in.readInt());
        // The int array is turned back into the JSON form that setModeIds takes.
        incoming.setModeIds(incoming.modeIdsToJson(in.createIntArray()));

        // create all the objects that could be present and
        // determine which ones to map
        Device device = new Device();
        DeviceType sunTime = new DeviceType();
        Condition condition = new Condition();
        Scene scene = new Scene();
        Schedule2 s2 = new Schedule2();
        Schedule s1 = new Schedule();
        Notification notification = new Notification();
        try {
            // device and sun time; "" marks one the model did not have, which stays unset
            String deviceJson = in.readString();
            // An empty string means the model had no device, so the field stays unset.
            if (!deviceJson.isEmpty()) {
                device.mergeFrom(new JSONObject(deviceJson));
                incoming.setDevice(device);
            }
            String sunTimeJson = in.readString();
            if (!sunTimeJson.isEmpty()) {
                sunTime.mergeFrom(new JSONObject(sunTimeJson));
                incoming.setSunTime(sunTime);
            }
            // scene
            scene.mergeFrom(new JSONObject(in.readString()));
            incoming.setScene(scene);
            // timer
            s1.mergeFrom(new JSONObject(in.readString()));
            incoming.setTimer(s1);
            // notification
            notification.mergeFrom(new JSONObject(in.readString()));
            incoming.setNotification(notification);
            // events
            s2.loadFromJsonString(in.readString());
            incoming.setEvent(s2);

            // A count of zero or less means no member strings are read.
            int numMembers = in.readInt();
            if (numMembers > 0) {
                // The array is sized from the count just read so that readStringArray can fill it.
                String[] sceneMemberStrings = new String[numMembers];
                in.readStringArray(sceneMemberStrings);

                for (String sceneMember : sceneMemberStrings) {
                    DeviceSetting ds = new DeviceSetting();
                    ds.mergeFrom(new JSONObject(sceneMember));
                    incoming.addSceneMember(ds);
                }
            }
        } catch (JSONException e) {
            // On a parse failure the rest of the parcel is not read, and the partly filled model
            // is still returned.
            DiplomatLog.logDebug("Diplo/AM/CFP", "couldn't create new jsonobject while reading parcel");
            e.printStackTrace();
        }
        return incoming;
    }
}
