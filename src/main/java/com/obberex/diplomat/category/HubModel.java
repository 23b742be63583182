package com.obberex.diplomat.category;

import com.legrand.intuity.R;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Known hub versions with their identification resources.
 */
public enum HubModel {

	// Known hub models.
	StaplesDLink(
			40,
			R.string.color_green,
			R.drawable.img00hubfront_40_ph,
			R.drawable.img00hubback_40_ph,
			R.drawable.img00hubbottom_40_ph),

	/**
	 * Shares version 31 with Default. fromVersion(31) returns StaplesLinksys because it is
	 * declared first.
	 */
	StaplesLinksys(31, R.string.color_blue, R.drawable.img00hubfront_31_ph,
			R.drawable.img00hubback_31_ph, R.drawable.img00hubbottom_31_ph),

	HA7000(32, R.string.color_green,
			R.drawable.img00hubfront_32_ph,
			R.drawable.img00hubback_32_ph,
			R.drawable.img00hubbottom_32_ph),

	// Fallback for unknown versions: Blue/Linksys
	Default(31, R.string.color_blue,
			R.drawable.img00hubfront_31_ph,
			R.drawable.img00hubback_31_ph,
			R.drawable.img00hubbottom_31_ph);

	// Version digit
	private final Integer version;

	// Color name of the hub
	private final int nameResId;

	// Main front graphic
	private final int frontImageResId;

	// Rear label graphic
	private final int backImageResId;

	// Bottom label graphic
	private final int bottomImageResId;

	/**
	 * version is a boxed Integer, so getVersion() unboxes it when read.
	 */
	private HubModel(Integer version, int nameResId, int frontImageResId,
			int backImageResId, int bottomImageResId) {
		this.version = version;
		this.nameResId = nameResId;
		this.frontImageResId = frontImageResId;
		this.backImageResId = backImageResId;
		this.bottomImageResId = bottomImageResId;
	}

	/**
	 * Unboxes version. A null version would throw NullPointerException here.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Returns the resource ID of the hub's color name, like "blue" or
	 * "green". Multiple hardware versions can be mapped to the same name.
	 * 
	 * @return The resource ID of the hub's name's color.
	 */
	public int getNameResId() {
		return nameResId;
	}

	/**
	 * Returns the resource ID of the hub's front image. Multiple hardware
	 * versions can be mapped to the same image.
	 * 
	 * @return The resource ID of the hub's front image.
	 */
	public int getFrontImageResId() {
		return frontImageResId;
	}

	/**
	 * Returns the resource ID of the hub's back image. Multiple hardware
	 * versions can be mapped to the same image.
	 * 
	 * @return The resource ID of the hub's back image.
	 */
	public int getBackImageResId() {
		return backImageResId;
	}

	/**
	 * Returns the resource ID of the hub's bottom image. Multiple hardware
	 * versions can be mapped to the same image.
	 * 
	 * @return The resource ID of the hub's bottom image.
	 */
	public int getBottomImageResId() {
		return bottomImageResId;
	}

	/**
	 * Utility method for translating an integer version into a HubModel.
	 * 
	 * @param version
	 *            An integer, hopefully a known version value, representing the
	 *            current hub
	 * @return The associated HubModel detected, or HubModel.Default if the
	 *         version is unknown.
	 */
	public static HubModel fromVersion(int version) {
		// Scans in declaration order and the first match wins. With duplicate versions, later
		// entries such as Default are never returned for that version.
		for (HubModel known : HubModel.values()) {
			// The null check comes before getVersion(), so the unboxing cannot throw.
			if (known.version != null && known.getVersion() == version) {
				return known;
			}
		}

		// Unknown versions fall back to Default.
		DiplomatLog.logDebug("Diplo/Enum/HM/GFV",
				"No HubModel known for version " + version + ", falling back to Default");
		// For example, fromVersion(99) logs and returns Default, which carries the blue version-31
		// resources.
		return HubModel.Default;
	}

}
