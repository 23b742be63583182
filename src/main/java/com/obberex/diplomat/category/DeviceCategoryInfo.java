package com.obberex.diplomat.category;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's category and subcategory as the hub reports them ("categoryID", "subCategoryID"),
 * with the categories the device may be moved to.
 */
public class DeviceCategoryInfo {
	private final DeviceCategory2 category;
	private final DeviceSubcategory subcategory;

	public DeviceCategoryInfo(Integer categoryID, Integer subCategoryID) {
		this.category = DeviceCategory2.fromId(categoryID);
		this.subcategory = DeviceSubcategory.fromId(subCategoryID);
	}

	public DeviceCategory2 getCategory() {
		return category;
	}

	public DeviceSubcategory getSubcategory() {
		return subcategory;
	}

	/**
	 * The device's own category first, then every category that has subcategories, so the
	 * device's category can appear twice.
	 */
	public List<DeviceCategory2> getCategories() {
		List<DeviceCategory2> categories = new ArrayList<>();
		categories.add(category);
		for (DeviceCategory2 c : DeviceCategory2.values()) {
			if (!c.getSubcategories(null).isEmpty())
				categories.add(c);
		}
		return categories;
	}
}
