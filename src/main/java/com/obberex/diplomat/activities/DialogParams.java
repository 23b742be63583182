/*
 * Plain holder for a dialog's settings: resource ids for the title, message, icon and positive
 * button, literal title and message text, a list adapter, and the list's selection state. It has
 * no logic. Each setter stores its argument as given and each getter returns it, so the int fields
 * read 0 and the object fields read null until they are set.
 */
package com.obberex.diplomat.activities;

import android.widget.BaseAdapter;

public class DialogParams
{
	private int titleResId;

	private int messageResId;

	private int iconResId;

	private int positiveButtonResId;

	/**
	 * The caller's array is kept by reference, so later changes to it show through
	 * getCheckedItems.
	 */
	private int[] checkedItems;

	/**
	 * Like the other ints, this reads 0 when never set, which is also a valid list position.
	 */
	private int selectedIndex;

	private int itemCount;

	private BaseAdapter adapter;

	private CharSequence title;

	private CharSequence message;

	public int getTitleResId()
	{
		return this.titleResId;
	}

	public void setTitleResId(int titleResId)
	{
		this.titleResId = titleResId;
	}

	public int getMessageResId()
	{
		return this.messageResId;
	}

	public void setMessageResId(int messageResId)
	{
		this.messageResId = messageResId;
	}

	public int getIconResId()
	{
		return this.iconResId;
	}

	public void setIconResId(int iconResId)
	{
		this.iconResId = iconResId;
	}

	public int getPositiveButtonResId()
	{
		return this.positiveButtonResId;
	}

	public void setPositiveButtonResId(int positiveButtonResId)
	{
		this.positiveButtonResId = positiveButtonResId;
	}

	public int[] getCheckedItems()
	{
		return this.checkedItems;
	}

	public void setCheckedItems(int[] checkedItems)
	{
		this.checkedItems = checkedItems;
	}

	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public int getItemCount()
	{
		return this.itemCount;
	}

	public void setItemCount(int itemCount)
	{
		this.itemCount = itemCount;
	}

	public BaseAdapter getAdapter()
	{
		return this.adapter;
	}

	public void setAdapter(BaseAdapter adapter)
	{
		this.adapter = adapter;
	}

	public CharSequence getTitle()
	{
		return this.title;
	}

	public void setTitle(CharSequence title)
	{
		this.title = title;
	}

	public CharSequence getMessage()
	{
		return this.message;
	}

	public void setMessage(CharSequence message)
	{
		this.message = message;
	}
}
