/*
 * Plain holder pairing a list of Bonjour services with a name and a Calendar date. The list is
 * kept by reference, so later changes to the list that was passed in show through getItems.
 */
package com.obberex.diplomat.models;

import com.obberex.diplomat.api.BonjourManager.BonjourService;

import java.util.ArrayList;
import java.util.Calendar;

// Named, dated group of items
public class TimedGroup {
	
	private ArrayList<BonjourService> items;
	private String name;
	private Calendar date;

	
	public TimedGroup(ArrayList<BonjourService> items, String name, Calendar date){
		this.items = items;
		this.name = name;
		this.date = date;
	}
	
	public ArrayList<BonjourService> getItems() {
		return items;
	}

	public void setItems(ArrayList<BonjourService> devices) {
		this.items = devices;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
