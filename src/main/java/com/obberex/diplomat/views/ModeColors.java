package com.obberex.diplomat.views;

import android.content.Context;

import com.astuetz.PagerSlidingTabStrip;
import com.legrand.intuity.R;
import com.obberex.diplomat.category.ThermostatMode;

import java.util.Locale;

/**
 * Text colours for thermostat modes: heating modes and setpoints are hot, cooling ones cold,
 * anything else (auto, off, unknown or null) the primary text colour.
 */
public class ModeColors {

	/**
	 * @param mode a system mode or setpoint key such as "heat", "cool", "esheat" or "auto"
	 */
	public static int getModeColor(Context context, String mode) {
		int color = R.color.text_color_primary;
		if (mode != null) {
			String key = mode.toLowerCase(Locale.US);
			if (key.contains("heat")) {
				color = R.color.text_color_hot;
			} else if (key.contains("cool")) {
				color = R.color.text_color_cold;
			}
		}
		return context.getResources().getColor(color);
	}

	public static int getModeColor(Context context, ThermostatMode mode) {
		return getModeColor(context, mode == null ? null : mode.getLabel());
	}

	/**
	 * Gives a tab strip the brand's tab text colour.
	 */
	public static class TabStripStyler {
		public static void style(PagerSlidingTabStrip tabStrip, Context context) {
			tabStrip.setTextColor(context.getResources().getColor(R.color.text_color_blue));
		}
	}
}
