/*
 * Provides the list row, the detail screen and the command controller for IP video cameras. Both
 * view methods and isSimpleDevice turn the raw deviceType integer into a DeviceType by ordinal,
 * handle only IPVideoCamera themselves and pass any other type to the inherited factory. The
 * detail view receives the scope's controller as its handler, and its button listeners send
 * pan-tilt directions through it. Its CameraController drives the stream: it is created in
 * bindContent, started on register and closed on unregister.
 */
package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.SensorCallbacks;
import com.obberex.diplomat.commands.CameraCommand;
import com.obberex.diplomat.b.a.devices.SensorController;
import com.obberex.diplomat.camera.CameraController;
import com.obberex.diplomat.camera.CameraFactory;
import com.obberex.diplomat.camera.CameraView;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.category.Direction;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.GuardedDeviceView;

/**
 * IpCameraViewFactory creates and returns the view classes
 * used by IP video camera devices.
 */
public class IpCameraViewFactory extends DeviceViewFactory2 {
    public IpCameraViewFactory(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public GuardedDeviceView createListView(Device dev, ConnectionScope cs) {
        // The raw integer is used as an index into DeviceType.values(), so the result follows the
        // enum's declaration order; an out-of-range value becomes Unknown and goes to the default
        // branch.
        Integer deviceTypeId = (Integer)dev.get("deviceType");
        DeviceType devType = DeviceType.Unknown;
        if(deviceTypeId >= 0 && deviceTypeId < DeviceType.values().length) {
            devType = DeviceType.values()[deviceTypeId];
        }

        GuardedDeviceView listItem = null;
        switch(devType) {
            case IPVideoCamera:
                listItem = new CameraListItemView(dev, new String[]{"name", "categoryID"}, R.layout.device_listitem_name_only);
                break;
            default:
                return super.createListView(dev, cs);
        }
        return listItem;
    }

    @Override
    public GuardedDeviceView createDetailView(Device dev, ConnectionScope cs, boolean alwaysShow) {
        Integer deviceTypeId = (Integer)dev.get("deviceType");
        DeviceType devType = DeviceType.Unknown;
        if(deviceTypeId >= 0 && deviceTypeId < DeviceType.values().length) {
            devType = DeviceType.values()[deviceTypeId];
        }

        // The controller is built before the type check, so it is created even when the default
        // branch hands the work to the inherited detail view.
        SensorCallbacks handler = (SensorCallbacks)createController(dev, cs);

        GuardedDeviceView detailItem = null;
        switch(devType) {
            case IPVideoCamera:
                // This same handler object is the one that each direction button's click listener
                // later calls.
                detailItem = new CameraDetailView(dev, new String[]{"name", "categoryID", "deviceStateDoc"}, R.layout.device_detail_camera, handler);
                break;
            default:
                return super.createDetailView(dev, cs, alwaysShow);
        }
        return detailItem;
    }

    @Override
    public BaseDevice createController(ObberexJsonObject dev, ConnectionScope cs) {
        BaseDevice controller = null;
        // Only the LOCAL scope uses the sensor controller; every other scope gets a camera command
        // object.
        switch(cs) {
            case LOCAL:
                controller = new SensorController(dev, cs);
                break;
            default:
                controller = new CameraCommand(dev, cs);
        }
        return controller;
    }

    /**
     * Camera detail is always allowed, whatever the device's state.
     */
    @Override
    public boolean canShowDetail(Device dev) {
        return true;
    }

    @Override
    public boolean isDetailEnabled(Device dev) {
        return true;
    }

    @Override
    public boolean isSimpleDevice(Device dev) {
        Integer deviceTypeId = (Integer)dev.get("deviceType");
        DeviceType devType = DeviceType.Unknown;
        if(deviceTypeId >= 0 && deviceTypeId < DeviceType.values().length) {
            devType = DeviceType.values()[deviceTypeId];
        }

        boolean simple = false;
        // Only IPVideoCamera counts as non-simple. Every other type, including Unknown from an
        // out-of-range id, is simple.
        switch(devType) {
            case IPVideoCamera:
                simple = false;
                break;
            default:
                simple = true;
                break;
        }
        return simple;
    }

    /**
     * CameraDetailView displays the camera stream of the device and,
     * when the device supports PTZ options, the direction control buttons.
     */
    class CameraDetailView extends GuardedDeviceView {
        /**
         * Handler implementation which accepts and executes set value
         * commands for the device. The actual implementation depends on
         * the ConnectionScope used for the commands.
         */
        SensorCallbacks deviceHandler;

        /**
         * Both fields are replaced on each bindContent. cameraController stays null until the
         * first bind, which is why register and unregister check it.
         */
        private CameraView cameraView;
        private CameraController cameraController;

        public CameraDetailView(ObberexJsonObject obj, String[] columns, int layout_res, SensorCallbacks handler) {
            super(obj, columns, layout_res);
            deviceHandler = handler;
        }

        /**
         * There is nothing to refresh, because the content is set up only in bindContent.
         */
        @Override
        public void refresh() {
        }

        /**
         * The stream is stopped on unregister. register restarts it only when the controller exists
         * and is not already active, so start is not repeated on an active controller.
         */
        @Override
        public void unregister() {
            super.unregister();
            if(cameraController != null) {
                cameraController.onClosed();
            }
        }

        @Override
        public void register() {
            super.register();
            if(cameraController != null && !cameraController.getActive()) {
                cameraController.onReady();
            }
        }

        /**
         * Maps the nine buttons of the 3 by 3 control grid to directions. The first letter after
         * control_ is the row (u, m, l) and the second is the column (l, m, r), so lr gives
         * RightDown and the centre mm gives Home. An id outside the grid gives null.
         */
        private Direction directionForButton(int id) {
            Direction dir = null;
            switch(id) {
                case R.id.camera_control_ul_button:
                    dir = Direction.LeftUp;
                    break;
                case R.id.camera_control_um_button:
                    dir = Direction.Up;
                    break;
                case R.id.camera_control_ur_button:
                    dir = Direction.RightUp;
                    break;
                case R.id.camera_control_ml_button:
                    dir = Direction.Left;
                    break;
                case R.id.camera_control_mm_button:
                    dir = Direction.Home;
                    break;
                case R.id.camera_control_mr_button:
                    dir = Direction.Right;
                    break;
                case R.id.camera_control_ll_button:
                    dir = Direction.LeftDown;
                    break;
                case R.id.camera_control_lm_button:
                    dir = Direction.Down;
                    break;
                case R.id.camera_control_lr_button:
                    dir = Direction.RightDown;
                    break;
            }
            return dir;
        }

        private void bindDirectionButton(int resourceId, View rootView) {
            View btn = rootView.findViewById(resourceId);
            // Each button gets its own listener holding this detail view, so which direction to
            // send is decided from the button id when it is clicked.
            btn.setOnClickListener(new CameraControlClickListener(this));
        }

        @Override
        public void bindContent() {
            DiplomatLog.logDebug("********", model.toJsonObject().toString());
            // When the state document has no camera/ptzOptions entry, the control grid is hidden
            // with INVISIBLE, which keeps its space, and its buttons get no listeners.
            if ((((Device) model).getDeviceStateDoc().getState(new String[]{"camera", "ptzOptions"}) == null)) {
                itemView.findViewById(R.id.camera_controls_container).setVisibility(View.INVISIBLE);
            } else {
                itemView.findViewById(R.id.camera_controls_container).setVisibility(View.VISIBLE);

                bindDirectionButton(R.id.camera_control_ur_button, itemView);
                bindDirectionButton(R.id.camera_control_ul_button, itemView);
                bindDirectionButton(R.id.camera_control_um_button, itemView);
                bindDirectionButton(R.id.camera_control_ml_button, itemView);
                bindDirectionButton(R.id.camera_control_mm_button, itemView);
                bindDirectionButton(R.id.camera_control_mr_button, itemView);
                bindDirectionButton(R.id.camera_control_ll_button, itemView);
                bindDirectionButton(R.id.camera_control_lm_button, itemView);
                bindDirectionButton(R.id.camera_control_lr_button, itemView);
            }

            // A controller from an earlier bind that is still active is closed first, so its
            // stream does not keep running after the field is overwritten below.
            if (cameraController != null && cameraController.getActive()) {
                cameraController.onClosed();
            }

            cameraView = (CameraView)itemView.findViewById(R.id.camera_detail_camera);
            // register starts this controller if it is not active.
            cameraController = CameraFactory.create(cameraView, (Device)model);
        }
    }

    class CameraControlClickListener implements View.OnClickListener {
        final CameraDetailView detailView;

        CameraControlClickListener(CameraDetailView detailView) {
            this.detailView = detailView;
        }

        @Override
        public void onClick(View v) {
            // The direction's label is sent as the sensor value, with a null second argument,
            // through the handler held by the detail view.
            detailView.deviceHandler.setSensorValue(detailView.directionForButton(v.getId()).getLabel(), null);
        }
    }

    private class CameraListItemView extends GuardedDeviceView {
        public CameraListItemView(ObberexJsonObject obj, String[] columns, int layout_res) {
            super(obj, columns, layout_res);
            // The type id is taken from the device when the row is constructed, before any
            // binding.
            int tid = getTypeId((Device) obj);
            setTypeId(tid);
        }

        @Override
        public void bindContent() {
            // The label is looked up again on each bind; when model is null, the label keeps the
            // text from the layout.
            titleLabel = (TextView)itemView.findViewById(R.id.label_listitem_device_title);
            if(model != null) {
                titleLabel.setText(((Device)model).getName());
            }
        }

        @Override
        public void refresh() {

        }

        private TextView titleLabel;
    }
}
