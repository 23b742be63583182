/*
 * Wraps a list item's JSON fields and maps its "systemType" and "listType" strings to enums. Two
 * entries count as equal when both the mapped system type and the id match.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.category.TriggerType;

public class ListEntry extends ObberexJsonObject {

    public static final String NAME_KEY = "name";
    public static final String SYSTEM_TYPE_KEY = "systemType";
    public static final String ID_KEY = "id";
    public static final String LIST_TYPE_KEY = "listType";

    public static final String SCENE_TYPE = "Scene";
    public static final String EVENT_TYPE = "Event";
    public static final String TIMER_TYPE = "Timer";

    public TriggerType getSystemType(){
        String systemType = this.getString(SYSTEM_TYPE_KEY);
        // "Scene" maps to button, "Event" to device and "Timer" to timer. Any other value, or a
        // missing one, gives null.
        return SCENE_TYPE.equals(systemType) ? TriggerType.button:
                EVENT_TYPE.equals(systemType) ? TriggerType.device :
                TIMER_TYPE.equals(systemType) ? TriggerType.timer : null;
    }

    public ActivityFilter getListType() {
        // Enum.valueOf needs the exact constant name, which is how setListType stores it, and
        // throws IllegalArgumentException for any other string.
        return this.getString(LIST_TYPE_KEY) == null ? null : Enum.valueOf(ActivityFilter.class, this.getString(LIST_TYPE_KEY));
    }

    public void setListType(ActivityFilter type){
        this.put(LIST_TYPE_KEY, type.name());
    }

    @Override
    public Integer getId(){
        return this.getInteger(ID_KEY);
    }

    public String getName(){
        return this.getString(NAME_KEY);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof ListEntry &&
                this.getSystemType().equals(((ListEntry)o).getSystemType()) &&
                this.getId().equals(((ListEntry)o).getId());
    }

    @Override
    public int hashCode() {
        // Uses the id alone, which stays consistent with equals because equal entries share an id.
        return getId();
    }
}
