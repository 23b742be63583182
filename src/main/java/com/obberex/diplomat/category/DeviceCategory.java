/*
 * Translates integer device category IDs into what the UI shows for a category: a display name,
 * small, mark and large drawable icons, mode icons, and a tile action label. Every method is a
 * static lookup built on a switch over the ID constants, and each falls back to a fixed value for
 * IDs it does not list. getCategoryType defines an ordered list of tile positions that ends with a
 * -1 sentinel, and findCategoryIndex walks that list to turn a category ID back into a position,
 * so the two must be changed together. Names are mostly fixed English strings, while tile labels
 * are read from DirectorApi settings keyed by TileType.
 */
package com.obberex.diplomat.category;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.api.DirectorApi;

/**
 * Holds only static constants and static methods; nothing here keeps state between calls, so
 * callers never need to create an instance or call methods in any particular order.
 */
public class DeviceCategory {

    /**
     * Device Categories
     */
    public final static int INTUITY_ACTIVITY_ID = 0;
    /**
     * The IDs run consecutively from 0 to 30, and every lookup below uses them as switch case
     * labels, so each must stay a distinct compile-time constant. getCategoryType returns these
     * values as bare numbers, so renumbering a constant also means editing that table by hand.
     */
    public final static int DIPLOMAT_ASSISTANT_ID = 1;
    public final static int INTUITY_ROOM_ID = 2;
    public final static int INTUITY_USER_ID = 3;
    public final static int DIPLOMAT_EXPLORER_ID = 4;
    public final static int INTUITY_LIGHT_ID = 5;
    public final static int INTUITY_LOCK_ID = 6;
    public final static int INTUITY_THERMOSTAT_ID = 7;
    public final static int INTUITY_OUTLET_ID = 8;
    public final static int INTUITY_CAMERA_ID = 9;
    public final static int INTUITY_SHADE_ID = 10;
    public final static int INTUITY_AWNING_ID = 11;
    public final static int INTUITY_SENSOR_ID = 12;
    public final static int INTUITY_ALARM_ID = 13;
    public final static int INTUITY_DOORBELL_ID = 14;
    public final static int INTUITY_VOICE_ID = 15;
    public final static int INTUITY_GARAGE_DOOR_ID = 16;
    public final static int INTUITY_FAN_ID = 17;
    public final static int INTUITY_APPLIANCE_ID = 18;
    public final static int INTUITY_AV_ID = 19;
    public final static int INTUITY_SECURITY_SYSTEM_ID = 20;
    public final static int INTUITY_SAFE_ID = 21;
    public final static int INTUITY_COMPUTER_ID = 22;
    public final static int INTUITY_POOL_ID = 23;
    public final static int INTUITY_LAWN_ID = 24;
    public final static int INTUITY_METER_ID = 25;
    public final static int INTUITY_MODE_ID = 26;
    public final static int INTUITY_FITNESS_ID = 27;
    public final static int INTUITY_PET_ID = 28;
    public final static int INTUITY_HEALTH_ID = 29;
    /**
     * Highest ID in use; any value above 30 or below 0 reaches the default branch of every lookup
     * here.
     */
    public final static int INTUITY_AUDIO_ID = 30;


    /**
     * Retrieves the name of the category. Used for display in the app.
     * @param id The ID of the category desired.
     * @return The human readable name of the category.
     */
    public static String getCategoryName(int id) {
        // Returned for any ID with no case, for example the -1 that getCategoryType gives for a
        // position past the last tile.
        String name = "Unknown";
        switch (id) {
            case INTUITY_ACTIVITY_ID:
                name = "Activities";
                break;
            case DIPLOMAT_ASSISTANT_ID:
                name = "Device Assistant";
                break;
            case INTUITY_ROOM_ID:
                name = "Rooms";
                break;
            case INTUITY_USER_ID:
                name = "Users";
                break;
            case DIPLOMAT_EXPLORER_ID:
                name = "Explore";
                break;
            case INTUITY_LIGHT_ID:
                name = "Lights";
                break;
            case INTUITY_LOCK_ID:
                name = "Locks";
                break;
            case INTUITY_THERMOSTAT_ID:
                name = "Thermostats";
                break;
            case INTUITY_OUTLET_ID:
                name = "Outlets";
                break;
            case INTUITY_CAMERA_ID:
                name = "Cameras";
                break;
            case INTUITY_SHADE_ID:
                // This is the only name read from string resources rather than hardcoded, so it
                // follows the device locale and needs DiplomatApplication.getInstance() to be
                // available when the method runs.
                name = DiplomatApplication.getInstance().getString(R.string.shades);
                break;
            case INTUITY_AWNING_ID:
                name = "Awnings";
                break;
            case INTUITY_SENSOR_ID:
                name = "Sensors";
                break;
            case INTUITY_ALARM_ID:
                name = "Alarms";
                break;
            case INTUITY_DOORBELL_ID:
                name = "Doorbells";
                break;
            case INTUITY_VOICE_ID:
                name = "Voice Control";
                break;
            case INTUITY_GARAGE_DOOR_ID:
                name = "Garage Doors";
                break;
            case INTUITY_FAN_ID:
                name = "Fans";
                break;
            case INTUITY_APPLIANCE_ID:
                name = "Appliances";
                break;
            case INTUITY_AV_ID:
                name = "Audio-Video";
                break;
            case INTUITY_SECURITY_SYSTEM_ID:
                name = "Security";
                break;
            case INTUITY_SAFE_ID:
                name = "Safes";
                break;
            case INTUITY_COMPUTER_ID:
                name = "Computers";
                break;
            case INTUITY_POOL_ID:
                name = "Pools";
                break;
            case INTUITY_LAWN_ID:
                name = "Lawns";
                break;
            case INTUITY_METER_ID:
                name = "Meters";
                break;
            case INTUITY_MODE_ID:
                name = "Modes";
                break;
            case INTUITY_FITNESS_ID:
                name = "Fitness";
                break;
            case INTUITY_PET_ID:
                name = "Pets";
                break;
            case INTUITY_HEALTH_ID:
                name = "Health";
                break;
            case INTUITY_AUDIO_ID:
                name = "Audio";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Returns the small icon resource used to represent a device category. Optional to include the active state.
     *
     * @param id     The ID of the category.
     * @param active Will choose the active icon if true. True by default.
     * @return The drawable resource ID of the correct icon.
     */
    public static int getCategoryIcon(int id, Boolean active) {
        // Every path through the switch below assigns icon, the default included, so this starting
        // value is never what gets returned.
        int icon = R.drawable.icn02warningco_01_ph;
        // A null active is treated as true, so callers can pass null to get the active variant.
        boolean _active = true;

        // Unboxing happens only after the null check, which keeps a null argument from throwing.
        if (active != null) {
            _active = active.booleanValue();
        }

        switch (id) {
            case INTUITY_ACTIVITY_ID:
                // Activities have a single icon, so the active flag has no effect for this ID.
                icon = R.drawable.icn02activity_01_ph;
                break;
            case DIPLOMAT_ASSISTANT_ID:
                icon = _active ? R.drawable.icn02deviceassistant_01_ph : R.drawable.icn02deviceassistant_00_ph;
                break;
            case INTUITY_ROOM_ID:
                icon = _active ? R.drawable.icn02room_01_ph : R.drawable.icn02room_00_ph;
                break;
            case INTUITY_USER_ID:
                icon = _active ? R.drawable.icn02user_01_ph : R.drawable.icn02user_00_ph;
                break;
            case DIPLOMAT_EXPLORER_ID:
                icon = _active ? R.drawable.icn02explorer_01_ph : R.drawable.icn02explorer_00_ph;
                break;
            case INTUITY_LIGHT_ID:
                icon = _active ? R.drawable.icn02lighton_01_ph : R.drawable.icn02lighton_00_ph;
                break;
            case INTUITY_LOCK_ID:
                icon = _active ? R.drawable.icn02lock_01_ph : R.drawable.icn02lock_00_ph;
                break;
            case INTUITY_THERMOSTAT_ID:
                icon = _active ? R.drawable.icn02comfort_01_ph : R.drawable.icn02comfort_00_ph;
                break;
            case INTUITY_OUTLET_ID:
                icon = _active ? R.drawable.icn02outlet_01_ph : R.drawable.icn02outlet_00_ph;
                break;
            case INTUITY_CAMERA_ID:
                icon = _active ? R.drawable.icn02camera_01_ph : R.drawable.icn02camera_00_ph;
                break;
            case INTUITY_SHADE_ID:
                icon = _active ? R.drawable.icn02shadedown_01_ph : R.drawable.icn02shadedown_00_ph;
                break;
            case INTUITY_AWNING_ID:
                icon = _active ? R.drawable.icn02awningpreset_01_ph : R.drawable.icn02awningpreset_00_ph;
                break;
            case INTUITY_SENSOR_ID:
                icon = _active ? R.drawable.icn02sensor_01_ph : R.drawable.icn02sensor_00_ph;
                break;
            case INTUITY_ALARM_ID:
                icon = _active ? R.drawable.icn02alarm_01_ph : R.drawable.icn02alarm_00_ph;
                break;
            case INTUITY_DOORBELL_ID:
                icon = _active ? R.drawable.icn02doorbell_01_ph : R.drawable.icn02doorbell_00_ph;
                break;
            case INTUITY_VOICE_ID:
                icon = _active ? R.drawable.icn02voice_01_ph : R.drawable.icn02voice_00_ph;
                break;
            case INTUITY_GARAGE_DOOR_ID:
                icon = _active ? R.drawable.icn02garagedoordown_01_ph : R.drawable.icn02garagedoordown_00_ph;
                break;
            case INTUITY_FAN_ID:
                icon = _active ? R.drawable.icn02fan_01_ph : R.drawable.icn02fan_00_ph;
                break;
            case INTUITY_APPLIANCE_ID:
                icon = _active ? R.drawable.icn02appliance_01_ph : R.drawable.icn02appliance_00_ph;
                break;
            case INTUITY_AV_ID:
                icon = _active ? R.drawable.icn02audiovideo_01_ph : R.drawable.icn02audiovideo_00_ph;
                break;
            case INTUITY_SECURITY_SYSTEM_ID:
                icon = _active ? R.drawable.icn02security_01_ph : R.drawable.icn02security_00_ph;
                break;
            case INTUITY_SAFE_ID:
                icon = _active ? R.drawable.icn02safe_01_ph : R.drawable.icn02safe_00_ph;
                break;
            case INTUITY_COMPUTER_ID:
                icon = _active ? R.drawable.icn02computer_01_ph : R.drawable.icn02computer_00_ph;
                break;
            case INTUITY_POOL_ID:
                icon = _active ? R.drawable.icn02pool_01_ph : R.drawable.icn02pool_00_ph;
                break;
            case INTUITY_LAWN_ID:
                icon = _active ? R.drawable.icn02lawn_01_ph : R.drawable.icn02lawn_00_ph;
                break;
            case INTUITY_METER_ID:
                // Meters use the same warning icon as the default branch, so a meter and an
                // unknown ID draw identically.
                icon = _active ? R.drawable.icn02warningco_01_ph : R.drawable.icn02warningco_00_ph;
                break;
            case INTUITY_MODE_ID:
                icon = _active ? R.drawable.icn02mode_01_ph : R.drawable.icn02mode_00_ph;
                break;
            case INTUITY_FITNESS_ID:
                icon = _active ? R.drawable.icn02wearable_01_ph : R.drawable.icn02wearable_00_ph;
                break;
            case INTUITY_PET_ID:
                icon = _active ? R.drawable.icn02pet_01_ph : R.drawable.icn02pet_00_ph;
                break;
            case INTUITY_HEALTH_ID:
                icon = _active ? R.drawable.icn02health_01_ph : R.drawable.icn02health_00_ph;
                break;
            case INTUITY_AUDIO_ID:
                icon = _active ? R.drawable.icn02audio_01_ph : R.drawable.icn02audio_00_ph;
                break;
            default:
                // Unknown IDs still honour the active flag, for example getCategoryIcon(99, false)
                // returns icn02warningco_00_ph.
                icon =  _active ? R.drawable.icn02warningco_01_ph : R.drawable.icn02warningco_00_ph;
        }
        return icon;
    }

    /**
     * Returns the small icon resource used for security icon on the devices screen. (Home, away, etc?)
     * @param mode Security mode to receive.
     * @return The small icon resource.
     */
    public static int getSecurityModeIcon(int mode) {
        // The home icon serves both mode 1 and any mode with no case, such as 0 or 5, because only
        // 2, 3 and 4 override it.
        int icon = R.drawable.icn03modehome_01_ph;
        switch (mode) {
            // Mode numbers here are bare literals rather than named constants; 1 is home, as
            // getModeIcon shows, and only these three override the default.
            case 2: // away
                icon = R.drawable.icn03modeaway_01_ph;
                break;
            case 3: // night
                icon = R.drawable.icn03modesleep_01_ph;
                break;
            case 4: // vacation
                icon = R.drawable.icn03modevacation_01_ph;
                break;
        }
        return icon;
    }

    /**
     * Returns a small icon resource representing the mode in an active or inactive state.
     * @param mode Mode to receive.
     * @param active Returns active or inactive icon based on this param.
     * @return The icon corresponding to the active/inactive state of the requested mode.
     */
    public static int getModeIcon(int mode, boolean active) {
        // The inactive home icon is the fallback in both branches. In the active branch an
        // unlisted mode such as 7 therefore gets icn02modehome_00_ph, the inactive image.
        int icon = R.drawable.icn02modehome_00_ph;

        if(active) {

            switch(mode) {
                case 1: // home
                    icon = R.drawable.icn02modehome_01_ph;
                    break;
                case 2: // away
                    icon = R.drawable.icn02modeaway_01_ph;
                    break;
                case 3: // night
                    icon = R.drawable.icn02modesleep_01_ph;
                    break;
                case 4: // vacation
                    icon = R.drawable.icn02modevacation_01_ph;
                    break;
            }

        } else {

            // No case 1 is needed here because the inactive home icon is already the starting
            // value.
            switch(mode) {
                case 2: // away
                    icon = R.drawable.icn02modeaway_00_ph;
                    break;
                case 3: // night
                    icon = R.drawable.icn02modesleep_00_ph;
                    break;
                case 4: // vacation
                    icon = R.drawable.icn02modevacation_00_ph;
                    break;
            }
        }

        return icon;
    }

    /**
     * Returns the category shown at the given tile position.
     *
     * @param category Tile position.
     * @return Category ID at that position, or -1 past the last position.
     */
    public static int getCategoryType(int category) {
        // The starting value 28 is INTUITY_PET_ID written as a number; positions 0, 8, 9 and 26
        // fall through to it, so those four tiles all report the pet category.
        int result = 28;

        // Valid positions are 0 to 28. Every result is a category ID written as a literal, and the
        // mapping is not one to one: positions 5 and 21 both give 12 (sensor). IDs 0 to 4 and 26
        // never appear, so no tile position leads to them.
        switch (category) {

            case 0:
            case 8:
            case 9:
            case 26:
                break;
            case 1:
                result = 8;
                break;
            case 2:
                result = 5;
                break;
            case 3:
                result = 10;
                break;
            case 4:
                result = 11;
                break;
            case 5:
                result = 12;
                break;
            case 6:
                result = 22;
                break;
            case 7:
                result = 18;
                break;
            case 10:
                result = 6;
                break;
            case 11:
                result = 7;
                break;
            case 12:
                result = 9;
                break;
            case 13:
                result = 23;
                break;
            case 14:
                result = 25;
                break;
            case 15:
                result = 13;
                break;
            case 16:
                result = 19;
                break;
            case 17:
                result = 17;
                break;
            case 18:
                result = 16;
                break;
            case 19:
                result = 24;
                break;
            case 20:
                result = 21;
                break;
            case 21:
                result = 12;
                break;
            case 22:
                result = 20;
                break;
            case 23:
                result = 15;
                break;
            case 24:
                result = 27;
                break;
            case 25:
                result = 14;
                break;
            case 27:
                result = 29;
                break;
            case 28:
                result = 30;
                break;

            default:
                // Marks the end of the tile list. findCategoryIndex stops on this value, so -1
                // must never become a real category ID or the search would treat it as a match.
                result = -1;
                break;

        }

        return result;
    }

    /**
     * Receives the index of the icon in the device screen (or any other currently supported devices
     * representing a full tile given by a category.
     *
     * @param type Category ID.
     * @return Index of the tile where the type can be found, or the index past the last tile if it is not listed.
     */
    public static int findCategoryIndex(int type) {
        // The search is a linear scan from position 0 that asks getCategoryType for one position
        // at a time until it finds the ID or hits the -1 sentinel.
        int index = 0;
        int value = getCategoryType(0); // Receives the first value possible and checks if it is the same as our param.

        // When an ID appears at several positions, the first one wins: findCategoryIndex(12)
        // returns 5, never 21, and findCategoryIndex(28) returns 0.
        while(value != type) {

            // The value in the current index is not what we're looking for yet and we haven't hit the end of the list.
            if(value != -1) {
                // The pre-increment moves to the next position before the lookup, so index always
                // names the position whose value is held in value.
                value = getCategoryType(++index);
            } else {
                // For an ID no position maps to, such as 2 (rooms), the scan reaches position 29,
                // where getCategoryType gives -1, and the method returns 29, one past the last
                // tile. Passing -1 itself also ends at 29, because the loop condition matches the
                // sentinel there.
                break;
            }
        }

        return index;
    }

    /**
     * Maps a device category to a mark icon that is used
     * on the front of an overlay.
     * @param category Category, similar to our types.
     * @return Mark icon.
     */
    public static int getMarkIcon(int category) {
        // Every branch, the default included, assigns markIcon, which is what lets Java accept the
        // declaration with no initial value.
        int markIcon;

        switch(category) {
            case INTUITY_LIGHT_ID:
                markIcon = R.drawable.mark00light_ph;
                break;

            // Locks and security systems share one mark, so callers cannot tell them apart by this
            // icon alone.
            case INTUITY_LOCK_ID:
            case INTUITY_SECURITY_SYSTEM_ID:
                markIcon = R.drawable.mark00lock_ph;
                break;

            case INTUITY_OUTLET_ID:         markIcon = R.drawable.mark00outlet_ph;                      break;
            case INTUITY_THERMOSTAT_ID:     markIcon = R.drawable.mark00comfort_ph;                     break;
            case INTUITY_SHADE_ID:          markIcon = R.drawable.mark00windowcover_ph;                 break;
            case INTUITY_VOICE_ID:          markIcon = R.drawable.mark00voice_ph;                       break;
            case INTUITY_CAMERA_ID:         markIcon = R.drawable.mark00camera_ph;                      break;
            case INTUITY_GARAGE_DOOR_ID:    markIcon = R.drawable.mark00garage_ph;                      break;
            // Awning, AV, pool, lawn, meter, safe and computer all map to the same warning icon as
            // the default, alongside IDs with no case at all, such as rooms, users, modes, pets
            // and health.
            case INTUITY_AWNING_ID:         markIcon = R.drawable.icn03warningco_01_ph;                 break;
            case INTUITY_APPLIANCE_ID:      markIcon = R.drawable.mark00appliance_ph;                   break;
            case INTUITY_ALARM_ID:          markIcon = R.drawable.mark00alarm_ph;                       break;
            case INTUITY_AV_ID:             markIcon = R.drawable.icn03warningco_01_ph;      break; //TODO: Need a second look...
            case INTUITY_POOL_ID:           markIcon = R.drawable.icn03warningco_01_ph;                 break;
            case INTUITY_LAWN_ID:           markIcon = R.drawable.icn03warningco_01_ph;                 break;
            case INTUITY_METER_ID:          markIcon = R.drawable.icn03warningco_01_ph;                 break;
            case INTUITY_SENSOR_ID:         markIcon = R.drawable.mark00sensor_ph;                      break;
            case INTUITY_DOORBELL_ID:       markIcon = R.drawable.mark00doorbell_ph;                    break;
            case INTUITY_SAFE_ID:           markIcon = R.drawable.icn03warningco_01_ph;                 break;
            case INTUITY_COMPUTER_ID:       markIcon = R.drawable.icn03warningco_01_ph;                 break;
            case INTUITY_FAN_ID:            markIcon = R.drawable.mark00fan_ph;                         break;
            case INTUITY_AUDIO_ID: markIcon = R.drawable.mark00audio_ph; break;
            case INTUITY_FITNESS_ID: markIcon = R.drawable.mark00fitness_ph; break;

            default:
                markIcon = R.drawable.icn03warningco_01_ph;
                break;
        }

        return markIcon;
    }


    /**
     * Retrieves the large drawable resource used for tiles.
     * @param categoryId Category ID.
     * @return The large drawable icon resource.
     */
    public static int getLargeIcon(int categoryId) {
        // The audio icon is only a starting value; it survives only for the AV and audio cases,
        // which leave it untouched, because every other listed ID and the default overwrite it.
        int largeIcon = R.drawable.icn05audio_01_ph;

        switch (categoryId) {

            case INTUITY_CAMERA_ID:          largeIcon = R.drawable.icn05camera_01_ph;
                break;

            case INTUITY_LIGHT_ID:          largeIcon = R.drawable.icn05lighton_01_ph;
                break;

            case INTUITY_LOCK_ID:          largeIcon = R.drawable.icn05lock_01_ph;
                break;

            case INTUITY_THERMOSTAT_ID:          largeIcon = R.drawable.icn05comfort_01_ph;
                break;

            case INTUITY_OUTLET_ID:          largeIcon = R.drawable.icn05outlet_01_ph;
                break;

            case INTUITY_APPLIANCE_ID:          largeIcon = R.drawable.icn05appliance_01_ph;
                break;

            case INTUITY_ALARM_ID:          largeIcon = R.drawable.icn05alarm_01_ph;
                break;

            case INTUITY_SENSOR_ID:          largeIcon = R.drawable.icn05sensor_01_ph;
                break;

            case INTUITY_SHADE_ID:          largeIcon = R.drawable.icn05shadedown_01_ph;
                break;

            case INTUITY_FAN_ID:          largeIcon = R.drawable.icn05fan_01_ph;
                break;

            case INTUITY_GARAGE_DOOR_ID:          largeIcon = R.drawable.icn05garagedoordown_01_ph;
                break;

            case INTUITY_AWNING_ID:          largeIcon = R.drawable.icn05awningdown_01_ph;
                break;

            case INTUITY_COMPUTER_ID:          largeIcon = R.drawable.icn05computer_01_ph;
                break;

            case INTUITY_POOL_ID:          largeIcon = R.drawable.icn05pool_01_ph;
                break;

            case INTUITY_LAWN_ID:          largeIcon = R.drawable.icn05lawn_01_ph;
                break;

            case INTUITY_SECURITY_SYSTEM_ID:          largeIcon = R.drawable.icn05security_01_ph;
                break;

            case INTUITY_VOICE_ID:          largeIcon = R.drawable.icn05voice_01_ph;
                break;

            case INTUITY_SAFE_ID:          largeIcon = R.drawable.icn05safe_01_ph;
                break;

            case INTUITY_DOORBELL_ID:          largeIcon = R.drawable.icn05doorbell_01_ph;
                break;

            // Meters get the same fire warning icon as the default branch, so a meter tile and an
            // unknown category look the same.
            case INTUITY_METER_ID:          largeIcon = R.drawable.icn05warningfire_01_ph;
                break;

            case INTUITY_FITNESS_ID:          largeIcon = R.drawable.icn05wearable_01_ph;
                break;

            // These keep the audio icon.
            case INTUITY_AV_ID:
            // Both IDs end on the break with no assignment, so they return the audio icon set
            // before the switch.
            case INTUITY_AUDIO_ID:
                break;

            // Unlisted IDs, such as rooms, users, modes, pets and health, get the fire warning
            // icon here rather than the audio icon the method starts with.
            default:          largeIcon = R.drawable.icn05warningfire_01_ph;
                break;

        }

        return largeIcon;
    }

    /**
     * Returns the label for the action on the tile for a specific category.
     * @param categoryId ID for the category desired.
     * @return The string label.
     */
    public static String getCategoryLabel(int categoryId) {
        // Awning is the only case that leaves the label null, so callers must handle a null label
        // for that category. Any other unlisted ID gets the learn-more setting from the default
        // branch.
        String label = null;

        switch (categoryId) {

            case INTUITY_LIGHT_ID:
                // Each call goes to DirectorApi.getSetting with no caching in this class, so the
                // label reflects that setting at the moment of the call. The TileType key names
                // its own category, for example windowcover for shades.
                label = DirectorApi.getSetting(TileType.light);
                break;

            case INTUITY_LOCK_ID:
                label = DirectorApi.getSetting(TileType.lock);
                break;

            case INTUITY_THERMOSTAT_ID:
                label = DirectorApi.getSetting(TileType.thermostat);
                break;

            case INTUITY_SHADE_ID:
                label = DirectorApi.getSetting(TileType.windowcover);
                break;

            case INTUITY_FAN_ID:
                label = DirectorApi.getSetting(TileType.fan);
                break;

            case INTUITY_AWNING_ID:
                // Unlike the other categories, awnings do not look up a DirectorApi setting, and
                // they skip the learn-more default as well.
                label = null; //TODO check again
                break;

            case INTUITY_OUTLET_ID:
                label = DirectorApi.getSetting(TileType.outlet);
                break;

            case INTUITY_CAMERA_ID:
                label = DirectorApi.getSetting(TileType.camera);
                break;

            case INTUITY_SENSOR_ID:
                label = DirectorApi.getSetting(TileType.sensor);
                break;

            case INTUITY_ALARM_ID:
                label = DirectorApi.getSetting(TileType.alarm);
                break;

            case INTUITY_DOORBELL_ID:
                label = DirectorApi.getSetting(TileType.doorbell);
                break;

            case INTUITY_APPLIANCE_ID:
                label = DirectorApi.getSetting(TileType.appliance);
                break;

            case INTUITY_VOICE_ID:
                label = DirectorApi.getSetting(TileType.voice);
                break;

            case INTUITY_GARAGE_DOOR_ID:
                label = DirectorApi.getSetting(TileType.garagedoor);
                break;

            case INTUITY_FITNESS_ID:
                label = DirectorApi.getSetting(TileType.fitness);
                break;

            // Every ID without its own case shares the learn-more setting, including categories
            // such as pools, meters, AV and audio that do have names and icons elsewhere in this
            // class.
            default:
                label = DirectorApi.getSetting(TileType.learnmore);
                break;
        }

        return label;
    }
}
