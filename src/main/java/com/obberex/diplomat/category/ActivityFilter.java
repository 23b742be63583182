/*
 * Five activity filters, from all activities down to hidden-button activities.
 */
package com.obberex.diplomat.category;

public enum ActivityFilter {

	All_Activities, Time_Activities, Device_Activities, Manual_Activities, Hidden_Button_Activities
}
