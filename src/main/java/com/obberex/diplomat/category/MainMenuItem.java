/*
 * Main menu entries ending with Unknown; the declaration order fixes each constant's ordinal.
 */
package com.obberex.diplomat.category;

public enum MainMenuItem {
    Activities,
    Rooms,
    Explore,
    DeviceAssistant,
    Lights,
    Locks,
    Thermostats,
    Outlets,
    Cameras,
    WindowCoverings,
    Sensors,
    Alarms,
    Users,
    Doorbells,
    VoiceControl,
    GarageDoor,
    Fans,
    Appliances,
    Fitness,
    Unknown;
}
