/*
 * Controls an on/off outlet through a level from 0 to 100. setOutletOn and setOutletOff pass 100
 * and 0 to setLevel. When connected, setLevel sends a set-value request with the raw level;
 * otherwise it writes powerState "on" or "off" into the device's stored state document and sends
 * that whole document as a set-state request. requestInitialState resends the current state
 * through the same path, taking the level from the model's value when connected or from the stored
 * powerState otherwise.
 */
package com.obberex.diplomat.commands;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.b.a.callbacks.OutletCallbacks;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.commands2.DeviceStateDocument;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

import org.json.JSONException;

public class PowerLevelCommand extends BaseDevice implements
        OutletCallbacks {
    
    public PowerLevelCommand(ObberexJsonObject device, ConnectionScope iScope) {
        super(device, iScope);
    }
    
    @Override
    public void requestInitialState() {
        if(isConnected()) {
            setLevel(model.getInteger("value"), null);
        } else {
            // derive the level from the power state in the device state document
            Device dev = getExtendedModel();
            DeviceStateDocument devStateDoc = dev.getDeviceStateDoc();
            // Any state other than the string "on", including a missing one, maps to level 0;
            // putting the literal first means a null state simply fails the test.
            Object lightstate = devStateDoc.getState("powerState");
            if("on".equals(lightstate)) {
                setLevel(100, null);
            } else {
                setLevel(0, null);
            }
        }
    }

    @Override
    public void setOutletOn(MultiListener listener) {
        setLevel(100, listener);
    }
    
    @Override
    public void setOutletOff(MultiListener listener) {
        setLevel(0, listener);
    }
    
    private void setLevel(int level, MultiListener listener) {
        if(isConnected()) {
            Message2 msg = RequestFactory.createDeviceSetValueRequest();                                                                     
             // The id is copied as the model holds it, rather than through getDeviceId as the
             // other branch does.
             msg.putBodyValue("id", model.get("id"));
             msg.putBodyValue("value", level);                                 
             ConnectWaitTask register = new ConnectWaitTask(DiplomatApplication.getInstance(), msg, listener);
             register.execute();
        } else {
            Device dev = getExtendedModel();
            DeviceStateDocument devStateDoc = dev.getDeviceStateDoc();
            try {
                // Levels below 1 mean off, so setLevel(0) writes "off" and setLevel(100) writes
                // "on"; every level from 1 to 100 counts as on.
                if(level < 1) {
                    // Writes into the document obtained from the extended model, not a new one,
                    // and the whole document is what gets sent.
                    devStateDoc.setStateValue("off", "powerState");
                } else {
                    devStateDoc.setStateValue("on", "powerState");
                }
                                                                                    
                Message2 msg = RequestFactory.createDeviceSetStateRequest(
                        this.getDeviceId(), devStateDoc);                                                
                ConnectWaitTask register = new ConnectWaitTask(
                        DiplomatApplication.getInstance(), msg, listener);
                register.execute();                                          
            } catch (JSONException e) {
                // Logs with the exception and reports false; this path shows no toast.
                DiplomatLog.logException("Diplo/ROC/sV/", "Could not set power level on remote copy of outlet", e);
                postCallback(listener, false);
            }         
        }
    }

}
