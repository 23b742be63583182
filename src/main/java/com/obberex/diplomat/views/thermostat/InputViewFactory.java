/*
 * Builds the input row for one configuration parameter of a device. It chooses the item view class
 * from the parameter's type and binds the device, the parameter and a key to it.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.views.ItemView;
import com.obberex.diplomat.views.PinItemView;
import com.obberex.diplomat.views.ButtonItemView;
import com.obberex.diplomat.views.CheckBoxItemView;
import com.obberex.diplomat.views.SliderItemView;
import com.obberex.diplomat.views.StatusItemView;
import com.obberex.diplomat.views.TextItemView;

public class InputViewFactory {

    /**
     * Looks up the parameter by position in the device's state document and builds its view with
     * no key.
     */
    public ItemView createInputView(Device device, int index) {
        ConfigParameter param = device.getDeviceStateDoc().getParameter(index);
        return createInputView(device, param, null);
    }

    public ItemView createInputView(Device device, ConfigParameter param, String key) {
        ItemView inputView = null;
        // A missing parameter, a missing type, or a type with no case below yields null, and
        // nothing is bound.
        if(param != null && param.getType() != null) {
            switch (param.getType()) {
                case text:
                case password:
                case number:
                case integer:
                case email:
                case ipaddr:
                case phone:
                    // All free-text style types, including the numeric, address and phone ones,
                    // share one text item view.
                    inputView = new TextItemView();
                    break;
                case checkbox:
                    inputView = new CheckBoxItemView();
                    break;
                case button:
                    inputView = new ButtonItemView();
                    break;
                case scale:
                    inputView = new SliderItemView();
                    break;
                case status:
                    inputView = new StatusItemView();
                    break;
                case pin:
                    inputView = new PinItemView();
                    break;
            }
            if (inputView != null) {
                inputView.setDevice(device);
                inputView.setItem(param);
                inputView.setKey(key);
            }
        }
        return inputView;
    }
}
