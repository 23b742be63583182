/*
 * Serves both as a row's click handler and as the listener for the request it starts. A click
 * reads the row's (group, child) tag, looks up that child as a scene, shows the busy spinner and
 * sends a scene-activate request through a ConnectWaitTask. That task's stop or update then hides
 * the progress dialog.
 */
package com.obberex.diplomat.adapters;

import android.util.Pair;
import android.view.View;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.async.ConnectWaitTask;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.commands2.Message2;
import com.obberex.diplomat.commands2.RequestFactory;
import com.obberex.diplomat.models.Scene;

/**
 * Tapping a hidden button activity activates its scene; the spinner closes when the request stops.
 */
class SceneClickListener implements View.OnClickListener, MultiListener {

    final ActivityListAdapter3 adapter;

    SceneClickListener(ActivityListAdapter3 adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        Pair<Integer, Integer> tag = (Pair<Integer, Integer>) v.getTag();
        Scene scene = (Scene) adapter.getChild(tag.first, tag.second);
        // A missing scene or id sends nothing and shows no spinner, so the tap does nothing.
        if (scene != null && scene.getId() != null) {
            DiplomatApplication.getInstance().getUiFlowController().showBusySpinner(null, null);
            Message2 cmd = RequestFactory.createSceneActivateRequest(scene.getId());
            // Passing this object as the listener is what lets onStop and onUpdate close the
            // spinner.
            new ConnectWaitTask(DiplomatApplication.getInstance(), cmd, this).execute();
        }
    }

    @Override
    public void onStart(Object... args) {
    }

    @Override
    public void onStop(Object... args) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }

    @Override
    public void onUpdate(Object... args) {
        DiplomatApplication.getInstance().getUiFlowController().hideProgressDialog();
    }
}
