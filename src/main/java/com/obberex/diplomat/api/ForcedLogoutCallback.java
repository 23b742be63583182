/*
 * Routes a result to one of two reactions. A value restarts by fetching the controller list into
 * the wrapped callback, while a key (error pair) shows the forced-logout error screen; neither
 * reaction inspects the received parameter.
 */
package com.obberex.diplomat.api;

import android.util.Pair;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks2.TypedCallback;

final class ForcedLogoutCallback implements TypedCallback {

  final TypedCallback callback;
  final DiplomatApplication application;

  ForcedLogoutCallback(final TypedCallback callback, final DiplomatApplication application) {
    this.callback = callback;
    this.application = application;
  }

  @Override
  public void onValueReceived(final Object param) {
    restartConnection((Integer)param);
  }

  @Override
  public void onKeyReceived(final Object param) {
    showForcedLogout((Pair<Integer, String>)param);
  }

  public void restartConnection(final Integer param) {
    // callback is handed straight through, so the list result goes to the original caller.
    ApiClient.fetchControllerList(callback);
  }

  public void showForcedLogout(final Pair<Integer, String> param) {
    application.getUiFlowController().showErrorActivity(application.getString(R.string.error_forced_logout));
  }

}
