/*
 * Sixteen tile kinds, named in lowercase, from outlet to fitness.
 */
package com.obberex.diplomat.category;

public enum TileType {
	outlet, thermostat, voice, fan, windowcover, light,
	alarm, sensor, camera, lock, doorbell, garagedoor, appliance, learnmore, buynow, fitness
}
