/*
 * Passes the scene remove result and every update unchanged to the listener given to deleteScene,
 * so success and failure arguments reach it as received; starts are ignored.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;

class SceneDeleteCallback implements MultiListener {

    final ActivityBuilder builder;
    final MultiListener callback;

    SceneDeleteCallback(ActivityBuilder builder, MultiListener listener) {
        this.builder = builder;
        this.callback = listener;
    }

    @Override
    public void onStart(Object... parameters) {

    }

    @Override
    public void onStop(Object... parameters) {
        callback.onStop(parameters);
    }

    @Override
    public void onUpdate(Object... parameters) {
        callback.onUpdate(parameters);
    }

}
