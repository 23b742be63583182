/*
 * Named JSON object whose toString is its name and whose equals matches only on non-null, equal
 * ids.
 */
package com.obberex.diplomat.models;

public class NamedItem extends ObberexJsonObject {

	public String getName(){
		return ((String) get("name"));
	}
	
	public Integer getId() {
		return ((Integer) get("id"));
	}
	
	public String toString(){
		return getName();
	}
	
	public boolean equals(Object o){
		
		if (o instanceof NamedItem) {
			NamedItem item = (NamedItem) o;
			if (get("id") != null && item.get("id") != null) {
				if (get("id").equals(item.get("id"))){
					return true;
				} 
			}
		}
		
		return false;
	}
	
}
