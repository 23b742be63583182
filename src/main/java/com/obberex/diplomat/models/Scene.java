/*
 * Scene list entry with a name, a sceneType and a dirty flag kept as a plain field outside the
 * JSON. validate rejects a missing or empty name and otherwise resets an out-of-range sceneType.
 */
package com.obberex.diplomat.models;

public class Scene extends ListEntry {

    private boolean dirty = false;
    
	public Integer getSceneType() {
		return getInteger("sceneType");
	}
	
    public void setDirty(boolean dirty) {
        this.dirty  = dirty;
    }
    
    public boolean isDirty() {
        return this.dirty;
    }
	public void setName(String name) {
		put("name", name);
	}
	
    public String toString(){
        return (String) get("name");
    }
    
    public boolean validate() {
    	boolean valid = true;
    	
    	if (getString("name") == null || getString("name").isEmpty()) {
    		valid = false;
    	} else {
    		Integer sceneType = getSceneType();
    		// Example: sceneType 2 or null is replaced by 0, and validate still returns true.
    		if (sceneType == null || sceneType < 0 || sceneType > 1) {
    			put("sceneType", Integer.valueOf(0));
    		}
    	}
    	
    	return valid;
    }
    
    public boolean hasId() {
    	return getId() != null;
    }
}
