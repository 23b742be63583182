/*
 * Routes each device to the view factory registered for its DeviceType and passes view, controller
 * and capability questions on to it. The constructor fills a map from device type to factory. Each
 * public method reads the type from the device, looks it up in the map and forwards the call; when
 * the type is missing it falls back to the inherited DeviceViewFactory2 behaviour or to a fixed
 * answer. Objects given as ObberexJsonObject are split into Device, which is handled by type, and
 * bare Thermostat records, which go to the factory stored under DeviceType.Thermostat.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.Thermostat;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ListItemBase;

import java.util.HashMap;
import java.util.Map;

/**
 * DeviceViewFactory contains factory properties and methods for the creation
 * of view resources for Diplomat devices. The DeviceViewFactory
 * applies the appropriate view factory to every device by device type.
 *
 */
public class DeviceViewFactory extends DeviceViewFactory2 {


    /**
     * The view factories managed by this instance.
     */
    private Map<DeviceType, ViewFactory> viewFactories = null;

    /**
     * Every type gets its own factory instance, each built from the activity given to
     * super(activity), so the map can only be filled after that call. Types not put here still
     * work: they get the inherited list and detail views and a null controller. They are also
     * treated as simple and unable to show detail, but are still reported as detail-enabled.
     */
    public DeviceViewFactory(FragmentActivity activity) {
        super(activity);
        DiplomatLog.logDebug("Diplo/DVF/DVF", "Constructor called on DeviceViewFactory");
        // The map is keyed by enum, so putting the same type again would replace its factory; each
        // type is put exactly once below.
        viewFactories = new HashMap<DeviceType, ViewFactory>();

        // These types show only their name; the name-only factory creates no controller and
        // answers false to canShowDetail, isSimpleDevice and isDetailEnabled.
        viewFactories.put(DeviceType.AdapterBridge,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.Controller,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.PicoController,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.SceneController,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.SceneControllerCooper,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.SceneControllerLeviton,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.SceneControllerPortable,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.ObberexCoreController,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceSunriseSunsetService,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceHoneyWellBridge,new NameOnlyViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceDoorBell,new NameOnlyViewFactory(getActivity()));

        viewFactories.put(DeviceType.SwitchBin,new OutletViewFactory(getActivity()));
        viewFactories.put(DeviceType.SwitchML,new DeviceViewFactory3(getActivity()));

        viewFactories.put(DeviceType.SmokeDetector,new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceMultistateSensor, new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.DevicePanicButton,new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceDoorSensor,new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.BinarySensor,new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.BinarySensorACT, new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceMotionSensor,new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceTamperSensor,new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.WaterSensor, new SensorViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceWindowSensor, new SensorViewFactory(getActivity()));
        if ("partner".equals("partner")) {
          viewFactories.put(DeviceType.DeviceGasSensor, new SensorViewFactory(getActivity()));
        } else {
          viewFactories.put(DeviceType.DeviceGasSensor, new OutletViewFactory(getActivity()));
        }


        viewFactories.put(DeviceType.MultilevelSensor, new SensorViewFactory2(getActivity()));
        viewFactories.put(DeviceType.DeviceTemperatureSensor, new SensorViewFactory2(getActivity()));
        
        // The entry under Thermostat must stay a DeviceListFactory, because the methods that
        // handle bare Thermostat objects cast it to that class.
        viewFactories.put(DeviceType.Thermostat, new DeviceListFactory(getActivity()));
        viewFactories.put(DeviceType.Thermostatv2, new DeviceListFactory(getActivity()));
        viewFactories.put(DeviceType.ThermostatRCS, new DeviceListFactory(getActivity()));
        viewFactories.put(DeviceType.ThermostatSetback, new DeviceListFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceStateThermostat,new DeviceListFactory(getActivity()));
        viewFactories.put(DeviceType.Garage,new GarageDoorViewFactory(getActivity()));

        viewFactories.put(DeviceType.EntryControlAdvanceDoorLock,new LockViewFactory(getActivity()));
        viewFactories.put(DeviceType.EntryControlSecKeypadDoorLock,new LockViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceStateLock,new LockViewFactory(getActivity()));

        viewFactories.put(DeviceType.IPVideoCamera, new IpCameraViewFactory(getActivity()));

        viewFactories.put(DeviceType.MotorControl,new BlindsViewFactory(getActivity()));
        viewFactories.put(DeviceType.MotorControlA,new BlindsViewFactory(getActivity()));        
        viewFactories.put(DeviceType.MotorControlB,new BlindsViewFactory(getActivity()));
        viewFactories.put(DeviceType.MotorControlC,new BlindsViewFactory(getActivity()));

        viewFactories.put(DeviceType.AudioController, new AudioDeviceViewFactory(getActivity()));
        // Mapping these types to a factory, rather than leaving them out, makes them take that
        // factory's answers instead of this class's fallback answers.
        viewFactories.put(DeviceType.AVReceiver, new NullDeviceViewFactory(getActivity()));
        viewFactories.put(DeviceType.Television, new NullDeviceViewFactory(getActivity()));
        viewFactories.put(DeviceType.SecurityPartition, new SecurityPartitionViewFactory(getActivity()));

        viewFactories.put(DeviceType.DeviceVoiceControl, new VoiceControlViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceJawbone, new FitnessDeviceViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceBose, new BoseViewFactory(getActivity()));
        viewFactories.put(DeviceType.DeviceNest, new DeviceListFactory(getActivity()));



    }

    /**
     * Returns an initialized list item view from the view factories
     * managed by this instance.
     * @see com.obberex.diplomat.views.thermostat.DeviceViewFactory2#createListView(Device, ConnectionScope)
     * @param dev Device which must be used to create initialized
     * list item view instance for display in device list.
     * @param cs The connection scope in which the device is operating.
     * @return A concrete implementation of GuardedDeviceView with the
     * appropriate device type which renders and operates the device.
     */
    @Override
    public GuardedDeviceView createListView(Device dev, ConnectionScope cs) {
        // A type with no entry gets the inherited DeviceViewFactory2 list view rather than an
        // error.
        DeviceType devType = dev.getDeviceType();
        if(viewFactories.containsKey(devType)) {
            return viewFactories.get(devType).createListView(dev, cs);
        } else {
            return super.createListView(dev, cs);
        }
    }

    /**
     * Uses the same dispatch as createListView, and passes showAlways unchanged to whichever
     * factory handles the type.
     */
    @Override
    public GuardedDeviceView createDetailView(Device dev, ConnectionScope cs, boolean showAlways) {
        DeviceType devType = dev.getDeviceType();
        if(viewFactories.containsKey(devType)) {
            return viewFactories.get(devType).createDetailView(dev, cs, showAlways);
        } else {
            return super.createDetailView(dev, cs, showAlways);
        }
    }

    /**
     * A Device is tested first and shown with showAlways false. A Thermostat gets the summary view
     * of the Thermostat factory, and any other object yields null.
     */
    public GuardedDeviceView createDetailView(ObberexJsonObject obj, ConnectionScope cs) {
        if(obj instanceof Device) {
            return createDetailView((Device) obj, cs, false);
        } else if(obj instanceof Thermostat) {
            return ((DeviceListFactory)viewFactories.get(DeviceType.Thermostat)).createSummaryView(obj, cs);
        }
        return null;
    }

    /**
     * Works like createDetailView(ObberexJsonObject, ConnectionScope) but for list rows: a
     * Thermostat gets the thermostat factory's device view, and other non-device objects get null.
     */
    public ListItemBase createListItemView(ObberexJsonObject obj, ConnectionScope cs) {
        if(obj instanceof Device) {
            return createListView((Device) obj, cs);
        } else if(obj instanceof Thermostat) {
            return ((DeviceListFactory)viewFactories.get(DeviceType.Thermostat)).createDeviceView((Thermostat)obj, cs);
        }
        return null;
    }

    /**
     * The type is read as a raw integer and used as an index into DeviceType.values(), so it
     * follows the enum's declaration order rather than getDeviceType. Thermostat records store it
     * under devType and other objects under deviceType.
     */
    @Override
    public BaseDevice createController(ObberexJsonObject obj, ConnectionScope cs) {
        Integer devType = 0;
        if(obj instanceof Thermostat) {
            devType = ((Thermostat)obj).getInteger("devType");
        }else{
            devType = obj.getInteger("deviceType");
        }

        DeviceType deviceType = DeviceType.Unknown;
        // An out-of-range value such as -1 or values().length leaves Unknown. The constructor
        // never registers Unknown, so such objects get a null controller, as do all unmapped
        // types.
        if(devType >= 0 && devType < DeviceType.values().length) {
            deviceType = DeviceType.values()[devType];
        }

        if(viewFactories.containsKey(deviceType)) {
            return viewFactories.get(deviceType).createController(obj, cs);
        }
        return null;
    }

    /**
     * Builds the view used in command lists. It returns a compact view when the type's factory can
     * show detail, and otherwise the full detail view forced on with showAlways true; a Thermostat
     * gets the summary view.
     */
    public ListItemBase createCommandView(ObberexJsonObject obj, ConnectionScope cs) {
        if(obj instanceof Device) {
            Device dev = (Device)obj;
            // canShowDetail is only true when the type has a factory, so the lookup on the next
            // line finds one.
            if(canShowDetail(dev)) {
                return viewFactories.get(dev.getDeviceType()).createCompactView(dev, cs);
            } else {
                return createDetailView((Device)obj, cs, true);
            }
        } else if(obj instanceof Thermostat) {
            return ((DeviceListFactory)viewFactories.get(DeviceType.Thermostat)).createSummaryView(obj, cs);
        }
        return null;
    }

    @Override
    public boolean isSimpleDevice(Device dev) {
        // Returns true when the type has no factory, or when its factory calls the device simple.
        // For example, an unmapped type gives true, while a name-only type gives false.
        return (viewFactories.get(dev.getDeviceType()) != null && viewFactories.get(dev.getDeviceType()).isSimpleDevice(dev)) ||
               viewFactories.get(dev.getDeviceType()) == null;
    }

    /**
     * Unmapped types cannot show detail, and createCommandView relies on this.
     */
    @Override
    public boolean canShowDetail(Device dev) {
        DeviceType devType = dev.getDeviceType();

        if(viewFactories.get(devType) != null) {
            return viewFactories.get(devType).canShowDetail(dev);
        }
        return false;
    }

    /**
     * Unlike canShowDetail, an unmapped type defaults to true here, so such a device reports
     * detail as enabled while canShowDetail returns false.
     */
    @Override
    public boolean isDetailEnabled(Device dev) {
        DeviceType devType = dev.getDeviceType();

        if(viewFactories.get(devType) != null) {
            return viewFactories.get(devType).isDetailEnabled(dev);
        }
        return true;
    }

    /**
     * Unlike the other entry points, this one hands both cases to the inherited createView instead
     * of the type map. Any object that is not a Thermostat must be a Device, because it is cast
     * without a check.
     */
    public ListItemBase createView(ObberexJsonObject obj, Boolean showAlways) {
        // Check if the new JsonObject is really a Thermostat instance
        if(obj instanceof Thermostat) {
            // Thermostats are shown through their parent device
            Device parent = DiplomatApplication.getInstance().getSession().getCurrentController().getDeviceForThermostat((Thermostat)obj);

            return super.createView(parent, showAlways);
        }

        return super.createView((Device)obj, showAlways);
    }

}
