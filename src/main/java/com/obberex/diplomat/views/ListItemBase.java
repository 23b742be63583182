package com.obberex.diplomat.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.callbacks2.Dismissible;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Base for list item views bound to a data object.
 */
public abstract class ListItemBase implements Dismissible {
	/**
	 * Stays null until inflate runs.
	 */
	protected View itemView;
	protected ObberexJsonObject data;
	
	protected String[] ids;

	protected Integer layoutRes;
	private Integer iconResource = null;
	
	protected boolean clickable;
	
	/**
	 * @param model
	 * @param devIds ids to listen to, may be null
	 * @param layout
	 */
	public ListItemBase(ObberexJsonObject model, String[] devIds, int layout) {
		// Items are clickable by default.
		this(model, devIds, layout, true);
	}
	
	/**
	 * @param model
	 * @param devIds
	 * @param layoutRes
	 * @param clickable
	 */
	public ListItemBase(ObberexJsonObject model, String[] devIds, int layoutRes, boolean clickable) {
		this.data = model;
		this.ids = devIds;
		
        this.layoutRes = layoutRes;
        this.clickable = clickable;
	}
	
	public void register() {
		// With null ids nothing is registered or removed.
		if (null != ids) {
			for (String id : ids)
				data.getHeader().addListener(id, this);
		}
	}
	
	public void unregister() {
		if (null != ids) {
			for (String id : ids)
				data.getHeader().removeListener(id, this);
		}
	}
	
	/**
	 * Apply decorations common to all list items.
	 */
	protected void decorate() {
		TextView nameLabel = (TextView)itemView.findViewById(R.id.label_listitem_device_title);
		if (null != nameLabel && null != data) {
			nameLabel.setText(data.getString("name"));
			// The tag holds the item's id, so "id" must be present.
			nameLabel.setTag(new Integer(data.getInteger("id").intValue()));
		}
		
		// apply an icon to all list and view items if they have a resource specified
        if (null != getIconResource()) {
	        ImageView iconView = (ImageView)itemView.findViewById(R.id.image_listitem_device_icon);
	        if (iconView != null) {
	            iconView.setImageResource(getIconResource());
	        }
        }
        else {
        	// The icon must be set before inflate, or the icon view is left untouched.
        	DiplomatLog.logDebug("Diplo/ZJOV/DV", "can't decorate icon, not ready yet: " + (null != data ? data.getString("name") : null));
        }
	}
	
	/**
	 * Bind data to view.
	 */
	public abstract void bindContent();
	
	/**
	 * Update the view from its data.
	 */
	public abstract void refresh();

	/**
	 * Order matters: the old registration is dropped first so re-inflating does not register
	 * twice. Common decoration runs before bindContent, and listening starts only once the view
	 * exists.
	 */
	public void inflate(LayoutInflater i, ViewGroup parent) {
		// if this list item was already live, get rid of its registration
		unregister();
		
        itemView = i.inflate(layoutRes, parent, false);
        itemView.setClickable(clickable);
    	
        // use the device name as the content description
        if (data instanceof Device)
        	itemView.setContentDescription(((Device)data).getName());
        
        // take care of common components
        decorate();
        
        // take care of the unique components
        bindContent();
        
        // register to receive model update events
        register();
	}
	
	public final ObberexJsonObject getData() {
		return data;
	}
	
	public final View getItemView() {
		return itemView;
	}
	
	@Override
	public final void dismiss() {
		if (itemView != null) {
            // Posts refresh through the item view; this does nothing before inflate.
            itemView.post(new RefreshRunnable(this));
		}
	}
	
	/**
	 * List items are equal if the objects that back them are equal.
	 */
	@Override
	public boolean equals(Object o) {
		// Two items are equal when their backing data objects are equal, whatever their views.
		boolean equals = false;
		if (o instanceof ListItemBase) {
			ListItemBase dlio = (ListItemBase)o;
			equals = this.getData().equals(dlio.getData());
		}
		else equals = super.equals(o);
		
		return equals;
	}

	public boolean isClickable() {
		return clickable;
	}

	public Integer getIconResource() {
		return iconResource;
	}

	public void setIconResource(Integer iconResource) {
		this.iconResource = iconResource;
	}
}
