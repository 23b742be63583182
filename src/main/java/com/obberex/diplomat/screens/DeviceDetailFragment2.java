/*
 * Detail screen for one device. It builds a device-specific view through DeviceViewFactory, wires
 * an Apply button for devices whose descriptor asks for complete state updates, and listens for
 * data-update socket events that report the progress or error of an applied update. Lifecycle
 * calls come in pairs: onCreateView registers the progress listener and onDestroyView unregisters
 * it; onResume registers the content, makes this fragment the device's listener and subscribes to
 * the "devices" header, and onPause undoes all three. When the device list changes, dismiss pops
 * the back stack if this device is gone. Refresh results go to ConnectErrorCallback and
 * applied-update results to GeneralErrorCallback, and both read the content field.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.callbacks2.ExpandListener;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceType;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.TabletChecker;
import com.obberex.diplomat.views.ListItemBase;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory;
import lib.zonoff.diplomat.accessories.EventKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailFragment2 extends DeviceDetailFragment implements ExpandListener {
    /**
     * Key for socket data-update messages; register and unregister must use this same key with the
     * same listener instance.
     */
    private static final EventKey DATA_UPDATE_TYPE = new EventKey("DataUpdate", "DataUpdate", "AdapterMessageType");
    /**
     * Created on the first onCreateView and reused when the view is created again.
     */
    private DeviceViewFactory viewFactory = null;
    /**
     * Package-private so the error callbacks can take their alert context from it and refresh it;
     * null until onCreateView builds a view.
     */
    ListItemBase content = null;
    private Button applyButton = null;
    /**
     * Registered in onCreateView and again on each Apply click; unregisters itself on
     * "progress.complete" or "error" and is also unregistered in onDestroyView.
     */
    private ProgressListener updateListener = null;

    /**
     * One callback instance is reused for every Apply-triggered state update.
     */
    private MultiListener generalErrorCallback = new GeneralErrorCallback(this);

    public DeviceDetailFragment2() {

    }

    public DeviceDetailFragment2(ObberexJsonObject device) {
        super(device);
    }

    public ListItemBase getContent() {
        return this.content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = null;

        //different layout for tablet versus phone
        if (TabletChecker.isTablet(this.getActivity())) {
            // Both branches inflate the same layout, so the casts require that layout's root to be
            // a ScrollView in tablet configurations and a RelativeLayout otherwise.
            v = (ScrollView) inflater.inflate(R.layout.fragment_devicedetail, container, false);
        } else {
            v = (RelativeLayout) inflater.inflate(R.layout.fragment_devicedetail, container, false);
        }

        if (this.viewFactory == null) {
            this.viewFactory = new DeviceViewFactory(this.getActivity());
        }

        if (this.device != null) {
            //create the view for display
            GuardedDeviceView innerContent = this.viewFactory.createDetailView(this.device, ConnectionScope.REMOTE);
            LinearLayout container2 = (LinearLayout) v.findViewById(R.id.device_detail_inner_wrapper);
            applyButton = (Button) v.findViewById(R.id.device_detail_btn_apply);

            //setup the menu
            if (innerContent != null) {
                // Must inflate before getItemView is added to the wrapper.
                innerContent.inflate(inflater, container);
                this.content = innerContent;
                container2.addView(innerContent.getItemView());
                ((MainActivity) getActivity()).pushBackStackEntry(innerContent.getLeaveHandler());

                // Runs after content is set because the Apply click handler works on content.
                this.updateApplyButton();
            }

            //check if we must refresh after loading
            if (this.device != null && this.device instanceof Device) {
                // The "requiresForcedRefresh" descriptor value is read as a Boolean; null counts
                // as false.
                Boolean status_ = (Boolean) ((Device) this.device).getDeviceStateInfo().getDeviceDescriptorValue("requiresForcedRefresh");

                // Refreshes only for unguarded content with the flag set; the busy spinner is
                // shown first, and ConnectErrorCallback reports the result and hides progress.
                if (innerContent != null && innerContent.getDevice() != null && !innerContent.isGuarded() && status_ != null && status_) {
                    //show loading

                    DiplomatApplication.getInstance().getUiFlowController().showBusySpinner("", "");

                    innerContent.getDevice().refreshState(new ConnectErrorCallback(this));
                }
            }

            //set up the device listener so that we may be able to apply state changes
            this.updateListener = new ProgressListener((Device) this.device);
            //subscribe
            DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(DeviceDetailFragment2.DATA_UPDATE_TYPE, this.updateListener);
        }

        // Returned even when no device is set, leaving the detail area empty.
        return v;
    }

    @Override
    public void onDestroyView() {
        // Uses the same key and instance that onCreateView registered.
        if (this.updateListener != null) {
            DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(DeviceDetailFragment2.DATA_UPDATE_TYPE, this.updateListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        //hide the various menu items
        menu.findItem(R.id.menu_create_activity).setVisible(false);
        menu.findItem(R.id.menu_add_room).setVisible(false);
        menu.findItem(R.id.menu_reorder_rooms).setVisible(false);

        // Casts device to Device. One device type shows the menu_open_bose item and moves "see
        // more" to the overflow; every other type hides "see more" and shows refresh only when
        // requiresForcedRefresh is true.
        if (this.device != null && ((Device) this.device).getDeviceType() == DeviceType.DeviceBose) {
            menu.findItem(R.id.menu_open_bose).setVisible(true);
            menu.findItem(R.id.menu_see_more_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        } else {
            menu.findItem(R.id.menu_see_more_item).setVisible(false);

            if (this.device != null) {
                Boolean status_ = (Boolean)((Device) this.device).getDeviceStateInfo().getDeviceDescriptorValue("requiresForcedRefresh");

                if(status_ != null && status_) {
                    //display the refresh icon
                    menu.findItem(R.id.menu_refresh).setVisible(true);
                }
            }
        }

    }

    /**
     * Undoes what onResume sets up: unbinds the content, clears the controller listener, and leaves the
     * socket events.
     */
    @Override
    public void onPause() {
        super.onPause();

        //unbind from the event listener
        if (this.content != null) {
            // Order mirrors onResume: unregister the content, clear the device listener, then drop
            // the header subscription.
            this.content.unregister();

            if (this.content instanceof GuardedDeviceView) {
                GuardedDeviceView detailView = (GuardedDeviceView) this.content;

                if (detailView.getDevice() != null) {
                    detailView.getDevice().clearListener();
                }
            }
        }

        //unsubscribe
        if (this.getApp().getSession().getCurrentController() != null) {
            // removeListenerFromAll removes this fragment from every header key, including the
            // "devices" key added in onResume.
            this.getApp().getSession().getCurrentController().getHeader().removeListenerFromAll(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //subscribe to the event listener again
        if (this.content != null) {
            //rebind since we have been unbinded
            this.content.register();

            // Only GuardedDeviceView content carries a device that takes this fragment as its
            // listener.
            if (this.content instanceof GuardedDeviceView) {
                //rebind
                GuardedDeviceView detailView = (GuardedDeviceView) this.content;

                if (detailView.getDevice() != null) {
                    //this needs to be rebind as well in order to be able to "unbind" after this.
                    detailView.getDevice().setListener(this);
                }
            }
        }

        //subscribe to socket changes in device manager for this purpose
        //we don't want a device that we have deleted to show up
        //must subscribe to see make sure that device list is current
        this.getApp().getSession().getCurrentController().getHeader().addListener("devices", this);
    }

    //event that is hit when the raw list changes
    @Override
    public void dismiss() {
        //this will fire whenever the device list is updated
        //this event handler needs to make sure that the device information that we are currently displaying is still valid, i.e. the device has not been deleted from the server.  If this is so, then raise a back stack notification.
        if (!this.getApp().getSession().getCurrentController().getDeviceManager().getDevices().contains(this.device)) {
            // Runs when the device list no longer contains this device by equals, and pops the top
            // back-stack entry.
            this.getFragmentManager().popBackStack();
        }
    }

    /**
     * Returns the deviceId field inherited from DeviceDetailFragment.
     */
    public int getPageIndex() {
        return deviceId;
    }

    /**
     * Shows Apply only when the "requiresCompleteStateUpdates" descriptor is true; false or null
     * hides it.
     */
    private void updateApplyButton() {
        if (this.device instanceof Device) {
            Device device = (Device) this.device;

            if (device.getDeviceStateInfo() != null) {
                DeviceDocument deviceDocument = device.getDeviceStateInfo();

                if (this.applyButton != null && deviceDocument != null) {

                    Boolean returnValue = (Boolean) deviceDocument.getDeviceDescriptorValue("requiresCompleteStateUpdates");
                    if (returnValue != null && returnValue) {
                        this.applyButton.setOnClickListener(new ApplyClickListener());
                        this.applyButton.setVisibility(View.VISIBLE);
                    } else {
                        this.applyButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Shows the progress and error messages sent for this device while a state update is applied.
     */
    private class ProgressListener implements JsonArrayListener {

        /**
         * Messages count only when adapterId, adapterManagerId and deviceId all equal this
         * device's values.
         */
        private Device device = null;

        public ProgressListener(Device device) {
            this.device = device;
        }

        @Override
        public void onJsonReceived(JSONArray jsonArray) {
            // Only the first array element is read; a missing key makes the JSON getters throw,
            // and the catch below just prints the stack trace.
            try {
                //get the first object, then extract the fields
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                JSONObject source = jsonObject.getJSONObject("source");
                String messageType = jsonObject.getString("type");
                JSONObject payload = jsonObject.getJSONObject("payload");

                if (source != null) {
                    if (messageType != null) {
                        String adapterID = source.getString("adapterId");
                        String adapterManagerID = source.getString("adapterManagerId");
                        String deviceID = source.getString("deviceId");
                        // Any mismatch drops the message, for example the same adapterId and
                        // deviceId with a different adapterManagerId.
                        if (this.device != null && adapterID != null && adapterManagerID != null && deviceID != null
                                && this.device.getAdapterID() != null && this.device.getAdapterManagerID() != null && this.device.getAdapterDevID() != null
                                && this.device.getAdapterID().equals(adapterID) && this.device.getAdapterManagerID().equals(adapterManagerID)
                                && this.device.getAdapterDevID().equals(deviceID)) {

                            // "progress.loading" closes any open dialog and opens a new one from
                            // the payload's header and body.
                            if (messageType.equals("progress.loading")) {
                                DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();

                                //get the message and then display the dialog
                                String messagesHeader = payload.getString("messageHeader");
                                String messageBody = payload.getString("messageBody");

                                if (messagesHeader != null && messageBody != null) {
                                    //show the dialog
                                    DiplomatApplication.getInstance().getUiFlowController().showProgressDialog(messagesHeader, messageBody, true, false);
                                }
                            } else if (messageType.equals("progress.complete")) {
                                // On completion the listener unregisters itself, so the next Apply
                                // click has to register it again.
                                DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
                                DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
                                DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(DeviceDetailFragment2.DATA_UPDATE_TYPE, updateListener);


                            } else if (messageType.equals("error")) {
                                // On "error" the body is shown as a Toast and the content is
                                // refreshed to undo the pending changes only when a body exists;
                                // the listener unregisters in either case.
                                DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
                                DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();

                                //inform the user of the error
                                String messageBody = payload.getString("messageBody");

                                if (messageBody != null) {
                                    //show an acknowledgement to this
                                    Toast.makeText(DiplomatApplication.getInstance(), messageBody, Toast.LENGTH_LONG).show();

                                    //revert changes
                                    content.refresh();
                                }

                                //unsubscribe
                                DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(DeviceDetailFragment2.DATA_UPDATE_TYPE, updateListener);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only GuardedDeviceView content can apply; the update is sent only when its device
            // reports isBusy, and otherwise the click does nothing.
            if (content instanceof GuardedDeviceView) {
                //get the guarded device view
                GuardedDeviceView detailView = (GuardedDeviceView) content;

                BaseDevice deviceDetail = detailView.getDevice();

                if (deviceDetail.isBusy()) {
                    // Registered before the update is sent, so progress messages for it reach the
                    // listener.
                    DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(DeviceDetailFragment2.DATA_UPDATE_TYPE, updateListener);

                    //trigger a states update
                    deviceDetail.sendStateUpdate(true, generalErrorCallback);
                }

            }
        }
    }

    @Override
    public void onExpandedChanged(boolean expanded) {
        // Apply is enabled only while the content reports itself expanded through ExpandListener.
        this.applyButton.setEnabled(expanded);
    }
}
