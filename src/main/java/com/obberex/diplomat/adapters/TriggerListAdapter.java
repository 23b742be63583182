/*
 * Lists the triggers of one mode, each with a device-type icon and a name. Rows share two
 * listeners. The click listener opens the trigger editor. The long-click listener stores the row's
 * trigger in pendingDelete and offers a delete menu. Confirming through confirmDelete removes the
 * trigger and sends the updated mode, and TriggerDeleteCallback then refreshes or restores this
 * adapter's triggers and modeModel.
 */
package com.obberex.diplomat.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.builders.ActivityModel;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.views.thermostat.DeviceViewFactory2;

import java.util.List;

public class TriggerListAdapter extends BaseAdapter {

    FragmentActivity activity;

    /**
     * Replaced by TriggerDeleteCallback after a successful delete. It may be null, which getCount
     * treats as an empty list.
     */
    List<ActivityModel> triggers;

    /**
     * The mode whose triggers are listed. Its id selects the mode for the editor and is used to
     * reload the mode after a delete.
     */
    Routine modeModel;
    DiplomatApplication app;
    /**
     * The trigger last long-pressed. The delete menu item confirms it, and a failed delete adds it
     * back to triggers.
     */
    ActivityModel pendingDelete;

    /**
     * One callback per adapter serves every delete request.
     */
    MultiListener deleteCallback = new TriggerDeleteCallback(this);

    View.OnLongClickListener longClickListener = new TriggerLongClickListener(this);
    View.OnClickListener clickListener = new TriggerClickListener(this);

    public TriggerListAdapter(FragmentActivity activity, List<ActivityModel> triggers, Routine modeModel) {
        this.activity = activity;
        this.triggers = triggers;
        this.modeModel = modeModel;
        app = (DiplomatApplication) this.activity.getApplication();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        int count = 0;

        if (triggers != null) {
            count = triggers.size();
        }

        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View nextView;
        int defaultImageId = R.drawable.icn02warningfire_01_ph;


        ActivityModel nextActivity = triggers.get(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) DiplomatApplication.getInstance().getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            nextView = inflater.inflate(R.layout.listitem_mode, parent, false);
        } else {
            nextView = view;
        }

        TextView titleText = (TextView) nextView.findViewById(R.id.label_listitem_mode_trigger_placeholder);
        ImageView iconView = (ImageView) nextView.findViewById(R.id.image_listitem_mode_icon);

        // A null entry gets the default icon and an empty title.
        if (nextActivity == null) {
            iconView.setImageResource(defaultImageId);
            titleText.setText("");
        } else {
            // A trigger without a device falls back to the default icon.
            iconView.setImageResource(nextActivity.getDevice() != null ? DeviceViewFactory2.getTypeId(nextActivity.getDevice()) : defaultImageId);
            titleText.setText(nextActivity.getName());
        }

        // A fresh tag binds the row to its current trigger and position, which the click listeners
        // read back.
        TriggerViewTag viewTag = new TriggerViewTag(nextActivity, position);
        nextView.setTag(viewTag);
        nextView.setOnClickListener(clickListener);
        nextView.setOnLongClickListener(longClickListener);
        return nextView;
    }

    /**
     * Builds the delete confirmation for the given trigger. OK runs DeleteTriggerOkListener and
     * Cancel only dismisses the dialog.
     */
    final void confirmDelete(ActivityModel t) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete a Trigger");
        builder.setMessage("Do you want to delete " + t.getName() + "?");
        builder.setPositiveButton("Ok", new DeleteTriggerOkListener(this, t));
        builder.setNegativeButton("Cancel", new CancelDialogListener(this));
        builder.create().show();
    }

    /**
     * Row tag that TriggerClickListener reads for the position and TriggerLongClickListener reads
     * for the model.
     */
    public class TriggerViewTag {

        public ActivityModel model;
        public Integer position;

        public TriggerViewTag(ActivityModel m, int p) {
            model = m;
            position = p;
        }
    }
}
