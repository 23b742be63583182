/*
 * Makes a set of check boxes behave like radio buttons: each added box reports to this group, and
 * when one is checked the group unchecks the others and forwards the check to an external
 * listener.
 */
package com.obberex.diplomat.security;

import android.widget.CompoundButton;

public class CheckBoxGroup implements CompoundButton.OnCheckedChangeListener {

    private java.util.HashMap<Integer, android.widget.CheckBox> boxes;
    private android.widget.CompoundButton.OnCheckedChangeListener externalListener;

    public CheckBoxGroup()
    {
        boxes = new java.util.HashMap<>();
    }

    public void addBoxes(android.widget.CheckBox... boxes)
    {
        for(android.widget.CheckBox box : boxes)
        {
            // A box whose id is already in the map still gets this listener, but the map keeps the
            // first box registered for that id.
            if (!this.boxes.containsKey(box.getId()))
                this.boxes.put(box.getId(), box);
            box.setOnCheckedChangeListener(this);
        }
    }

    public void setExternalListener(android.widget.CompoundButton.OnCheckedChangeListener listener)
    {
        externalListener = listener;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked)
    {
        com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/MBC", "box sent check");
        int id = buttonView.getId();

        // The setChecked(false) calls below re-enter this method with isChecked false and stop
        // here, so only checks reach the external listener.
        if (!boxes.containsKey(id) || !isChecked)
            return;

        for (android.widget.CheckBox box : boxes.values())
        {
            com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/MBC", "box sent uncheck");
            if (box.getId() != id)
            {
                com.obberex.diplomat.security.DiplomatLog.logDebug("Diplo/MBC", "box sent uncheck");
                box.setChecked(false);
            }
        }

        // setExternalListener must be called before any box is checked, because this call has no
        // null check.
        externalListener.onCheckedChanged(buttonView, isChecked);
    }
}
