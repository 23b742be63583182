/*
 * Stores a device type's id, numeric type and display string as JSON fields. It prints as its type
 * string and compares by id alone.
 */
package com.obberex.diplomat.models;

public class DeviceType extends ObberexJsonObject {

    @Override
    public Integer getId() {
        return getInteger("id");
    }

    public void setId(Integer id) {
        put("id", id);
    }

    public Integer getType() {
        return getInteger("type");
    }

    public void setType(Integer type) {
        put("type", type);
    }

    public String getTypeString() {
        return getString("typeString");
    }

    public void setTypeString(String s) {
        put("typeString", s);
    }

    @Override
    public String toString() {
        return getTypeString();
    }

    @Override
    public boolean equals(Object obj) {
        // Both ids must be present. Two types with no id are unequal even if every other field
        // matches, and the raw stored values are compared with equals.
        if (obj instanceof DeviceType) {
            DeviceType other = (DeviceType) obj;
            if (get("id") != null && other.get("id") != null) {
                return get("id").equals(other.get("id"));
            } else
                return false;
        } else
            return false;
    }

    public boolean hasId() {
        return getId() != null;
    }

}
