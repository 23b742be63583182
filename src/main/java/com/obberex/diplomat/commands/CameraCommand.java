/*
 * Sends camera control values as set-state requests through the sensor callback interface.
 * setSensorValue stores the given string under camera, then ptz, in a new state document and sends
 * it on a ConnectWaitTask for the id read from the extended model. When the JSON cannot be built,
 * it logs at debug level, shows a toast from a string resource and reports false.
 * requestInitialState sends nothing.
 */
package com.obberex.diplomat.commands;

import android.widget.Toast;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.SensorCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

/**
 * Control object for a camera that accepts pan/tilt/zoom commands.
 */
public class CameraCommand extends BaseDevice implements
        SensorCallbacks{


    public CameraCommand(ObberexJsonObject device,
                         ConnectionScope iScope) {
        super(device, iScope);
    }

    @Override
    public void requestInitialState() {
        
    }
    

    //SensorCallbacks
    @Override
    public void setSensorValue(String value, MultiListener actionListener) {
        try {
            DeviceStateDocument devServiceDoc = new DeviceStateDocument();
            // The value string is sent exactly as given; its format is not checked here.
            devServiceDoc.setStateValue(value, "camera", "ptz");
            // The listener is handed to the task, so on success this method posts no callback of
            // its own.
            Message2 msg = RequestFactory.createDeviceSetStateRequest(getExtendedModel().getInteger("id"), devServiceDoc);
            ConnectWaitTask task = new ConnectWaitTask(DiplomatApplication.getInstance(), msg, actionListener);
            task.execute();
        } catch(JSONException e) {
            DiplomatLog.logDebug("Diplo/CVF/CDD/U", "Error creating JSON for camera control");
	    	Toast.makeText(DiplomatApplication.getInstance(),
	    			R.string.device_camera_unable_to_control,
	    			Toast.LENGTH_LONG).show();
            // Reports failure so the listener is not left waiting when no request was sent.
            postCallback(actionListener, false);
        }
    }


}
