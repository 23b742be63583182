/*
 * Turns the user's drags on a row's seek bar into set-state requests for the device, shifting the
 * bar position back into the parameter's range by the row's offset.
 */
package com.obberex.diplomat.views;

import android.widget.SeekBar;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.commands2.ConfigParameter;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the slider value as a copy of the item on every progress change the user makes.
 */
class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SliderItemView owner;

    SliderChangeListener(SliderItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by bind arrives with fromUser false and is dropped, so binding never sends
        // the value back to the device.
        if (!fromUser) {
            return;
        }
        DeviceStateDocument params = new DeviceStateDocument();
        try {
            String jsonItem = owner.getItem().getJson().toString();
            JSONObject itemCopy = new JSONObject(jsonItem);
            ConfigParameter attribute = new ConfigParameter(itemCopy);
            // Progress runs from 0 to max minus min, so adding the offset, which holds min,
            // restores the real value; with min 10 and progress 5, "15" is sent.
            attribute.setValue(Integer.toString(owner.slider.getProgress() + owner.offset));
            params.addParameter(attribute);
            Message2 message = RequestFactory.createDeviceSetStateRequest(owner.getDevice().getInteger("id"), params);
            new ConnectWaitTask(DiplomatApplication.getInstance(), message, null).execute();
        } catch (JSONException e) {
            // When the copy fails, the error is logged and nothing is sent.
            DiplomatLog.logException("Diplo/BCPV/SCE", "Can't make a copy of the json to send", e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
