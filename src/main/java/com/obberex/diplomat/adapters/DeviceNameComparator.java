/*
 * Orders devices by the names of the rooms they belong to in the current controller, for
 * DeviceSpinnerAdapter's sorted list.
 */
package com.obberex.diplomat.adapters;

import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.NamedItem;

import java.util.Comparator;

class DeviceNameComparator implements Comparator {

    final DeviceSpinnerAdapter adapter;

    DeviceNameComparator(DeviceSpinnerAdapter adp){
        adapter = adp;
    }

    @Override
    public int compare(Object arg0, Object arg1) {

        Device o1 = (Device) arg0;
        Device o2= (Device) arg1;
        return compareByName(o1, o2);
    }

    /**
     * Looks up each device's room by room id and compares the room names, so both rooms must
     * exist. Two devices in the same room compare as 0 and keep their input order, because
     * Collections.sort is stable.
     */
    public int compareByName(Device arg0, Device arg1) {
        NamedItem room1 = (NamedItem) adapter.application.getSession().getCurrentController().getRoomManager().getRooms()
                .getById(arg0.getRoomID());
        NamedItem room2 = (NamedItem) adapter.application.getSession().getCurrentController().getRoomManager().getRooms()
                .getById(arg1.getRoomID());
        String name1 = room1.getName();
        String name2 = room2.getName();
        return name1.compareTo(name2);
    }
}
