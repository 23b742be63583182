/*
 * String constants naming request and reply messages, message fields and datatype tags; the class
 * holds only public static final values and has no behaviour. Each value is a compile-time
 * constant, so Java copies it into every class that reads it, and editing a value means
 * recompiling those readers too. Names beginning TYPE_ hold datatype tags ending in "Type", while
 * the other names mostly hold message or field names.
 */
package com.obberex.diplomat.category;

/**
 * Names and identifiers for messages, message fields and value names, as well
 * as names for returned datatypes.
 */
public class MessageNames {

    /**
     * Same string as WS_DATA_UPDATE, so a name equal to one always equals the other.
     */
    public static final String DATA_UPDATE = "DataUpdate";
    /**
     * MESSAGE and MSG are different keys, "message" and "msg", not aliases of one another.
     */
    public static final String MESSAGE = "message";
    public static final String MSG = "msg";
    public static final String DATATYPE = "datatype";
    public static final String BODY = "body";
    public static final String RM_ACTIVATE = "rm_activate";

    public static final String ERROR = "error";
    /**
     * Progress names use dotted lowercase form, unlike the CamelCase command names below.
     */
    public static final String PROGRESS_LOADING = "progress.loading";
    public static final String PROGRESS_COMPLETE = "progress.complete";

    public static final String SOMFY_SET_MY_POSITION = "SomfySetMyPosition";

    public static final String THERMOSTAT_TOGGLE_FAN_MODE = "ThermostatToggleFanMode";
    public static final String THERMOSTAT_SET_FAN_MODE = "ThermostatSetFanMode";
    public static final String THERMOSTAT_SET_MODE = "ThermostatSetMode";
    public static final String THERMOSTAT_SET_ENERGY_SAVE_MODE = "ThermostatSetEnergySaveMode";
    public static final String THERMOSTAT_SET_TEMP_V2 = "ThermostatSetTempV2";

    public static final String DOOR_LOCK_LOCK = "DoorLockLock";
    public static final String DOOR_LOCK_UNLOCK = "DoorLockUnlock";
    public static final String DOOR_LOCK_GET_STATUS = "DoorLockGetStatus";

    public static final String REFRESH_DEVICE_STATE = "RefreshDeviceState";

    /**
     * Paired with TYPE_DEV_SET_STATE and TYPE_DEV_SET_VALUE further down, whose values add a
     * "Type" suffix to these.
     */
    public static final String DEV_SET_STATE = "DeviceSetState";
    public static final String DEV_SET_VALUE = "DeviceSetValue";

    /**
     * Set and Get come in pairs; the NW_ values say NetworkConfiguration rather than the constant
     * names' wording.
     */
    public static final String NW_SYSTEM_CONFIG_PARAMETER_SET = "NetworkConfigurationSet";
    public static final String SYSTEM_PARAMETER_SET = "SystemParameterSet";
    public static final String NW_SYSTEM_CONFIG_PARAMETER_GET = "NetworkConfigurationGet";
    public static final String SYSTEM_PARAMETER_GET = "SystemParameterGet";

    /**
     * These constant names drop the underscores between words, though their values stay CamelCase
     * like the rest.
     */
    public static final String MODEGETDETAILS = "ModeGetDetails";
    public static final String ACTIVITYGETDETAILS = "ActivityGetDetails";
    public static final String ACTIVITYUPDATE = "ActivityUpdate";
    public static final String ACTIVITYCREATE = "ActivityCreate";
    public static final String ACTIVITYDELETE = "ActivityDelete";

    /**
     * Add, remove and rename names for users, modes, rooms and devices, plus device category and
     * room changes.
     */
    public static final String USER_UPDATE_USER = "UserUpdateUser";
    public static final String USER_REMOVE = "UserRemove";
    public static final String USER_ADD = "UserAdd";
    public static final String MODE_CHANGE_NAME = "ModeChangeName";
    public static final String MODE_REMOVE = "ModeRemove";
    public static final String MODE_ADD = "ModeAdd";
    public static final String ROOM_CHANGE_ORDER = "RoomChangeOrder";
    public static final String ROOM_CHANGE_NAME = "RoomChangeName";
    public static final String ROOM_REMOVE = "RoomRemove";
    public static final String ROOM_ADD = "RoomAdd";
    public static final String DEV_CHANGE_NAME = "DeviceChangeName";
    public static final String DEV_SET_CATEGORY = "DeviceSetCategory";
    public static final String DEV_CHANGE_ROOM = "DeviceChangeRoom";

    public static final String MODE_ACTIVATE = "ModeActivate";

    public static final String SCENE_ACTIVATE = "SceneActivate";
    /**
     * Z-Wave cancel and removal names; removing a failed node has its own name, separate from
     * plain removal.
     */
    public static final String ZWAVE_CANCEL = "ZwaveCancel";
    public static final String ZWAVE_REMOVE_FAILED_NODE = "ZwaveRemoveFailedNode";
    public static final String ZWAVE_REMOVE = "ZwaveRemove";

    /**
     * FindDevice and its cancel counterpart differ only by the "Cancel" suffix in the value.
     */
    public static final String FIND_DEV_CANCEL = "FindDeviceCancel";
    public static final String FIND_DEV = "FindDevice";

    public static final String GET_SYSTEM_INFO = "GetSystemInformation";

    /**
     * WS_DATA_UPDATE repeats the value of DATA_UPDATE at the top of the class.
     */
    public static final String WS_AUTHENTICATE = "WebsocketAuthenticate";
    public static final String WS_DATA_UPDATE = "DataUpdate";

    public static final String GET_SSID_LIST = "GetSSIDList"; // For wifi
                                                              // network
                                                              // configuration

    public static final String EVENT_EAMU = "EventGetTrigReasonListByDevid";

    /**
     * EVENT_EAMC below has a value that does not start with "Event", unlike the other two EVENT_
     * names.
     */
    public static final String EVENT_ELATD = "EventGetTrigDevicesList";

    public static final String EVENT_EAMC = "GetAdapterManagersList";

    /**
     * List request names; ROOM_GET_V2_LIST has the plain value "RoomGetList", and MODE_V3_UPDATE
     * the plain value "ModeUpdate", with no version in either value.
     */
    public static final String THERMOSTAT_GET_LIST = "ThermostatGetList";
    public static final String DOOR_LOCK_GET_LIST = "DoorLockGetList";
    public static final String MODE_V3_UPDATE = "ModeUpdate";
    public static final String MODE_GET_LIST = "ModeGetList";
    public static final String ACTIVITY_GET_LISTS = "ActivityGetLists";
    public static final String USER_GET_LIST = "UserGetList";
    public static final String ROOM_GET_V2_LIST = "RoomGetList";
    public static final String DEVICE_GET_LIST = "DeviceGetList";

    /**
     * Lowercase "status", unlike the CamelCase ...Type tags that follow.
     */
    public static final String TYPE_DEV_AD_STATUS = "status";

    public static final String TYPE_GENERIC_PARAMETER = "GenericParameterType";
    public static final String TYPE_INTEGER_VALUE = "IntegerType";

    /**
     * Tags for adapter messages, network status and system status.
     */
    public static final String TYPE_DEV_STATUS_CHANGE = "AdapterMessageType";
    public static final String TYPE_NW_STATUS_INFO = "NetworkStatusType";
    public static final String TYPE_GET_SYSTEM_STATUS = "SystemStatusType";

    public static final String TYPE_DEV_SET_VALUE = "DeviceSetValueType";
    public static final String TYPE_DEV_SET_STATE = "DeviceSetStateType";

    public static final String TYPE_SCRIPTS_MODES_LIST = "ModeInfoType";

    public static final String TYPE_LOCK_LOCK = "ThermSetpointSetType";

    public static final String TYPE_WS_REMOVED_ITEM = "RemovedItemType";
    /**
     * Holds a ...Type tag even though its name lacks the TYPE_ prefix.
     */
    public static final String GENERIC_ID_TYPE = "GenericIDType";

    public static final String TYPE_NW_ROOM_PARAM = "ChangeNameType";

    /**
     * TYPE_ACTIVITY_GET_LISTS is "ActivityListType" while TYPE_ACTIVITY_GET_LISTS_REQUEST is
     * "ActivityGetListsType", so the two never match.
     */
    public static final String TYPE_ACTIVITY_CREATE = "ActivityCreateType";
    public static final String TYPE_ACTIVITY_DETAILS = "ActivityDetailsType";
    public static final String TYPE_ACTIVITY_GET_LISTS = "ActivityListType";
    public static final String TYPE_ACTIVITY_GET_DETAILS = "ActivityGetDetailsType";
    public static final String TYPE_ACTIVITY_GET_LISTS_REQUEST = "ActivityGetListsType";
    public static final String TYPE_FIND_DEVICE = "FindDeviceType";
    public static final String TYPE_BOOLEAN = "BstringType";
    public static final String TYPE_THERMOSTAT_LIST = "ThermostatsListType";
    public static final String TYPE_CHANGE_ORDER = "ChangeOrderType";

    public static final String TYPE_ADD_ROOM = "RoomAddType";
    public static final String TYPE_USER_LIST = "UsersListType";
    /**
     * RoomListType and RoomListV2Type are distinct strings, so a check against one does not accept
     * the other.
     */
    public static final String TYPE_ROOM_LIST = "RoomListType";
    public static final String TYPE_ROOM_V2_LIST = "RoomListV2Type";
    public static final String TYPE_MODE_DETAILS = "ModeDetailsType";

    public static final String TYPE_ACTIVITY_DELETE = "ActivityDeleteType";

    /**
     * Tags for the timer, event, scene, controller, device and SSID list datatypes.
     */
    public static final String TYPE_TIMER_LIST = "TimerListType";

    public static final String TYPE_EVENT_LIST = "EventListType";

    public static final String TYPE_SCENE_LIST = "SceneListType";

    public static final String TYPE_CONTROLLER_LIST = "ControllerListType";

    public static final String TYPE_DEVICE_LIST = "DeviceListType";

    public static final String TYPE_SSID_LIST = "SSIDListType";
    // --- Web Socket Authentication Types ---
    public static final String TYPE_WS_AUTHENTICATE_REPLY_V3 = "WSAuthenticateType3";
    /**
     * "WSAuthenticateType" and the V3 tag "WSAuthenticateType3" above are different values, so
     * each must be checked separately.
     */
    public static final String TYPE_WS_AUTHENTICATE_REPLY = "WSAuthenticateType";
    public static final String TYPE_WS_AUTHENTICATE_INFO = "WSAuthInfoType";

}
