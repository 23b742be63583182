package com.obberex.diplomat.pushifications.pushtargets;

/**
 * base class for push navigation targets
 */
public abstract class PushTarget {

    /**
     * the unique id of the target
     */
    protected String id;

    /**
     * the app link describing this target
     */
    private String link;

    /**
     * Constructor
     *
     * @param hubUid the UID that represents the hub you can navigate to
     */
    public PushTarget(String hubUid) {
        // Holds the hub UID from the link's second segment. PushNavigator compares it with
        // controller identifiers.
        this.id = hubUid;
    }

    /**
     * Gets the hub UID
     *
     * @return the hub uid
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the app link
     *
     * @return the applink string
     */
    public String getLink() {
        // Null until setLink is called; the parser sets it right after construction.
        return link;
    }

    /**
     * Sets the applink
     *
     * @param link the applink string
     */
    public void setLink(String link) {
        this.link = link;
    }
}
