/*
 * Shows the current controller's modes as a list, highlights the active mode, and routes taps,
 * long presses and mode-switch results. The adapter subscribes to the session's mode collection
 * when it is created, and the subscription lasts until unregister is called. A tap starts a switch
 * request, and its outcome arrives in onStop.
 */
package com.obberex.diplomat.adapters;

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
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.category.DeviceCategory;
import com.obberex.diplomat.collections.NameSortedList;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.security.DiplomatLog;
import lib.zonoff.diplomat.accessories.AppUtils;

public class ModesListAdapter extends BaseAdapter implements MultiListener {
    DiplomatApplication app;
    FragmentActivity activity;
    /**
     * Stays null if no controller existed at construction, and getCount then reports zero.
     */
    private NameSortedList modes;
    /**
     * Last tapped mode, set by ModeClickListener and read by onStop to name the mode in the
     * failure alert.
     */
    Routine targetMode;

    /**
     * One instance of each listener serves every row, and each reads the mode from the row's tag.
     */
    private View.OnClickListener clickListener = new ModeClickListener(this);
    private View.OnLongClickListener longClickListener = new ModeLongClickListener(this);
    private ModeListenerImpl modesListener = new ModeListenerImpl(this);

    public ModesListAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.app = (DiplomatApplication) this.activity.getApplication();

        loadModes();
    }

    /**
     * The list is fetched only here. Later changes arrive through modesListener rather than by
     * reloading.
     */
    private void loadModes() {
        if (app.getSession().getCurrentController() != null) {
            modes = app.getSession().getCurrentController().getModeManager().getModes();
            modes.addListener(modesListener);
        } else {
            DiplomatLog.logDebug("Diplo/MLA/MLA", "No controller available while creating modes list. Not logged in?");
        }
    }

    /**
     * Stops listening to the session's modes list, so it no longer holds this adapter.
     */
    public void unregister() {
        if (modes != null) {
            modes.removeListener(modesListener);
        }
    }

    @Override
    public int getCount() {
        return modes != null ? modes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry their mode in the view tag instead of exposing it through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        // Reached only when getCount is positive, which requires modes to have been loaded.
        Routine mode = (Routine) modes.getAt(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listitem_mode, parent, false);
        }

        TextView nameView = (TextView) view.findViewById(R.id.label_listitem_mode_trigger_placeholder);
        nameView.setText(mode.getName());

        ImageView icon = (ImageView) view.findViewById(R.id.image_listitem_mode_icon);
        icon.setImageResource(DeviceCategory.getSecurityModeIcon(mode.getId()));

        // Highlights the row whose mode equals the controller's current mode.
        view.setActivated(mode.equals(app.getSession().getCurrentController().getModeManager().getCurrentMode()));
        // The tag carries the mode to the click, long-click and menu listeners.
        view.setTag(mode);

        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);

        return(view);
    }

    @Override
    public void onStart(Object... params) {}

    @Override
    public void onUpdate(Object... params) {}

    /**
     * Receives the switch result, where args[0] is a success flag and args[1] a status code. For
     * example, ok true with code 0 redraws the rows so the highlight moves, while ok false or a
     * code such as 2 shows an alert naming the target mode.
     */
    @Override
    public void onStop(Object... args) {
        boolean ok = (Boolean) args[0];

        if (!ok || (Integer) args[1] != 0) {
            if (targetMode != null) {
                String name = targetMode.getName();
                // The alert is shown only while an activity is attached.
                if (activity != null) {
                    AppUtils.showAlert(activity, "Couldn't switch to " + name + " Mode", "We weren't able to switch to " + name + " Mode. Please try again.");
                }
            }
        } else {
            notifyDataSetChanged();
        }
    }
}
