package com.obberex.diplomat.views.thermostat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.GarageCallbacks;
import com.obberex.diplomat.commands.MotorCommand;
import com.obberex.diplomat.b.a.devices.GarageDoorController;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.GuardedDeviceView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles all views of garage door devices.
 */
public class GarageDoorViewFactory extends DeviceViewFactory2 {

    /**
     * These are raw codes for the transitional motor states, read from the value field when no
     * state document exists. Codes 0 and 100 mean closed and open.
     */
    private final int closingValue = 252;
    private final int stoppedValue = 253;
    private final int openingValue = 254;

    public GarageDoorViewFactory(FragmentActivity inActivity) {
        super(inActivity);
    }

    @Override
    public boolean isSimpleDevice(Device inDevice) {
        boolean isSimple;
        Integer deviceNumber = (Integer) inDevice.get("deviceType");
        DeviceType type = DeviceType.Unknown;
        // Only the Garage type is non-simple. Unknown or out-of-range types count as simple.
        if ((deviceNumber >= 0) && (deviceNumber < DeviceType.values().length))
            type = DeviceType.values()[deviceNumber];
        switch ( type ) {
            case Garage:
                isSimple = false;
                break;
            default:
                isSimple = true;
        }
        return isSimple;
    }

    /**
     * Constructs a controller: a local one in local scope, otherwise a remote one.
     *
     * @param inRawItem        The item being viewed
     * @param inConnectionScope scope to connect with
     * @return the controller
     */
    @Override
    public BaseDevice createController(ObberexJsonObject inRawItem, ConnectionScope inConnectionScope) {
        BaseDevice result;
        // LOCAL scope gets a GarageDoorController, and every other scope gets a MotorCommand. The
        // view builders cast the result to GarageCallbacks, so both classes must implement it.
        switch (inConnectionScope) {
            case LOCAL:
                result = new GarageDoorController(inRawItem, inConnectionScope);
                break;
            default:
                result = new MotorCommand(inRawItem, inConnectionScope);
        }
        return result;
    }

    /**
     * Constructs a view for a garage door
     */
    @Override
    public GuardedDeviceView createListView(Device inDevice, ConnectionScope inScope) {
        GuardedDeviceView view;
        Integer deviceNumber = (Integer) inDevice.get("deviceType");
        DeviceType type = DeviceType.Unknown;
        if ((deviceNumber >= 0) && (deviceNumber < DeviceType.values().length))
            type = DeviceType.values()[deviceNumber];

        switch ( type ) {
            case Garage:
                // A new controller is created for each view, so every list or detail view sends
                // its commands through its own instance.
                GarageCallbacks controller = (GarageCallbacks) createController(inDevice, inScope);
                view = new GarageDoorView(inDevice,
                        new String[] { "name", "categoryID", "value" },
                        R.layout.device_listitem_garagedoor,
                        controller
                        );
                break;
            // Non-garage devices get the base name-only list view.
            default:
                // Call the default implementation.
                view = super.createListView(inDevice, inScope);
        }
        return view;
    }

    /**
     * Constructs a view for a garage door
     */
    @Override
    public GuardedDeviceView createDetailView(Device inDevice, ConnectionScope inScope, boolean inSimple) {
        GuardedDeviceView view;
        Integer deviceNumber = (Integer) inDevice.get("deviceType");
        DeviceType type = DeviceType.Unknown;
        if ((deviceNumber >= 0) && (deviceNumber < DeviceType.values().length))
            type = DeviceType.values()[deviceNumber];

        // inSimple is never read, so compact and full detail views of a garage door share the
        // detail layout.
        switch ( type ) {
            case Garage:
                GarageCallbacks controller = (GarageCallbacks) createController(inDevice, inScope);
                view = new GarageDoorView(inDevice,
                        new String[] { "name", "categoryID", "value" },
                        R.layout.device_detail_garagedoor,
                        controller);
                break;
            // Other types fall back to the base alternate view.
            default:
                // Call the default implementation.
                view = super.createAltView(inDevice, inScope);
        }
        return view;
    }

    /**
     * The json model of the garage door state document that is found in the device state doc
     * associated with this device.
     */
    private class GarageDoorState {

        /**
         * These fields mirror state.motor in the device state document. readDoorState fills all
         * five through the five-argument constructor.
         */
        boolean movingToClose;
        boolean movingToOpen;
        int position;
        boolean safetyLockout;
        boolean stopped;

        public GarageDoorState() {
        }

        public GarageDoorState(boolean movingToClose, boolean movingToOpen, int position,
                               boolean safetyLockout, boolean stopped) {
            this.movingToClose = movingToClose;
            this.movingToOpen = movingToOpen;
            this.position = position;
            this.safetyLockout = safetyLockout;
            this.stopped = stopped;
        }

        /**
         * Indicates whether the garage is moving from open to close
         *
         * @return boolean indicating moving from open to close
         */
        public boolean isMovingToClose() {
            return movingToClose;
        }

        /**
         * Sets the garage door for moving to close
         *
         * @param movingToClose boolean indicating whether the garage is moving from open to close
         */
        public void setMovingToClose(boolean movingToClose) {
            this.movingToClose = movingToClose;
        }

        /**
         * Indicates whether the garage is moving from close to open
         *
         * @return boolean indicating moving from close to open
         */
        public boolean isMovingToOpen() {
            return movingToOpen;
        }

        /**
         * Sets the garage door for moving to open
         *
         * @param movingToOpen boolean indicating whether the door is moving from close to open
         */
        public void setMovingToOpen(boolean movingToOpen) {
            this.movingToOpen = movingToOpen;
        }

        /**
         * Gets the position of the garage door; 0 means closed
         *
         * @return int value of position of garage door
         */
        public int getPosition() {
            return position;
        }

        /**
         * Sets the position of the garage door
         *
         * @param position int value of position
         */
        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Gets whether a safety lockout has been detected.
         *
         * @return boolean indicating whether a safety lockout has been detected
         */
        public boolean isSafetyLockout() {
            return safetyLockout;
        }

        /**
         * Sets whether a safety lockout has been detected.
         *
         * @param safetyLockout boolean indicating whether a safety lockout has been detected
         */
        public void setSafetyLockout(boolean safetyLockout) {
            this.safetyLockout = safetyLockout;
        }

        /**
         * Gets whether the garage door is currently stopped
         *
         * @return boolean indicating whether the garage door is currently stopped
         */
        public boolean isStopped() {
            return stopped;
        }

        /**
         * Sets whether the garage door is currently stopped
         *
         * @param stopped boolean indicating whether the garage door is currently stopped
         */
        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        /**
         * Each derived check is false during a safety lockout. refreshState therefore reaches its
         * lockout branch only after all of them have failed.
         */
        public boolean isClosing() {
            return isMovingToClose() && !isSafetyLockout();
        }

        public boolean isOpening() {
            return isMovingToOpen() && !isSafetyLockout();
        }

        public boolean isHalted() {
            return isStopped() && !isSafetyLockout();
        }

        /**
         * Position 0 counts as closed. refreshState treats any other position as open.
         */
        public boolean isClosedPosition() {
            return getPosition() == 0 && !isSafetyLockout();
        }

        @Override
        public String toString() {
            return "GarageDoorStateModel{" +
                    "movingToClose=" + movingToClose +
                    ", movingToOpen=" + movingToOpen +
                    ", position=" + position +
                    ", safetyLockout=" + safetyLockout +
                    ", stopped=" + stopped +
                    '}';
        }
    }

    /**
     * This device has an alt view, since it must provide controls
     */
    @Override
    public boolean canShowDetail(Device inDevice) {
        return true;
    }

    /**
     * This often needs to be overriden as it defines whether or not the view is enabled
     */
    @Override
    public boolean isDetailEnabled(Device inDevice) {
        return true;
    }

    /**
     * Spawned view that knows a lot about the garage door
     */
    class GarageDoorView extends GuardedDeviceView {

        /**
         * Controller to open and close the garage door
         */
        GarageCallbacks controller;

        RadioButton closeButton;

        /**
         * Image representing the garage door
         */
        private ImageView doorImage;
        private RadioButton openButton;
        /**
         * The icon for the device in its current form
         */
        private ImageView iconImage;

        /**
         * Holds the detailed description of the garage door status
         */
        private TextView statusText;
        private TextView lockoutText;

        /**
         * Create a view handler for a item view
         *
         * @param inInfo        the object this view represents
         * @param inKeys        updateable elements of this view
         * @param inLayoutId    the id to inflate as this view
         * @param inController  The controller to send open and close commands to
         */
        public GarageDoorView(Device inInfo, String[] inKeys, int inLayoutId, GarageCallbacks inController) {
            super(inInfo, inKeys, inLayoutId);
            controller = inController;
        }

        /**
         * Perform any initial setup for this view
         */
        @Override
        public void bindContent() {
            // Both garage layouts must contain the off and on buttons, because they are used
            // without null checks. The images and text views are optional.
            closeButton = (RadioButton) itemView.findViewById(R.id.off);
            closeButton.setText(R.string.close);
            openButton = (RadioButton) itemView.findViewById(R.id.on);
            openButton.setText(R.string.open);
            doorImage = (ImageView) itemView.findViewById(R.id.garagedoorimage);
            iconImage = (ImageView) itemView.findViewById(R.id.image_listitem_device_icon);
            statusText = (TextView) itemView.findViewById(R.id.text_status_garagedoor);
            lockoutText = (TextView) itemView.findViewById(R.id.text_status_lockout);
            DiplomatLog.logVerbose("Diplo/GDVF/LDV/I", data.toJsonObject().toString());
            // The state is drawn during setup, so the view shows the current door position as soon
            // as it is inflated.
            refreshState();
            closeButton.setOnClickListener(new GarageCloseClickListener(this));
            openButton.setOnClickListener(new GarageOpenClickListener(this));
        }

        /**
         * Update the widget when the underlying device is updated.
         */
        @Override
        public void refresh() {
            DiplomatLog.logVerbose("Diplo/GDVF/GDDV/OUI", "Garage Door device updated.");
            refreshState();
        }

        /**
         * Parses the state document and returns an object representation of the json state doc
         * @return GarageDoorStateModel representation of the state doc
         */
        protected GarageDoorState readDoorState() {
            // The state document is re-parsed from its string form on every call. A missing key or
            // a wrong type throws JSONException, which is logged.
            Object objectDoc = data.get("deviceStateDoc");
            if(objectDoc != null) {
                String stringDoc = objectDoc.toString();
                try {
                    JSONObject stateDoc = new JSONObject(stringDoc);
                    JSONObject stateJson = stateDoc.getJSONObject("state");
                    JSONObject motorJson = stateJson.getJSONObject("motor");

                    boolean movingToClose = motorJson.getBoolean("movingToClose");
                    boolean movingToOpen = motorJson.getBoolean("movingToOpen");
                    int position = motorJson.getInt("position");
                    boolean safetyLockout = motorJson.getBoolean("safetyLockout");
                    boolean stopped = motorJson.getBoolean("stopped");

                    GarageDoorState garageDoor = new GarageDoorState(movingToClose, movingToOpen,
                            position, safetyLockout, stopped);
                    return garageDoor;
                } catch (JSONException e) {
                    DiplomatLog.logInfo("Diplo/GDVF/GDDV", e.toString());
                }
            }
            // Null is returned when there is no document or when it cannot be parsed.
            return null;
        }

        /**
         * Reflects the current garage door state, either from the simple value or from the
         * device state document.
         */
        protected void refreshState() {

            // Without a state document the plain value field is mapped. Any value other than 0,
            // 100, 252, 253 or 254 leaves the view unchanged.
            if ( data.isDeviceStateMissing()) {
                // Reflect the toggle value
                switch (data.getInteger("value")) {
                    case 100:
                        showOpen();
                        break;
                    case 0:
                        showClosed();
                        break;
                    case openingValue:                         // 254
                        showOpening();
                        break;
                    case stoppedValue:                         // 253
                        showStopped();
                        break;
                    case closingValue:                         // 252
                        showClosing();
                        break;
                }
            } else {
                GarageDoorState info = readDoorState();
                if (info == null)
                    return;

                // Order matters here: movement and stop are checked before position, and the
                // lockout is reported only when none of the unlocked checks matched.
                if (info.isClosing())
                    showClosing();
                else if (info.isOpening())
                    showOpening();
                else if (info.isHalted())
                    showStopped();
                else if (info.isClosedPosition())
                    showClosed();
                else if (info.isSafetyLockout()) {
                    // Under lockout the door is still drawn open or closed by position, and the
                    // lockout text is shown afterwards. It must come last because showOpen and
                    // showClosed both hide it.
                    if (info.getPosition() == 0)
                        showClosed();
                    else showOpen();
                    showLockout();
                } else showOpen();
            }
        }

        /**
         * The status line is the garage descriptor string, then a space, then the given status
         * string.
         */
        private String describeStatus(int inSubject) {
            return DiplomatApplication.getInstance().getResources().getString(R.string.status_descriptor_garage)
                    + " " + DiplomatApplication.getInstance().getResources().getString(inSubject);
        }

        /**
         * Shows the transitional state of moving from open to closed.
         */
        protected void showClosing() {
            // The image and text views may be absent in a layout, so each is checked. The radio
            // buttons are not checked.
            if (doorImage != null)
                doorImage.setImageResource(R.drawable.icn05garagedoorpreset1_01_ph);
            if (iconImage != null)
                iconImage.setImageResource(R.drawable.icn03garagedoorpreset2_01_ph);
            if (statusText != null)
                statusText.setText(describeStatus(R.string.status_closing));
            hideLockout();
        }

        /**
         * Shows the state where the motor has stopped mid-transition.
         */
        protected void showStopped() {
            if (doorImage != null)
                doorImage.setImageResource(R.drawable.icn05garagedoorpreset2_01_ph);
            if (iconImage != null)
                iconImage.setImageResource(R.drawable.icn03garagedoorpreset2_01_ph);
            if (statusText != null)
                statusText.setText(describeStatus(R.string.status_stopped));
            hideLockout();
        }

        /**
         * Shows the transitional state of moving from closed to open.
         */
        protected void showOpening() {
            if (doorImage != null)
                doorImage.setImageResource(R.drawable.icn05garagedoorpreset3_01_ph);
            if (iconImage != null)
                iconImage.setImageResource(R.drawable.icn03garagedoorpreset2_01_ph);
            if (statusText != null)
                statusText.setText(describeStatus(R.string.status_opening));
            hideLockout();
        }

        /**
         * Shows the closed garage door state.
         */
        protected void showClosed() {
            if (doorImage != null)
                doorImage.setImageResource(R.drawable.icn05garagedoordown_01_ph);
            if (iconImage != null)
                iconImage.setImageResource(R.drawable.icn03garagedoordown_01_ph);
            if (statusText != null)
                statusText.setText(describeStatus(R.string.status_closed));
            closeButton.setChecked(true);
            hideLockout();
        }

        /**
         * Shows the open garage door state.
         */
        protected void showOpen() {
            if (doorImage != null)
                doorImage.setImageResource(R.drawable.icn05garagedoorup_01_ph);
            if (iconImage != null)
                iconImage.setImageResource(R.drawable.icn03garagedoorup_01_ph);
            if (statusText != null)
                statusText.setText(describeStatus(R.string.status_open));
            openButton.setChecked(true);
            hideLockout();
        }

        /**
         * Shows that this garage door is in a safety lockout state.
         */
        protected void showLockout() {
            if (lockoutText != null)
                lockoutText.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the safety lockout indicator.
         */
        protected void hideLockout() {
            // INVISIBLE keeps the text's space in the layout, so showing it later does not shift
            // other views.
            if (lockoutText != null)
                lockoutText.setVisibility(View.INVISIBLE);
        }

    }
}
