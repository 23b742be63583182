/*
 * Shows a parameter as a labelled button and sends button events to the device. Each bind sets the
 * button text from the value, enables or disables it, and attaches listeners chosen by the
 * parameter's event list: a click listener for press, and a touch listener for down, hold and up.
 * Hold events repeat on a Handler at the parameter's delay until the finger lifts or the touch is
 * cancelled. Each event goes out as a set-state request. It is either a copy of the parameter with
 * the event set or, when the parameter has no value, a config document with the event under events
 * and the row's key.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.category.ButtonEvent;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonItemView extends BaseItemView {
    /**
     * No-argument Handler, bound to the looper of the thread that builds the row; it runs the hold
     * repeats, and release clears every pending post.
     */
    private Handler handler = new Handler();
    private Button button;
    private TextView nameLabel;

    /**
     * The touch listener and the repeating task are one object, so the same instance can be posted
     * to the handler and removed from it.
     */
    private class PressRepeater implements View.OnTouchListener, Runnable {
        private int delay;
        private boolean sendDown;
        private boolean sendHold;
        private boolean sendUp;

        /**
         * delay is in milliseconds because it is passed straight to postDelayed; the three flags
         * come from the parameter's event list.
         */
        public PressRepeater(int delay, boolean sendDown, boolean sendHold, boolean sendUp) {
            this.delay = delay;
            this.sendDown = sendDown;
            this.sendHold = sendHold;
            this.sendUp = sendUp;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Unset focus from any fields
            if (nameLabel != null) {
                nameLabel.requestFocus();
            }

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (sendDown) {
                    sendEvent(ButtonEvent.down);
                    DiplomatLog.logWarning("Diplo/BCPV/SCE", "Button down: " + ((Button) v).getText());
                }
                // Drops any pending repeat before scheduling a new one, so a second down never
                // leaves two repeat chains running.
                handler.removeCallbacks(this);
                if (sendHold) {
                    // The first hold fires delay ms after down; for example, a delay of 500 gives
                    // holds at 500, 1000 and 1500 ms until up or cancel.
                    handler.postDelayed(this, delay);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Stops the repeats before the up event is sent, so no hold follows the up.
                handler.removeCallbacks(this);
                if (sendUp) {
                    sendEvent(ButtonEvent.up);
                    DiplomatLog.logWarning("Diplo/BCPV/SCE", "Button up: " + ((Button) v).getText());
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                DiplomatLog.logWarning("Diplo/BCPV/SCE", "Button cancelled: " + ((Button) v).getText());
                handler.removeCallbacks(this);
            }
            // Returning false leaves the touch unconsumed, so the button still does its normal
            // handling, including the click that triggers the press listener.
            return false;
        }

        @Override
        public void run() {
            // Each run posts itself again, a loop that only removeCallbacks or release ends.
            if (sendHold) {
                sendEvent(ButtonEvent.hold);
                DiplomatLog.logWarning("Diplo/BCPV/SCE", "Button held");
                handler.postDelayed(this, delay);
            }
        }
    }

    @Override
    protected View createView(ConfigParameter attribute, String key) {
        View view = null;
        LayoutInflater mInflater = (LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. A widget is kept only when it is found with the expected type;
        // otherwise its field stays null and bind skips it.
        if ((view = mInflater.inflate(R.layout.device_config_button_item, null)) != null) {
            View btnView = view.findViewById(R.id.device_config_button);
            if ((btnView != null) && (btnView instanceof Button)) {
                button = (Button) btnView;
            }

            View nameView = view.findViewById(R.id.device_config_listitem_attribute_name);
            if ((nameView != null) && (nameView instanceof TextView)) {
                nameLabel = (TextView) nameView;
            }
        }
        return view;
    }

    @Override
    public void bind(Device device, ConfigParameter parameterAttribute) {
        super.bind(device, parameterAttribute);

        if (button != null) {
            button.setText(getValue());

            // isDisabled is a Boolean, so null leaves the button enabled.
            if (parameterAttribute.isDisabled() != null && parameterAttribute.isDisabled()) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }

            // Listeners are attached again on every bind; each set call replaces the button's
            // earlier listener of that kind.
            attachTouchListeners();
        }

        if (nameLabel != null) {
            nameLabel.setText(parameterAttribute.getLabel());
        }
    }

    /**
     * The row's button, whose pressed state tells whether a press is still in progress.
     */
    public Button getState() {
        return button;
    }

    @Override
    public void release() {
        // Clears all pending hold repeats so none fire after the row is released.
        handler.removeCallbacksAndMessages(null);
    }

    public void attachTouchListeners() {
        if (button != null) {
            boolean down = getItem().getEvents().contains(ButtonEvent.down);
            boolean up = getItem().getEvents().contains(ButtonEvent.up);
            boolean hold = getItem().getEvents().contains(ButtonEvent.hold);

            // A touch listener is set only when at least one of down, hold or up is listed; press
            // uses a separate click listener, so a row can have both.
            if (down || hold || up) {
                button.setOnTouchListener(new PressRepeater(getItem().getDelay(), down, hold, up));
            }
            if (getItem().getEvents().contains(ButtonEvent.press)) {
                button.setOnClickListener(new ButtonClickListener(this));
            }
        }
    }

    public void sendEvent(ButtonEvent event) {
        if (button != null) {
            // Briefly makes the button focusable, takes focus and drops it, then makes it
            // non-focusable again, which moves focus off whatever field held it.
            button.setFocusableInTouchMode(true);
            button.setFocusable(true);
            button.requestFocus();
            button.clearFocus();
            button.setFocusable(false);
            button.setFocusableInTouchMode(false);

            // The shape of the request depends on whether the parameter carries a value.
            if (!getItem().isValueEmpty()) {
                DeviceStateDocument params = new DeviceStateDocument();
                try {
                    // The copy is made through the JSON text, so setting the event leaves the held
                    // item unchanged.
                    String jsonItem = getItem().getJson().toString();
                    JSONObject itemCopy = new JSONObject(jsonItem);
                    ConfigParameter eventCopy = new ConfigParameter(itemCopy);
                    eventCopy.setEvent(event);
                    params.addParameter(eventCopy);
                    Message2 message = RequestFactory.createDeviceSetStateRequest(getDevice().getInteger("id"), params);
                    new ConnectWaitTask(DiplomatApplication.getInstance(), message, null).execute();
                } catch (JSONException e) {
                    DiplomatLog.logException("Diplo/BCPV/SCE", "Can't make a copy of the json to send", e);
                }
            } else {
                DeviceDocument deviceConfig = new DeviceDocument();
                // Starts from an empty document for the device type's descriptor key, then writes
                // the event name at the path events then key; for key "k" and a hold event, "hold"
                // is set under events/k.
                deviceConfig.loadFromDocument(new JSONObject(), getDevice().getDeviceType().getDescriptorKey());
                try {
                    deviceConfig.setConfigValue(event.name(), new String[]{"events", getKey()});
                    // The config object is sent wrapped under "config".
                    Message2 message = RequestFactory.createDeviceSetStateRequest(getDevice().getInteger("id"), new JSONObject().put("config", deviceConfig.getConfigObject()));
                    new ConnectWaitTask(DiplomatApplication.getInstance(), message, null).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
