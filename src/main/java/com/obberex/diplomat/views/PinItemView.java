/*
 * Shows a PIN or text parameter as a labelled, length-capped text field. It sends the typed text
 * to the device when the user presses Done, or when the row is released with text in it.
 * Submission checks the hidden flag and a length rule first. It then sends either a config
 * document under the row's key, when the parameter has no value, or a copy of the parameter with
 * the new value. The attribute given to createView is kept apart from the base item, and
 * submission reads its flags and bounds from that kept attribute.
 */
package com.obberex.diplomat.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.category.InputType;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.commands2.DeviceDocument;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;
import lib.zonoff.diplomat.accessories.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PinItemView extends BaseItemView {

    private TextView nameLabel;
    /**
     * Package-private so the editor-action and focus listeners can reach the field.
     */
    EditText pinInput;
    /**
     * The parameter from view creation; later binds replace the base item but not this field.
     */
    private ConfigParameter attribute;

    @Override
    protected View createView(ConfigParameter attribute, String key) {
        View view;
        this.attribute = attribute;
        LayoutInflater mInflater = (LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if ((view = mInflater.inflate(R.layout.device_config_pin_item, null)) != null) {
            View nameView = view.findViewById(R.id.device_config_listitem_attribute_name);
            if ((nameView != null) && (nameView instanceof TextView)) {
                nameLabel = (TextView) nameView;
            }
            View valueView = view.findViewById(R.id.device_config_listitem_attribute_value);
            if ((valueView != null) && (valueView instanceof EditText)) {
                pinInput = (EditText) valueView;

                // getMax is both the typing cap and the upper bound checked on submit; a max of 4
                // stops input at four characters.
                int maxLength = this.attribute.getMax();

                //Max length
                InputFilter.LengthFilter maxLengthFilter = new InputFilter.LengthFilter(maxLength);
                pinInput.setFilters(new InputFilter[]{maxLengthFilter});
            }
        }
        return view;
    }

    @Override
    public void bind(Device device, ConfigParameter parameterAttribute) {
        super.bind(device, parameterAttribute);
        if (nameLabel != null) {
            String label = parameterAttribute.getLabel();
            nameLabel.setText(label);
        }

        if (pinInput != null) {
            if (parameterAttribute.getPlaceholder() != null) {
                pinInput.setHintTextColor(DiplomatApplication.getInstance().getResources().getColor(R.color.hint_text_color_gray));
                pinInput.setHint(parameterAttribute.getPlaceholder());
            }
            // Shows the current value; the focus listener clears it once the user focuses the
            // field.
            pinInput.setText(getValue());
        }
        // Only the pin type gets numeric password input; other types keep the layout's input type.
        if (InputType.pin.equals(parameterAttribute.getType())) {
            // Numeric password input
            pinInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        // Both listeners are set again on every bind, replacing the earlier ones.
        pinInput.setOnEditorActionListener(new PinEditorActionListener(this));

        pinInput.setOnFocusChangeListener(new PinFocusListener(this));
    }

    @Override
    public void release() {
        // Sends the text in the field when the row goes away, unless the field is empty.
        if (pinInput.length() > 0) {
            submit();
        }
    }

    final void submit() {
        // A hidden row never sends; a null hidden flag counts as visible.
        if ((attribute.isHidden() == null) || !attribute.isHidden()) {
            String pinStr = pinInput.getText().toString();
            // Text that fails the check shows a toast and sends nothing.
            if (isValidPin(pinStr)) {
                try {
                    // With no value in the parameter, the PIN is written into a fresh config
                    // document at the path of the row's key and sent under "config".
                    if (getItem().isValueEmpty()) {
                        DeviceDocument deviceConfig = new DeviceDocument();
                        deviceConfig.loadFromDocument(new JSONObject(), getDevice().getDeviceType().getDescriptorKey());
                        deviceConfig.setConfigValue(pinStr, new String[]{getKey()});
                        Message2 message = RequestFactory.createDeviceSetStateRequest(getDevice().getInteger("id"), new JSONObject().put("config", deviceConfig.getConfigObject()));
                        new ConnectWaitTask(DiplomatApplication.getInstance(), message, null).execute();
                    } else {
                        // Updates the kept attribute, so it holds the sent PIN even before the
                        // device answers.
                        attribute.setValue(pinStr);
                        DeviceStateDocument params = new DeviceStateDocument();
                        String jsonItem = getItem().getJson().toString();
                        JSONObject itemCopy = new JSONObject(jsonItem);
                        ConfigParameter config = new ConfigParameter(itemCopy);
                        config.setValue(pinStr);
                        params.addParameter(config);
                        Message2 message = RequestFactory.createDeviceSetStateRequest(getDevice().getInteger("id"), params);
                        new ConnectWaitTask(DiplomatApplication.getInstance(), message, null).execute();
                    }
                } catch (JSONException e) {
                    DiplomatLog.logException("Diplo/TCPV/SV", "Can't make a copy of the json to send", e);
                }
            } else {
                Toast.makeText(pinInput.getContext(), "Invalid PIN", Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean isValidPin(String targetValue) {
        boolean result = false;
        // Only the pin type with a non-null required flag can pass, so any other type always fails
        // and submit shows the toast. When required, the length must lie within min and max
        // inclusive; with min 4 and max 8, "1234" and "12345678" pass but "123" fails. When not
        // required, any length passes.
        if (attribute.getType().equals(InputType.pin) && attribute.isRequired() != null) {
            result = true;
            if (attribute.isRequired()) {
                if ((targetValue.length() < attribute.getMin()) || (targetValue.length() > attribute.getMax())) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isValid(FragmentActivity context) {
        // Checks the base item's stored value, not the field's text. For a required PIN, a value
        // of length 3 with min 4 shows the alert and returns false. A parameter that is not
        // required falls back to the base, which returns true.
        boolean result = true;
        ConfigParameter pinAttribute = getItem();
        if (pinAttribute.isRequired()) {
            // Get min and max values
            int minLength = pinAttribute.getMin();
            int maxLength = pinAttribute.getMax();
            int textLength = pinAttribute.getValue().length();
            if ((textLength > maxLength) || (textLength < minLength)) {
                AppUtils.showAlert(context, "Invalid PIN", "A PIN can only contain numbers");
                result = false;
            }
        } else {
            result = super.isValid(context);
        }
        return result;
    }
}
