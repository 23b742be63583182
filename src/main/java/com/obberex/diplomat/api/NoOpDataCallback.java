/*
 * Receives a Bonjour service list or error string and discards both. The casts still run, so a
 * value of another type throws ClassCastException.
 */
package com.obberex.diplomat.api;

import com.obberex.diplomat.callbacks2.TypedCallback;

import java.util.ArrayList;

class NoOpDataCallback implements TypedCallback {

  final BonjourManager parent;

  NoOpDataCallback(final BonjourManager parent) {
    this.parent = parent;
  }

  public void onBonjourList(final ArrayList<BonjourManager.BonjourService> bonjourServices) {
  }

  public void onBonjourError(final String s) {
  }

  @Override
  public void onValueReceived(final Object param) {
    onBonjourList((ArrayList<BonjourManager.BonjourService>) param);
  }

  @Override
  public void onKeyReceived(final Object param) {
    onBonjourError((String) param);
  }

}
