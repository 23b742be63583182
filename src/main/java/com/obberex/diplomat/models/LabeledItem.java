/*
 * Holds a title, subtitle and enabled and visible flags for a labeled entry, which copyFrom
 * overwrites together from another item.
 */
package com.obberex.diplomat.models;

public class LabeledItem {

    private String title;

    private String subtitle;

    private boolean enabled;

    private boolean visible;


    /**
     * All four fields are replaced, including with nulls; the strings are shared by reference, not
     * duplicated.
     */
    public void copyFrom(LabeledItem item) {
        title = item.title;
        subtitle = item.subtitle;
        enabled = item.enabled;
        visible = item.visible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
