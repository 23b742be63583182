/*
 * Stores one timer schedule as JSON fields: name, start time, day mask, and enabled and randomized
 * flags. isValid both checks the entry and fills in missing flags, so calling it changes the
 * stored data.
 */
package com.obberex.diplomat.models;

public class Schedule extends ListEntry {

    public void setName(String name) {
        put("name", name);
    }

    public void setDaysActiveMask(Integer daysActiveMask) {
        put("daysActiveMask", daysActiveMask);
    }

    public Integer getDaysActiveMask() {
        return getInteger("daysActiveMask");
    }

    public Boolean getEnabled() {
        return getBoolean("enabled");
    }

    public void setEnabled(Boolean enabled) {
        put("enabled", enabled);
    }

    @Override
    public String toString() {
        // Casts the stored name, so a non-string name field throws ClassCastException.
        return (String) get("name");
    }

    /**
     * Needs a start time and a day mask no greater than 127, which allows only the low seven bits.
     * For example 65 passes and 128 fails. A negative mask also passes.
     */
    public boolean isValid() {
        boolean result;

        if (getStartTime() == null) {
            result = false;
        } else {
            // Missing flags are set to defaults (enabled true, randomized false) before the mask
            // check, even when the mask later fails.
            if ((Boolean) get("enabled") == null) {
                put("enabled", true);
            }

            if ((Boolean) get("randomized") == null) {
                put("randomized", false);
            }

            Integer daysMask = getInteger("daysActiveMask");
            result = daysMask != null && daysMask <= 127;
        }

        return result;
    }

    public Integer getStartTime() {
        return getInteger("startTime");
    }

    public void setStartTime(Integer startTime) {
        put("startTime", startTime);
    }

    public boolean isRandomized() {
        // Unboxes the stored Boolean, so a missing flag throws NullPointerException. isValid fills
        // the flag in.
        return getBoolean("randomized");
    }

    public void setRandomized(boolean randomized) {
        put("randomized", randomized);
    }

    public boolean hasId() {
        return getId() != null;
    }

}
