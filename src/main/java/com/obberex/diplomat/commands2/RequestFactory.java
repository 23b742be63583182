/*
 * Builds the request messages the client sends to the server, with one static factory method per
 * server operation. Each method creates a Message2 from an operation name, in most methods sets a
 * destination that repeats that name, sets a data type either in the constructor or through
 * setDataType, and fills body fields or a JSON array body. The class holds no per-instance state.
 * The only shared state is the static sequence counter, which the two device-state builders read
 * through nextSequence to stamp a seq header. The list helpers turn ListEntry, DeviceSetting and
 * ActivityModel lists into JSONArrays for the mode update request and can also be called directly.
 */
package com.obberex.diplomat.commands2;

import com.obberex.diplomat.AppVersion;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.category.ActivityFilter;
import com.obberex.diplomat.models.ListEntry;
import com.obberex.diplomat.models.Condition;
import com.obberex.diplomat.models.DeviceSetting;
import com.obberex.diplomat.models.Notification;
import com.obberex.diplomat.models.Schedule;
import com.obberex.diplomat.models.Schedule2;
import com.obberex.diplomat.models.User;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class without an instance, and each factory call
 * returns a new Message2 that no other call shares.
 */
public class RequestFactory
{
	/**
	 * The counter is shared by every caller for the seq header and is advanced only through
	 * nextSequence. After the class loads, the first device-state request built gets 0, the next
	 * gets 1, and so on.
	 */
	private static int sequence = 0;

	public static Message2 createAuthenticateRequest()
	{
		// The body is built in a local map holding fixed username and password values plus the app
		// version string, then handed to the request in one putBodyMap call rather than field by
		// field.
		Message2 request = new Message2("WebsocketAuthenticate", "WSAuthenticateType");

		Map<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("username", "admin");
		bodyMap.put("password", "admin");
		bodyMap.put("version", AppVersion.getVersionString());
		request.putBodyMap(bodyMap);

		request.setDestination("WebsocketAuthenticate");

		return request;
	}

	/**
	 * Like the other GetList builders in this class, this one sets only the name and destination;
	 * no body fields or data type are added.
	 */
	public static Message2 createRoomGetListRequest()
	{
		Message2 request = new Message2("RoomGetList");

		request.setDestination("RoomGetList");

		return request;
	}

	public static Message2 createModeGetDetailsRequest(int id)
	{
		// GenericIDType pairs with a body that holds a single id field; the same pairing is used
		// by the other single-id requests further down.
		Message2 request = new Message2("ModeGetDetails", "GenericIDType");

		request.setDestination("ModeGetDetails");
		request.putBodyValue("id", id);

		return request;
	}

	public static Message2 createModeGetListRequest()
	{
		Message2 request = new Message2("ModeGetList");

		request.setDestination("ModeGetList");

		return request;
	}

	public static Message2 createDeviceGetListRequest()
	{
		Message2 request = new Message2("DeviceGetList");

		request.setDestination("DeviceGetList");

		return request;
	}

	public static Message2 createEventGetListRequest()
	{
		Message2 request = new Message2("EventGetList");

		request.setDestination("EventGetList");

		return request;
	}

	public static Message2 createSceneGetListRequest()
	{
		Message2 request = new Message2("SceneGetList");

		request.setDestination("SceneGetList");

		return request;
	}

	public static Message2 createTimerGetListRequest()
	{
		Message2 request = new Message2("TimerGetList");

		request.setDestination("TimerGetList");

		return request;
	}

	/**
	 * Sets name, data type and destination only; no id or value is put in the body here.
	 */
	public static Message2 createDeviceSetValueRequest()
	{
		Message2 request = new Message2("DeviceSetValue", "DeviceSetValueType");

		request.setDestination("DeviceSetValue");

		return request;
	}

	/**
	 * Takes the state document as a plain Object and passes it to putBodyValue unchanged. The seq
	 * header is drawn from the shared counter, so each call takes the next number.
	 */
	public static Message2 createDeviceSetStateRequest(int id, Object deviceStateDoc)
	{
		Message2 request = new Message2("DeviceSetState", "DeviceSetStateType");
		request.putBodyValue("id", id);
		request.putBodyValue("deviceStateDoc", deviceStateDoc);

		// sequence number goes into the headers
		request.putHeader("seq", nextSequence());

		request.setDestination("DeviceSetState");

		return request;
	}

	public static Message2 createRefreshDeviceStateRequest(int id)
	{
		// Has the same id-only body shape as the other GenericIDType requests, plus a seq header
		// from the same counter that createDeviceSetStateRequest uses, so the two kinds of request
		// share one numbering.
		Message2 request = new Message2("RefreshDeviceState", "GenericIDType");
		request.putBodyValue("id", id);

		// sequence number goes into the headers
		request.putHeader("seq", nextSequence());

		request.setDestination("DeviceSetState");

		return request;
	}

	/**
	 * Post-increment returns the current value and then advances it: with sequence at 5, the call
	 * returns 5 and leaves 6. Past Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
	 */
	private static int nextSequence()
	{
		return sequence++;
	}

	/**
	 * Authenticates with a ticket string instead of the username and password used by
	 * createAuthenticateRequest, with its own data type and the same version field taken from
	 * AppVersion.
	 */
	public static Message2 createTicketAuthenticateRequest(String ticket)
	{
		Message2 request = new Message2("WebsocketAuthenticate", "WSAuthenticateType3");
		request.setDestination("WebsocketAuthenticate");
		request.putBodyValue("ticket", ticket);
		request.putBodyValue("version", AppVersion.getVersionString());
		return request;
	}

	/**
	 * No id is put in the body for lock or unlock; of the door lock builders, only the status
	 * request below adds one.
	 */
	public static Message2 createDoorLockLockRequest()
	{
		Message2 request = new Message2("DoorLockLock", "IntegerType");
		request.setDestination("DoorLockLock");
		return request;
	}

	public static Message2 createDoorLockUnlockRequest()
	{
		Message2 request = new Message2("DoorLockUnlock", "IntegerType");
		request.setDestination("DoorLockUnlock");
		return request;
	}

	public static Message2 createDoorLockStatusRequest(int id)
	{
		Message2 request = new Message2("DoorLockGetStatus", "IntegerType");
		request.putBodyValue("id", id);
		request.setDestination("DoorLockGetStatus");
		return request;
	}

	public static Message2 createDoorLockListRequest()
	{
		Message2 request = new Message2("DoorLockGetList");
		request.setDestination("DoorLockGetList");
		return request;
	}

	public static Message2 createThermostatListRequest()
	{
		Message2 request = new Message2("ThermostatGetList");
		request.setDestination("ThermostatGetList");
		return request;
	}

	/**
	 * The parameters arrive as (value, id) but are written id first. The data type
	 * DeviceSetValueType is shared with the fan mode request.
	 */
	public static Message2 createThermostatModeRequest(int value, int id)
	{
		Message2 request = new Message2("ThermostatSetMode");
		request.putBodyValue("id", id);
		request.putBodyValue("value", value);

		request.setDestination("ThermostatSetMode");
		request.setDataType("DeviceSetValueType");

		return request;
	}

	public static Message2 createThermostatEnergySaveRequest(boolean value, int id)
	{
		Message2 request = new Message2("ThermostatSetEnergySaveMode");
		request.putBodyValue("id", id);
		// The boolean is mapped to an int: true sends engSaveMode 0 and false sends 255.
		request.putBodyValue("engSaveMode", (value) ? 0 : 255);

		request.setDestination("ThermostatSetEnergySaveMode");
		request.setDataType("ThermostatsListType");

		return request;
	}

	public static Message2 createThermostatFanModeRequest(int value, int id)
	{
		Message2 request = new Message2("ThermostatSetFanMode");
		request.putBodyValue("id", id);
		request.putBodyValue("value", value);

		request.setDestination("ThermostatSetFanMode");
		request.setDataType("DeviceSetValueType");

		return request;

	}

	/**
	 * The id goes under thermID rather than id. All three ints are sent as given, with no range
	 * checks on setpoint or setpointType.
	 */
	public static Message2 createThermostatSetpointRequest(int setpoint, int setpointType, int thermId)
	{
		Message2 request = new Message2("ThermostatSetTempV2");
		request.putBodyValue("thermID", thermId);
		request.putBodyValue("setpointType", setpointType);
		request.putBodyValue("setpoint", setpoint);

		request.setDestination("ThermostatSetTempV2");
		request.setDataType("ThermSetpointSetType");

		return request;
	}

	public static Message2 createSceneActivateRequest(int id)
	{
		Message2 request = new Message2("SceneActivate");
		request.putBodyValue("id", id);

		request.setDestination("SceneActivate");
		request.setDataType("rm_activate");

		return request;
	}

	/**
	 * FindDevice and FindDeviceCancel build identical bodies keyed by the adapter manager name;
	 * only the message name and destination differ.
	 */
	public static Message2 createFindDeviceRequest(String adapterManagerName)
	{
		Message2 request = new Message2("FindDevice");
		request.setDataType("FindDeviceType");
		request.setDestination("FindDevice");
		request.putBodyValue("adapterManagerName", adapterManagerName);
		return request;
	}

	public static Message2 createFindDeviceCancelRequest(String adapterManagerName)
	{
		Message2 request = new Message2("FindDeviceCancel");
		request.setDataType("FindDeviceType");
		request.setDestination("FindDeviceCancel");
		request.putBodyValue("adapterManagerName", adapterManagerName);
		return request;
	}

	public static Message2 createSystemInformationRequest()
	{
		Message2 request = new Message2("GetSystemInformation");
		request.setDestination("GetSystemInformation");
		return request;
	}

	public static Message2 createRoomAddRequest(String name)
	{
		Message2 request = new Message2("RoomAdd");
		request.setDataType("RoomAddType");
		request.setDestination("RoomAdd");
		// The id is always 0 here; only the name comes from the caller.
		request.putBodyValue("id", 0);
		request.putBodyValue("name", name);
		return request;
	}

	public static Message2 createRoomRenameRequest(int id, String name)
	{
		Message2 request = new Message2("RoomChangeName");
		request.setDataType("ChangeNameType");
		request.setDestination("RoomChangeName");
		request.putBodyValue("id", id);
		request.putBodyValue("name", name);
		return request;
	}

	public static Message2 createModeActivateRequest(int id)
	{
		Message2 request = new Message2("ModeActivate", "GenericIDType");
		request.setDestination("ModeActivate");
		request.putBodyValue("id", id);
		return request;
	}

	/**
	 * activities and sceneMembers must be non-null, because their sizes are read directly.
	 * triggers may be null. Each list is sent as a count field followed by its JSON array.
	 */
	public static Message2 createModeUpdateRequest(int id, String name, boolean active,
												   List<ListEntry> activities, List<DeviceSetting> sceneMembers,
												   List<ActivityModel> triggers)
	{
		Message2 request = new Message2("ModeUpdate");
		request.setDataType("ModeDetailsType");
		request.setDestination("ModeUpdate");
		request.putBodyValue("id", id);
		request.putBodyValue("name", name);
		request.putBodyValue("active", active);
		request.putBodyValue("numActivities", activities.size());
		request.putBodyValue("activities", activitiesToJson(activities));
		request.putBodyValue("numSceneMembers", sceneMembers.size());
		request.putBodyValue("sceneMembers", sceneMembersToJson(sceneMembers));
		// With a null triggers list the count becomes 0 and activityModelsToJson returns an empty
		// array, so numTriggers matches the triggers array in both cases.
		request.putBodyValue("numTriggers", (triggers == null) ? 0 : triggers.size());
		request.putBodyValue("triggers", activityModelsToJson(triggers));
		return request;
	}

	/**
	 * Builds one object per entry with its id and the label of its system type. A
	 * JSONException is printed and ends the loop, so only the entries added before it are
	 * returned. getSystemType() must not be null.
	 */
	public static JSONArray activitiesToJson(List<ListEntry> activities)
	{
		JSONArray result = new JSONArray();
		try
		{
			for (ListEntry activity : activities)
			{
				JSONObject object = new JSONObject();
				object.put("id", activity.getId());
				object.put("systemType", activity.getSystemType().getLabel());
				result.put(object);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each setting becomes an object with id, settingType, deviceType, setting and deviceStateDoc.
	 * A JSONException is printed and ends the loop, so only the objects built before it are
	 * returned. sceneMembers must be non-null.
	 */
	public static JSONArray sceneMembersToJson(List<DeviceSetting> sceneMembers)
	{
		JSONArray result = new JSONArray();
		try
		{
			for (DeviceSetting setting : sceneMembers)
			{
				JSONObject object = new JSONObject();
				object.put("id", setting.getId());
				object.put("settingType", setting.getSettingType());
				object.put("deviceType", setting.getDeviceType());
				object.put("setting", setting.getSetting());
				object.put("deviceStateDoc", setting.getDeviceStateDoc());
				result.put(object);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null list and an empty list both give an empty array. Otherwise each model's
	 * toDetailedJson() result is appended in list order, and no exception is caught here.
	 */
	public static JSONArray activityModelsToJson(List<ActivityModel> triggers)
	{
		JSONArray result = new JSONArray();
		if (triggers != null && !triggers.isEmpty())
		{
			for (ActivityModel model : triggers)
			{
				result.put(model.toDetailedJson());
			}
		}
		return result;
	}

	public static Message2 createRoomRemoveRequest(int id)
	{
		Message2 request = new Message2("RoomRemove");
		request.setDataType("GenericIDType");
		request.setDestination("RoomRemove");
		request.putBodyValue("id", id);
		return request;
	}

	/**
	 * direction is sent as a boolean and numPositions as an int, both passed through unchanged.
	 * Which way a boolean moves the room is left to the receiver.
	 */
	public static Message2 createRoomReorderRequest(int id, boolean direction, int numPositions)
	{
		Message2 request = new Message2("RoomChangeOrder");
		request.setDataType("ChangeOrderType");
		request.setDestination("RoomChangeOrder");
		request.putBodyValue("id", id);
		request.putBodyValue("direction", direction);
		request.putBodyValue("numPositions",numPositions);
		return request;
	}

	public static Message2 createZwaveRemoveRequest()
	{
		Message2 request = new Message2("ZwaveRemove");
		request.setDestination("ZwaveRemove");
		return request;
	}

	public static Message2 createZwaveRemoveFailedNodeRequest(int id)
	{
		Message2 request = new Message2("ZwaveRemoveFailedNode");
		request.setDestination("ZwaveRemoveFailedNode");
		request.setDataType("GenericIDType");
		request.putBodyValue("id", id);
		return request;
	}

	public static Message2 createZwaveCancelRequest()
	{
		Message2 request = new Message2("ZwaveCancel");
		request.setDestination("ZwaveCancel");
		return request;
	}

	public static Message2 createAdapterManagersListRequest()
	{
		Message2 request = new Message2("GetAdapterManagersList");
		request.setDestination("GetAdapterManagersList");
		return request;
	}

	public static Message2 createDeviceChangeRoomRequest(int device, int toRoom) {
		Message2 request = new Message2("DeviceChangeRoom");
		request.setDestination("DeviceChangeRoom");
		request.setDataType("DevChangeRoomType");
		// The body keys are device and toRoom, not id, unlike the other per-device requests.
		request.putBodyValue("device", device);
		request.putBodyValue("toRoom", toRoom);
		return request;
	}

	public static Message2 createDeviceSetCategoryRequest(int id, int categoryID, int subCategoryID) {
		Message2 request = new Message2("DeviceSetCategory");
		request.setDestination("DeviceSetCategory");
		request.setDataType("CategorySetType");
		request.putBodyValue("id", id);
		request.putBodyValue("categoryID", categoryID); // The new Category ID
		request.putBodyValue("subCategoryID", subCategoryID);  // The new Sub Category ID
		// setFlag is always 0x03, so both the category and subcategory fields are sent on every
		// call, even if only one has changed.
		request.putBodyValue("setFlag", 0x03 );
		return request;
	}

	public static Message2 createDeviceRenameRequest(int id, String name) {
		Message2 request = new Message2("DeviceChangeName");
		request.setDestination("DeviceChangeName");
		request.setDataType("ChangeNameType");
		request.putBodyValue("id", id);
		request.putBodyValue("name", name);
		return request;
	}

	public static Message2 createUserListRequest()
	{
		Message2 request = new Message2("UserGetList");
		request.setDestination("UserGetList");
		return request;
	}

	public static Message2 createEventTrigDevicesListRequest() {
		Message2 request = new Message2("EventGetTrigDevicesList");
		request.setDestination("EventGetTrigDevicesList");
		return request;
	}

	/**
	 * This method and the Integer-id builders that follow take a boxed Integer, so a null id is
	 * handed to putBodyValue as is.
	 */
	public static Message2 createEventTrigReasonListRequest(Integer id) {
		Message2 request = new Message2("EventGetTrigReasonListByDevid");
		request.setDataType("GenericIDType");
		request.putBodyValue("id", id);
		request.setDestination("EventGetTrigReasonListByDevid");
		return request;
	}

	public static Message2 createSceneInfoRequest(Integer id) {
		Message2 request = new Message2("SceneGetInfo");
		request.setDataType("GenericIDType");
		request.putBodyValue("id", id);
		request.setDestination("SceneGetInfo");
		return request;
	}

	public static Message2 createEventInfoRequest(Integer id) {
		Message2 request = new Message2("EventGetInfo");
		request.setDataType("GenericIDType");
		request.putBodyValue("id", id);
		request.setDestination("EventGetInfo");
		return request;
	}

	public static Message2 createSceneAddRequest(String name, Integer sceneType) {
		Message2 request = new Message2("SceneAdd");
		request.setDataType("SceneAddType");
		request.putBodyValue("name", name);
		request.putBodyValue("sceneType", sceneType);
		request.setDestination("SceneAdd");
		return request;
	}

	/**
	 * numMembers is passed separately rather than taken from members.length(), so the caller must
	 * keep the count and the array in step.
	 */
	public static Message2 createSceneSetMembersRequest(int scene, int numMembers, JSONArray members)
	{
		Message2 request = new Message2("SceneSetMembers");
		request.setDataType("SceneMemberIncludeListType");
		request.putBodyValue("scene", scene);
		request.putBodyValue("numMembers", numMembers);
		request.putBodyValue("members", members);
		request.setDestination("SceneSetMembers");
		return request;
	}

	/**
	 * startTime and daysActiveMask are read with getInteger. enabled and randomized are read with
	 * a Boolean cast, so those stored values must be Boolean or null, or the cast throws
	 * ClassCastException.
	 */
	public static Message2 createTimerAddRequest(Schedule timer) {
		Message2 request = new Message2("TimerAdd");
		request.setDataType("TimerAddType");
		request.putBodyValue("name", timer.getName());
		request.putBodyValue("startTime", timer.getInteger("startTime"));
		request.putBodyValue("enabled", (Boolean) timer.get("enabled"));
		request.putBodyValue("randomized", (Boolean) timer.get("randomized"));
		request.putBodyValue("daysActiveMask", timer.getInteger("daysActiveMask"));
		request.setDestination("TimerAdd");
		return request;
	}

	public static Message2 createSceneRemoveRequest(Integer id) {
		Message2 request = new Message2("SceneRemove");
		request.setDataType("GenericIDType");
		request.putBodyValue("id", id);
		request.setDestination("SceneRemove");
		return request;
	}

	public static Message2 createSceneRenameRequest(Integer id, String name) {
		Message2 request = new Message2("SceneChangeName");
		request.setDataType("ChangeNameType");
		request.putBodyValue("id", id);
		request.putBodyValue("name", name);
		request.setDestination("SceneChangeName");
		return request;
	}

	public static Message2 createTimerRenameRequest(Integer id, String name) {
		Message2 request = new Message2("TimerChangeName");
		request.setDataType("ChangeNameType");
		request.putBodyValue("id", id);
		request.putBodyValue("name", name);
		request.setDestination("TimerChangeName");
		return request;
	}

	public static Message2 createEventRenameRequest(Integer id, String name) {
		Message2 request = new Message2("EventChangeName");
		request.setDataType("ChangeNameType");
		request.putBodyValue("id", id);
		request.putBodyValue("name", name);
		request.setDestination("EventChangeName");
		return request;
	}

	public static Message2 createTimerRemoveRequest(Integer id) {
		Message2 request = new Message2("TimerRemove");
		request.setDataType("GenericIDType");
		request.putBodyValue("id", id);
		request.setDestination("TimerRemove");
		return request;
	}

	public static Message2 createEventRemoveRequest(Integer id) {
		Message2 request = new Message2("EventRemove");
		request.setDataType("GenericIDType");
		request.putBodyValue("id", id);
		request.setDestination("EventRemove");
		return request;
	}

	/**
	 * Sends the same name, enabled and daysActiveMask fields as createTimerAddRequest but no
	 * startTime or randomized. The enabled value is cast to Boolean in the same way.
	 */
	public static Message2 createEventAddRequest(Schedule2 event) {
		Message2 request = new Message2("EventAdd");
		request.setDataType("EventAddType");
		request.putBodyValue("name", event.getName());
		request.putBodyValue("enabled", (Boolean) event.get("enabled"));
		request.putBodyValue("daysActiveMask", event.getInteger("daysActiveMask"));
		request.setDestination("EventAdd");
		return request;
	}

	public static Message2 createTimerInfoRequest(Integer id) {
		Message2 request = new Message2("TimerGetInfo");
		request.setDataType("GenericIDType");
		request.putBodyValue("id", id);
		request.setDestination("TimerGetInfo");
		return request;
	}

	public static Message2 createEventSetTriggerDeviceRequest(int evendId, int deviceId) {
		Message2 request = new Message2("EventSetTrigDevice");
		request.setDataType("EventTriggerDevSetType");
		// The first parameter goes under eventID and the second under deviceID. The two trigger
		// setters below follow the same pattern with reasonID.
		request.putBodyValue("eventID", evendId);
		request.putBodyValue("deviceID", deviceId);
		request.setDestination("EventSetTrigDevice");
		return request;
	}

	public static Message2 createEventSetTriggerReasonRequest(int evendId, int reasonId) {
		Message2 request = new Message2("EventSetTrigReason");
		request.setDataType("EventTriggerReasonSetType");
		request.putBodyValue("eventID", evendId);
		request.putBodyValue("reasonID", reasonId);
		request.setDestination("EventSetTrigReason");
		return request;
	}

	public static Message2 createEventSetTimeTypeRequest(int evendId, int condType) {
		Message2 request = new Message2("EventSetTimeType");
		request.setDataType("EventCondType");
		request.putBodyValue("eventID", evendId);
		request.putBodyValue("condType", condType);
		request.setDestination("EventSetTimeType");
		return request;
	}

	/**
	 * All three fields come from the Condition model. The data type EventCondType is the same one
	 * the time-type request above uses.
	 */
	public static Message2 createEventSetTimeRequest(Condition condition) {
		Message2 request = new Message2("EventSetTime");
		request.setDataType("EventCondType");
		request.putBodyValue("eventID", condition.getEventID());
		request.putBodyValue("timeStart", condition.getTimeStart());
		request.putBodyValue("timeEnd", condition.getTimeEnd());
		request.setDestination("EventSetTime");
		return request;
	}

	public static Message2 createEventSceneIncludeRequest(int intoId, int ScenId) {
		Message2 request = new Message2("EventSceneInclude");
		request.setDataType("SceneIncludeType");
		request.putBodyValue("intoID", intoId);
		request.putBodyValue("scene", ScenId);
		// include is always true, so this builder and the timer one below never send a removal.
		request.putBodyValue("include", true);
		request.setDestination("EventSceneInclude");
		return request;
	}

	public static Message2 createTimerSceneIncludeRequest(int intoId, int ScenId) {
		Message2 request = new Message2("TimerIncludeScene");
		request.setDataType("SceneIncludeType");
		request.putBodyValue("intoID", intoId);
		request.putBodyValue("scene", ScenId);
		request.putBodyValue("include", true);
		request.setDestination("TimerIncludeScene");
		return request;
	}

	public static Message2 createNotificationAddRequest(Notification notification) {
		Message2 request = new Message2("NotificationAdd");
		request.setDataType("NotificationsListType");
		request.setDestination("NotificationAdd");
		request.putBodyValue("type", notification.getType());
		// The name is "n" plus the absolute value of a random int. For example, nextInt()
		// returning -42 gives "n42". Math.abs(Integer.MIN_VALUE) stays negative, so that one draw
		// gives "n-2147483648".
		request.putBodyValue("name", "n" +  String.valueOf(Math.abs(new Random().nextInt())));
		request.putBodyValue("message", notification.getMessage());
		// Without user ids, numUsers is 0 and the usersIDs key is left out entirely. Otherwise the
		// count is the length of the same array that is sent.
		if (notification.getUserIds() != null) {
			request.putBodyValue("numUsers", notification.getUserIds().length());
			request.putBodyValue("usersIDs", notification.getUserIds());
		} else {
			request.putBodyValue("numUsers", 0);
		}
		request.putBodyValue("metaData", notification.get("metaData"));
		return request;
	}

	public static Message2 createNotificationUserAddRequest(Notification notification, Integer userId) {
		Message2 request = new Message2("NotificationUserAdd");
		request.setDataType("NotificationsUserType");
		request.setDestination("NotificationUserAdd");
		request.putBodyValue("noteID", notification.getId());
		request.putBodyValue("userID", userId);
		return request;
	}

	public static Message2 createSceneMemberInclusionByNoteRequest(Notification notification) {
		// The scene comes from the notification's sceneID and the id from the notification itself.
		// Every key of the setting's JSON form is then copied into the body with its value read
		// through setting.get. The copy runs after scene and id are put, so a setting key with
		// either name is written after them.
		DeviceSetting setting = notification.toSettingEntry();
		Message2 request = new Message2("SceneMemberInclusion");
		request.setDataType("SceneMemberIncludeType");
		request.putBodyValue("scene", notification.getInteger("sceneID"));
		request.putBodyValue("id", notification.getId());
		Iterator<String> keys = setting.toJsonObject().keys();
		while (keys.hasNext()) {
			Object key = keys.next();
			if (key instanceof String) {
				String k = (String) key;
				request.putBodyValue(k, setting.get(k));
			}
		}
		request.setDestination("SceneMemberInclusion");
		return request;
	}

	public static Message2 createNotificationRemoveRequest(Integer id) {
		Message2 request = new Message2("NotificationRemove");
		request.setDataType("IntegerType");
		// This request and UserRemove use IntegerType with the id under value rather than id.
		request.putBodyValue("value", id);
		request.setDestination("NotificationRemove");
		return request;
	}

	public static Message2 createUserRemoveRequest(int id) {
		Message2 request = new Message2("UserRemove");
		request.setDataType("IntegerType");
		request.putBodyValue("value", id);
		request.setDestination("UserRemove");
		return request;
	}

	public static Message2 createUserAddRequest(User user) {
		Message2 request = new Message2("UserAdd");
		request.setDataType("UsersListType");

		// Copies every String key of the user, with its value, into the body. No data field is
		// picked out by name, so the body's fields follow whatever the User holds.
		for (Object key : user.getKeys()) {
			if (key instanceof String) {
				String k = (String) key;
				request.putBodyValue(k, user.get(k));
			}
		}

		request.setDestination("UserAdd");
		return request;
	}

	public static Message2 createUserUpdateRequest(User user) {
		Message2 request = new Message2("UserUpdateUser");
		request.setDataType("UsersListType");
		request.putBodyValue("userID", user.getId());
		// userType is always sent as 0. getEmail() must not be null; an empty email leaves the
		// email key out, so an update cannot set an empty email.
		request.putBodyValue("userType", 0);

		request.putBodyValue("firstName", user.getFirstName());
		request.putBodyValue("lastName", user.getLastName());
		request.putBodyValue("userCode", user.getUserCode());
		if (!user.getEmail().isEmpty()) {
			request.putBodyValue("email", user.getEmail());
		}
		request.setDestination("UserUpdateUser");
		return request;
	}

	public static Message2 createSceneMemberInclusionRequest(DeviceSetting device) {
		Message2 request = new Message2("SceneMemberInclusion");
		request.setDataType("SceneMemberIncludeType");
		// The whole body comes from device.toJsonObject() in one putBodyJson call, unlike the
		// key-by-key copy in createSceneMemberInclusionByNoteRequest.
		request.putBodyJson(device.toJsonObject());
		request.setDestination("SceneMemberInclusion");
		return request;
	}

	public static Message2 createNotificationListRequest() {
		Message2 request = new Message2("NotificationGetList");
		request.setDestination("NotificationGetList");
		return request;
	}

	public static Message2 createSomfySetMyPositionRequest(Integer id) {
		Message2 ret = new Message2("SomfySetMyPosition");
		ret.setDataType("IntegerType");
		// The id goes under value, matching the IntegerType data type.
		ret.putBodyValue("value", id);
		ret.setDestination("SomfySetMyPosition");
		return ret;
	}

	public static Message2 createSceneSetConfigMaskRequest(Integer id) {
		Message2 ret = new Message2("SceneSetConfigMask");
		ret.setDataType("DeviceConfigMaskBitType");
		ret.putBodyValue("id", id);
		// Always sets bit 0 of the scene's config mask with set true; no other bit and no clearing
		// can be requested through this method.
		ret.putBodyValue("bit", 0);
		ret.putBodyValue("set", true);
		ret.setDestination("SceneSetConfigMask");
		return ret;
	}

	public static Message2 createEventDaysMaskRequest(int id, int daysMask)
	{
		Message2 request = new Message2("EventSetDaysMask");
		request.setDataType("EventInfoType");
		request.putBodyValue("id", id);
		// The mask is sent as the caller's int unchanged; the timer variant below uses the same
		// key with TimerInfoType.
		request.putBodyValue("daysActiveMask", daysMask);
		request.setDestination("EventSetDaysMask");
		return request;
	}

	public static Message2 createTimerDaysMaskRequest(int id, int daysMask)
	{
		Message2 request = new Message2("TimerSetDaysMask");
		request.setDataType("TimerInfoType");
		request.putBodyValue("id", id);
		request.putBodyValue("daysActiveMask", daysMask);
		request.setDestination("TimerSetDaysMask");
		return request;
	}

	public static Message2 createTimerTimeRequest(int id, int startTime)
	{
		Message2 request = new Message2("TimerSetTime");
		request.setDataType("TimerInfoType");
		request.putBodyValue("id", id);
		// startTime is sent as given; the unit and range are not checked here.
		request.putBodyValue("startTime", startTime);
		request.setDestination("TimerSetTime");
		return request;
	}

	public static Message2 createTimerRandomizeRequest(int id, boolean randomized)
	{
		Message2 request = new Message2("TimerRandomize");
		request.setDataType("TimerInfoType");
		request.putBodyValue("id", id);
		request.putBodyValue("randomized", randomized);
		request.setDestination("TimerRandomize");
		return request;
	}

	public static Message2 createNotificationUpdateAllRequest(Notification notification) {
		Message2 request = new Message2("NotificationUpdateAll");
		request.setDataType("NotificationsListType");
		request.putBodyValue("id", notification.getId());
		// getString("name") must not be null. The literal text "(null)" is replaced by a new
		// random name built the same way as in createNotificationAddRequest.
		String name = notification.getString("name");
		if (name.equals("(null)"))
			name = "n" + String.valueOf(Math.abs(new Random().nextInt()));
		request.putBodyValue("name", name );
		request.putBodyValue("type", notification.getType());
		request.putBodyValue("message", notification.getMessage());
		// Unlike createNotificationAddRequest, there is no null check here, so getUserIds() must
		// not be null or length() throws.
		request.putBodyValue("numUsers", notification.getUserIds().length());
		request.putBodyValue("usersIDs", notification.getUserIds());
		request.putBodyValue("metaData", notification.get("metaData"));
		request.setDestination("NotificationUpdateAll");
		return request;
	}

	public static Message2 createSystemParameterGetRequest() {
		Message2 request = new Message2("SystemParameterGet");
		request.setDataType("GenericIDType");
		// The id is always 0 for this get.
		request.putBodyValue("id", 0);
		request.setDestination("SystemParameterGet");
		return request;
	}

	public static Message2 createSystemParameterSetRequest(String givenName) {
		Message2 request = new Message2("SystemParameterSet");
		request.setDataType("GenericParameterType");
		// The id is always 3 and the caller's name is sent as the value.
		request.putBodyValue("id", 3);
		request.putBodyValue("value", givenName);
		request.setDestination("SystemParameterSet");
		return request;
	}

	/**
	 * Each filter becomes an object holding its enum ordinal as activityType, so reordering the
	 * ActivityFilter constants changes the numbers sent. With no filters the body is an empty
	 * array.
	 */
	public static Message2 createActivityGetListsRequest(ActivityFilter... filters)
	{
		JSONArray jsonObjects = new JSONArray();
		for (int i = 0; i < filters.length; i++)
		{
			JSONObject filter = new JSONObject();
			try
			{
				// If putOpt throws, the error is logged and the empty filter object is still
				// appended, so the array always has one entry per filter.
				filter.putOpt("activityType", filters[i].ordinal());
			} catch (JSONException e)
			{
				DiplomatLog.logDebug("Diplo/MB/GAGLM", "couldn't add type to json object for array");
				e.printStackTrace();
			}
			jsonObjects.put(filter);
		}

		Message2 request = new Message2("ActivityGetLists", "ActivityGetListsType", jsonObjects);
		request.setDestination("ActivityGetLists");
		return request;
	}

	public static Message2 createActivityDeleteRequest(String systemType, Integer id) {
		JSONArray jsonObjects = new JSONArray();
		JSONObject filter = new JSONObject();
		try
		{
			// putOpt skips a null value, so a null systemType or id leaves that key out of the
			// object instead of failing.
			filter.putOpt("systemType", systemType);
			filter.putOpt("id", id);
		} catch (JSONException e)
		{
			DiplomatLog.logDebug("Diplo/MB/GAGLM", "couldn't add type to json object for array");
			e.printStackTrace();
		}
		jsonObjects.put(filter);

		Message2 request = new Message2("ActivityDelete", "ActivityDeleteType", jsonObjects);
		request.setDestination("ActivityDelete");
		return request;
	}

	public static Message2 createSsidListRequest(String iface)
	{
		Message2 request = new Message2("GetSSIDList", "NetworkStatusType");
		// The interface name is the only body field for the SSID list.
		request.putBodyValue("iface", iface);
		request.setDestination("GetSSIDList");
		return request;
	}

	public static Message2 createNetworkConfigurationSetRequest(String iface, String ssid, String psk, boolean active)
	{
		Message2 request = new Message2("NetworkConfigurationSet", "NetworkStatusType");
		request.putBodyValue("iface", iface);
		request.putBodyValue("ssid", ssid);
		// The network password is put in the body as given, alongside the interface, SSID and
		// active flag.
		request.putBodyValue("psk", psk);
		request.putBodyValue("active", active);
		request.setDestination("NetworkConfigurationSet");
		return request;
	}

	public static Message2 createNetworkConfigurationGetRequest()
	{
		Message2 request = new Message2("NetworkConfigurationGet", "NetworkStatusType");
		request.setDestination("NetworkConfigurationGet");
		return request;
	}

	public static Message2 createActivityCreateRequest(JSONObject activity)
	{
		// The single activity is wrapped in a one-element array and passed as the third
		// constructor argument, the same form that the get-lists and delete requests use.
		JSONArray jsonObjects = new JSONArray();
		jsonObjects.put(activity);
		Message2 request = new Message2("ActivityCreate", "ActivityCreateType", jsonObjects);
		request.setDestination("ActivityCreate");
		return request;
	}

	public static Message2 createActivityUpdateRequest(JSONObject activity)
	{
		// Has the same one-element array body as createActivityCreateRequest, but with data type
		// ActivityDetailsType.
		JSONArray jsonObjects = new JSONArray();
		jsonObjects.put(activity);
		Message2 request = new Message2("ActivityUpdate", "ActivityDetailsType", jsonObjects);
		request.setDestination("ActivityUpdate");
		return request;
	}

	public static Message2 createActivityGetDetailsRequest(Integer id, String systemType)
	{
		Message2 request = new Message2("ActivityGetDetails", "ActivityGetDetailsType");
		JSONObject activity = new JSONObject();
		try
		{
			activity.putOpt("id", id);
			activity.putOpt("systemType", systemType);
			// Both the body and the destination are set inside the try, so if putOpt throws, the
			// returned request has neither of them.
			request.putBodyJson(activity);
			request.setDestination("ActivityGetDetails");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return request;
	}
}
