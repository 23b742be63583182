/*
 * Relays the scene hide result: success arguments go on unchanged, while any failure is reduced to
 * a single false, which drops the status code and any other arguments. Updates pass straight
 * through.
 */
package com.obberex.diplomat.builders;

import com.obberex.diplomat.callbacks2.MultiListener;

class SceneHideCallback implements MultiListener {

    final ActivityBuilder builder;
    final MultiListener callback;

    SceneHideCallback(ActivityBuilder builder, MultiListener next) {
        this.builder = builder;
        this.callback = next;
    }

    @Override
    public void onStart(Object... parameters) {
    }

    @Override
    public void onStop(Object... parameters) {
        if ((boolean) parameters[0] && (int) parameters[1] == 0) {
            callback.onStop(parameters);
        } else {
            callback.onStop(false);
        }
    }

    @Override
    public void onUpdate(Object... parameters) {
        callback.onUpdate(parameters);
    }

}
