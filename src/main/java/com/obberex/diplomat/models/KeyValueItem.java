/*
 * Holds a key, an editable value and an enabled flag. The two-argument constructor leaves enabled
 * false, and equality depends on the key alone.
 */
package com.obberex.diplomat.models;

public class KeyValueItem{
    private String key;
    private String value;
    private boolean enabled;

    public KeyValueItem (String key, String value) {
            this.key = key;
            this.value = value;
    }

    public KeyValueItem (String key, String value, boolean enabled) {
        this(key, value);
        this.enabled = enabled;
    }

    public String getKey(){
        return key;
    }

    public String getValue(){
        return value;
    }

    public void setValue(String value){
        this.value = value;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        // Only keys are compared, so ("a","1") equals ("a","2",true). hashCode likewise uses only
        // the key, with 0 for a null key.
        if (o instanceof KeyValueItem) {
            return ((KeyValueItem)o).getKey().equals(this.getKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
