package com.obberex.diplomat.pushifications.pushtargets;

import com.obberex.diplomat.category.DeviceCategory2;

/**
 * An extension of the push target that implies we should go to a category in context rather than a
 * device
 */
public class CategoryPushTarget extends PushTarget {

    /**
     * the category ID of the category in context
     */
    private int categoryId;

    /**
     * creates a category push target
     *
     * @param hubUid the uid of the hub in context
     * @param categoryId the category id
     */
    public CategoryPushTarget(String hubUid, int categoryId) {
        super(hubUid);
        // Taken from the link's fourth segment; the parser throws before getting here if that
        // segment is not numeric.
        this.categoryId = categoryId;
        
    }

    /**
     * Gets the category ID
     * @return the category id
     */
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Gets the device category enum that we want to go to
     *
     * @return the category in context
     */
    public DeviceCategory2 getCategory() {
        // Maps the stored id through DeviceCategory2.fromId, boxing it first to match that
        // method's parameter.
        return DeviceCategory2.fromId(Integer.valueOf(categoryId));
    }
}
