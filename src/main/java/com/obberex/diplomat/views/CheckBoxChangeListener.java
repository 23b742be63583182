/*
 * Sends a checkbox change to the device as a copy of the row's parameter with its boolean value
 * set, then makes the checkbox unclickable until the row is bound again.
 */
package com.obberex.diplomat.views;

import android.widget.CompoundButton;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBoxItemView owner;

    CheckBoxChangeListener(CheckBoxItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DeviceStateDocument params = new DeviceStateDocument();
        try {
            // isPressed limits sending to changes made by the user's touch; the setChecked call in
            // bind also fires this listener, but with the box not pressed, so nothing is sent.
            if (owner.checkBox.isPressed()) {
                // Copied through the JSON text, so the held item keeps its old value until new
                // device state arrives through bind.
                String jsonItem = owner.getItem().getJson().toString();
                JSONObject itemCopy = new JSONObject(jsonItem);
                ConfigParameter attribute = new ConfigParameter(itemCopy);
                attribute.setBooleanValue(isChecked);
                params.addParameter(attribute);
                Message2 message = RequestFactory.createDeviceSetStateRequest(owner.getDevice().getInteger("id"), params);
                new ConnectWaitTask(DiplomatApplication.getInstance(), message, null).execute();
                //Block further clicks until the item is bound again.
                owner.checkBox.setClickable(false);
            }
        } catch (JSONException e) {
            // When the copy fails, the error is logged, nothing is sent and the checkbox stays
            // clickable.
            DiplomatLog.logException("Diplo/BCPV/SCE", "Can't make a copy of the json to send", e);
        }
    }
}
