package com.obberex.diplomat.category;

/**
 * Represents the various categories of settings available.
 */
public enum SettingCategory {
    /**
     * UNKNOWN has ordinal 0. The rest follow the same order as SettingType.
     */
    UNKNOWN,
    ZWAVE,					// Zwave settings
    EVENT,					// Event settings
    TIMER,					// Timer settings
    NOTIFICATION,			// Notification settings
    DEVICESTATEDOC			// Device state document settings
}
