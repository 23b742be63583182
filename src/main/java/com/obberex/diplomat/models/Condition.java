package com.obberex.diplomat.models;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ScheduleCondition;

/**
 * One restriction of a schedule or routine. Which fields matter depends on "condType".
 */
public class Condition extends ObberexJsonObject {

    /**
     * Retrieves the unique identifier for the condition.
     *
     * @return condition id.
     */
    @Override
    public Integer getId() {
        return getInteger("id");
    }

    /**
     * Sets the unique identifier for the condition.
     */
    public void setId(Integer id) {
        put("id", id);
    }

    /**
     * Retrieves the schedule or routine id the condition belongs to.
     */
    public Integer getEventID() {
        return getInteger("eventID");
    }

    /**
     * Sets the schedule or routine id the condition belongs to.
     */
    public void setEventID(Integer eventID) {
        put("eventID", eventID);
    }

    /**
     * Retrieves the condition category or restriction in a schedule.
     *
     * @see com.obberex.diplomat.category.ScheduleCondition
     */
    public ScheduleCondition getCondType() {
        return ScheduleCondition.fromIndex((getInteger("condType")));
    }

    /**
     * Sets the condition category or restriction in a schedule.
     *
     * @see com.obberex.diplomat.category.ScheduleCondition
     */
    public void setCondType(ScheduleCondition condType) {
        // Stored as the enum ordinal, so reordering ScheduleCondition changes the meaning of
        // stored conditions. A null type throws.
        put("condType", condType.ordinal());
    }

    /**
     * Retrieves the device id of the device that is a schedule's restriction.  Returns null
     * unless the schedule is Device based.
     */
    public Integer getTrigDeviceID() {
        // Trigger fields read as null unless the type is Device, even when a value is still
        // stored.
        if (ScheduleCondition.Device.equals(getCondType())) {
            return getInteger("trigDeviceID");
        } else {
            return null;
        }
    }

    /**
     * Retrieves the reason id or state of the device that is a schedule's restriction.  Returns
     * null unless the schedule is Device based.
     */
    public Integer getTrigReasonID() {
        return ScheduleCondition.Device.equals(getCondType()) ? getInteger("trigReasonID") : null;
    }

    /**
     * Saves the device id of the device that is a schedule's restriction.  Does not save unless the
     * schedule is Device based.
     */
    public void setTrigDeviceID(Integer device) {
        // The condition type must be set to Device first, otherwise the value is dropped without
        // notice.
        if (ScheduleCondition.Device.equals(getCondType())) {
            put("trigDeviceID", device);
        }
    }

    /**
     * Saves the reason id or state of the device that is a schedule's restriction.  Does not save
     * unless the schedule is Device based.
     */
    public void setTrigReasonID(Integer reason) {
        if (ScheduleCondition.Device.equals(getCondType())) {
            put("trigReasonID", reason);
        }
    }

    /**
     * Retrieves the condition type as a string.
     */
    public String getCondTypeString() {
        return getString("condTypeString");
    }

    /**
     * Saves the condition type as a string.
     */
    public void setCondTypeString(String string) {
        put("condTypeString", string);
    }

    /**
     * Retrieves the start time that represents the start of a time based activity as minutes since
     * midnight.  0 <= time <= 1440.
     */
    public Integer getTimeStart() {
        return getInteger("timeStart");
    }

    /**
     * Saves the start time for the schedule.
     *
     * @param startTime minutes since midnight.  0 <= time <= 1440.
     */
    public void setTimeStart(Integer startTime) {
        put("timeStart", startTime);
    }

    /**
     * Retrieves the end time that represents the end of a time based activity as minutes since
     * midnight.  0 <= time <= 1440.
     */
    public Integer getTimeEnd() {
        return getInteger("timeEnd");
    }

    /**
     * Saves the end time for the schedule.
     *
     * @param endTime minutes since midnight.  0 <= time <= 1440.
     */
    public void setTimeEnd(Integer endTime) {
        put("timeEnd", endTime);
    }


    /**
     * Checks that the condition has the fields its type requires.
     */
    public boolean isValid() {
        // Every condition needs an event id and a known type.
        if (getEventID() == null || getCondType() == null) {
            return false;
        } else {
            if (getCondType().equals(ScheduleCondition.BeforeATime) || getCondType().equals(ScheduleCondition.AfterATime)) {
                // 60 * 24 = 1440 minutes; both 0 and 1440 are accepted.
                return getTimeStart() != null && (getTimeStart() <= 60 * 24) && (getTimeStart() >= 0);
            } else if (getCondType().equals(ScheduleCondition.BetweenTimes)) {
                // Start and end are checked separately, so a start after the end, such as 1320 to
                // 360, passes.
                return getTimeStart() != null && (getTimeStart() <= 60 * 24) && (getTimeStart() >= 0)
                        && getTimeEnd() != null && getTimeEnd() <= 60 * 24 && getTimeEnd() >= 0;
            } else if (getCondType().equals(ScheduleCondition.Device)) {
                // The trigger device must exist on the current hub.
                return getTrigDeviceID() != null && DiplomatApplication.getInstance().getSession().getCurrentController().getDevice(getTrigDeviceID()) != null;
            } else {
                // Other types, AnyTime included, need nothing beyond event id and type.
                return true;
            }
        }
    }

    /**
     * Checks the internal condition type to see if the schedule is time based.
     *
     * @return true if schedule is time based, else false
     */
    public boolean isTimeBased() {
        // AnyTime counts as time based even though it carries no times.
        return getCondType() == ScheduleCondition.BetweenTimes || getCondType() == ScheduleCondition.AfterATime || getCondType() == ScheduleCondition.BeforeATime || getCondType() == ScheduleCondition.AnyTime;
    }
}
