/*
 * Holds one automation as JSON, where the systemType string sets its trigger type and decides
 * which child list a merge fills. mergeFrom reads systemType from this object's existing data, not
 * from the JSON passed in, so that field must already be present. Event automations load their
 * events as Schedule2 entries, and timer automations load their timers as Schedule entries. Any
 * other type loads nothing, and the passed JSON is never handed to the parent's merge.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.category.TriggerType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Automation extends ObberexJsonObject {

    public static final String ID_KEY = "id";
    public static final String NAME_KEY = "name";

    public static final String SYSTEM_TYPE_KEY = "systemType";
    public static final String NUM_SCENES_KEY = "numScenes";
    public static final String SCENES_KEY = "scenes";

    public static final String NUM_EVENTS_KEY = "numEvents";
    public static final String EVENTS_KEY = "events";
    public static final String NUM_TIMERS_KEY = "numTimers";
    public static final String TIMERS_KEY = "timers";

    public static final String SCENE_TYPE = "Scene";
    public static final String EVENT_TYPE = "Event";
    public static final String TIMER_TYPE = "Timer";

    public TriggerType getType() {
        String systemType = getString(SYSTEM_TYPE_KEY);
        // Scene maps to button, Event to device and Timer to timer. A missing or unknown
        // systemType gives null.
        return SCENE_TYPE.equals(systemType) ? TriggerType.button : EVENT_TYPE.equals(systemType) ? TriggerType.device : TIMER_TYPE.equals(systemType) ? TriggerType.timer : null;
    }

    public String getName() {
        return getString(NAME_KEY);
    }

    @Override
    public Integer getId() {
        return getInteger(ID_KEY);
    }

    /**
     * Filled only by mergeFrom for the matching system type. The other list stays null.
     */
    private List<Schedule2> events;
    private List<Schedule> timers;

    @Override
    public boolean mergeFrom(JSONObject json) {
        boolean result;

        // A missing systemType throws NullPointerException here, because equals is called on the
        // stored value.
        if (getString(SYSTEM_TYPE_KEY).equals(EVENT_TYPE)) {
            events = new ArrayList<Schedule2>();
            // Each merge replaces the list with a fresh one, so earlier entries are dropped rather
            // than appended to.
            result = loadEvents(events, json);
        } else if (getString(SYSTEM_TYPE_KEY).equals(TIMER_TYPE)) {
            timers = new ArrayList<Schedule>();
            result = loadTimers(timers, json);
        } else {
            result = false;
        }

        return result;
    }

    private boolean loadEvents(List<Schedule2> items, JSONObject json) {
        // The JSON must contain the array, because optJSONArray returns null for a missing key and
        // length() would then throw.
        for (int i = 0; i < json.optJSONArray(EVENTS_KEY).length(); i++) {
            Schedule2 event = new Schedule2();
            event.mergeFrom(json.optJSONArray(EVENTS_KEY).optJSONObject(i));
            items.add(event);
        }
        // Returns true whenever the loop finishes, even for an empty array.
        return true;
    }

    private boolean loadTimers(List<Schedule> items, JSONObject json) {
        for (int i = 0; i < json.optJSONArray(TIMERS_KEY).length(); i++) {
            Schedule schedule = new Schedule();
            schedule.mergeFrom(json.optJSONArray(TIMERS_KEY).optJSONObject(i));
            items.add(schedule);
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs a non-null type and an equal id. An automation with no recognised type is
        // unequal to everything, including itself.
        return o != null
                && o instanceof Automation
                && getType() != null
                && getType().equals(((Automation) o).getType())
                && getId().equals(((Automation) o).getId());
    }
}
