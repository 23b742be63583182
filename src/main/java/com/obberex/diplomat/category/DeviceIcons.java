package com.obberex.diplomat.category;

import com.legrand.intuity.R;

/**
 * Utility class for mapping DeviceCategory2 types to icons.
 */
public class DeviceIcons {

	/**
	 * Returns the id of a drawable to be used as the icon for the given
	 * DeviceCategory2.
	 * 
	 * @param category
	 *            The DeviceCategory2 to fetch an icon id for.
	 * @return The drawable id of the DeviceCategory2's icon.
	 */
	public static int iconFor(DeviceCategory2 category) {
		int icon;

		// A null category throws NullPointerException here, because switching on a null enum
		// always does.
		switch (category) {
		case Outlet:
			icon = R.drawable.icn03outlet_01_ph;
			break;
		case Sensor:
		// Sensor and WaterValveSensor share the same sensor icon.
		case WaterValveSensor:
			icon = R.drawable.icn03sensor_01_ph;
			break;
		case Light:
			icon = R.drawable.icn03lighton_01_ph;
			break;
		case Computer:
			icon = R.drawable.icn03computer_01_ph;
			break;
		case Controller:
			icon = R.drawable.icn03controller_00_ph;
			break;
		case SceneController:
			icon = R.drawable.icn03scenecontroller_01_ph;
			break;
		case WindowCovering:
			icon = R.drawable.icn03windowtreatment_01_ph;
			break;
		case Lock:
			icon = R.drawable.icn03lock_01_ph;
			break;
		case Thermostat:
			icon = R.drawable.icn03comfort_01_ph;
			break;
		case Appliance:
			icon = R.drawable.icn03appliance_01_ph;
			break;
		case Camera:
			icon = R.drawable.icn03camera_01_ph;
			break;
		case Alarm:
			icon = R.drawable.icn03alarm_01_ph;
			break;
		case AudioVideo:
			icon = R.drawable.levellist_audio_icn;
			break;
		case Fan:
			icon = R.drawable.icn03fan_01_ph;
			break;
		case GarageDoor:
			icon = R.drawable.icn03garagedoor_01_ph;
			break;
		case Safe:
			icon = R.drawable.icn03safe_01_ph;
			break;
		case SecurityPanel:
			icon = R.drawable.icn03security_01_ph;
			break;
		case Doorbell:
			icon = R.drawable.icn03doorbell_01_ph;
			break;
		case Fitness:
			icon = R.drawable.icn03wearable_01_ph;
			break;
		case Voice:
			icon = R.drawable.icn03voice_01_ph;
			break;
		// Any category without a case above, including ones added to DeviceCategory2 later, gets
		// this icon. Add a case to give a new category its own icon.
		default:
			icon = R.drawable.icn03warningwater_01_ph;
			break;
		}

		return icon;
	}

}
