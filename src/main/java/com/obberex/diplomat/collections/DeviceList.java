/*
 * Device list built on ModelList that adds lookups by the integer fields "zwaveID" and "parentId",
 * plus a remove override that logs before delegating. Both lookups scan the list in order and
 * treat a null or zero id as no match.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.security.DiplomatLog;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceList extends ModelList<Device>
{
    /**
     * Returns the first device whose zwaveID equals id, or null; a null or 0 id returns null
     * before any scan.
     */
    public Device findByZwaveId(final Integer id)
    {
        Device dev = null;
        
        if (id == null)
            return dev;
        
        if (id.equals(0))
        {
            DiplomatLog.logDebug("Diplo/ZDL/GDBZI", "these are not the devices you are looking for: id = 0");
            return dev;
        }
        
        for (final Iterator<Device> iter = iterator(); iter.hasNext(); )
        {
            final Device element = iter.next();
            
            if (element.getInteger("zwaveID").equals(id))
            {
                dev = element;
                break;
            }
        }
        
        return dev;
    }
    
    /**
     * Unlike findByZwaveId, collects every match: a null or 0 id gives null, while a valid id with
     * no children gives an empty list.
     */
    public ArrayList<Device> findByParentId(final Integer parentId)
    {
    	ArrayList<Device> devices = null;
    	
    	if (parentId == null)
            return devices;
        
        if (parentId.equals(0))
        {
            DiplomatLog.logDebug("Diplo/ZDL/GDFPD", "these are not the devices you are looking for: id = 0");
            return devices;
        }
        
        devices = new ArrayList<Device>();
        for (final Iterator<Device> iter = this.iterator(); iter.hasNext();)
        {
            final Device element = iter.next();
            final Integer test = element.getInteger("parentId");
            // Devices whose parentId reads as null are skipped rather than compared.
            if ((test != null) && (test.equals(parentId))) {
            	devices.add(element);
            }
        }
        
        return devices;
    }
    
    /**
     * object.toString() runs before delegating, so the argument must not be null here.
     */
    @Override
    public boolean remove(Object object) {

        DiplomatLog.logDebug("Diplo/ZDL/removing!!!!", object.toString());
        return super.remove(object);
    }
}
