/*
 * Shows one controller's details (display name, board name and a hardware-type sentence) with a
 * back button. The controller arrives through newInstance as a plain field; across re-creation
 * only its name goes into the saved state, and onCreate looks the controller up again among the
 * session's controllers.
 */
package com.obberex.diplomat.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.Controller;

public class HubListDetailFragment extends Fragment {
    private static final String CONTROLLER_KEY = "controller";

    private Controller controller;

    public static HubListDetailFragment newInstance(Controller controller) {
        HubListDetailFragment f = new HubListDetailFragment();

        // Kept in a field rather than in fragment arguments, so it survives re-creation only
        // through onSaveInstanceState.
        f.controller = controller;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In-case the fragment is being re-created.
        if (savedInstanceState != null) {
            String boardNumber = savedInstanceState.getString(CONTROLLER_KEY);

            // The loop does not stop at a match, so if two controllers share the name the last one
            // wins; with no match the field stays null and onCreateView leaves the labels unset.
            for (Controller controller : DiplomatApplication.getInstance().getSession().getControllers()) {
                if (controller.getName().equals(boardNumber)) {
                    this.controller = controller;
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hub_list_detail, container, false);

        TextView name = (TextView) root.findViewById(R.id.label_hublistdetail_displayname);
        TextView content = (TextView) root.findViewById(R.id.message_hublistdetail);
        TextView boardnumber = (TextView) root.findViewById(R.id.label_hublistdetail_boardnumber);

        if (this.controller != null) {
            name.setText(controller.getDisplayName());
            boardnumber.setText(controller.getName());
            String type = getString(controller.getHwVersion().getNameResId());
            // The hardware type name is put into the single %s of the detail text template.
            content.setText(String.format(getString(R.string.text_hublistdetail_content), type));
        }

        // BackClickListener hands the click to the activity's back handling.
        root.findViewById(R.id.button_hublistdetail_back).setOnClickListener(new BackClickListener(this));

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // With no controller nothing is saved, so onCreate gets a null name that matches no
        // controller.
        if (controller != null) {
            outState.putString(CONTROLLER_KEY, controller.getName());
        }
    }
}
