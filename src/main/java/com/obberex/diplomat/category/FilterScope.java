/*
 * Four filter scopes: none, or narrowing by room, category or device.
 */
package com.obberex.diplomat.category;

public enum FilterScope {
	NONE, ROOM, CATEGORY, DEVICE
}
