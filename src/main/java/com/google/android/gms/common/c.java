package com.google.android.gms.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.internal.nc;

/**
 * Dialog fragment that hosts a prepared dialog and forwards cancel events to an optional listener.
 */
public class c extends DialogFragment {
  private Dialog a = null;

  private DialogInterface.OnCancelListener b = null;

  /**
   * Cancel events are not forwarded.
   */
  public static c a(Dialog paramDialog) {
    return a(paramDialog, null);
  }

  public static c a(Dialog paramDialog, DialogInterface.OnCancelListener paramOnCancelListener) {
    c fragment = new c();
    Dialog checkedDialog = nc.a(paramDialog, "Cannot display null dialog");
    // The fragment manages the dialog's lifecycle, so the dialog's own listeners are cleared.
    checkedDialog.setOnCancelListener(null);
    checkedDialog.setOnDismissListener(null);
    fragment.a = checkedDialog;
    if (paramOnCancelListener != null)
      fragment.b = paramOnCancelListener; 
    return fragment;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface) {
    // The listener is null when the fragment was built without one.
    if (this.b != null)
      this.b.onCancel(paramDialogInterface); 
  }

  @Override
  public Dialog onCreateDialog(Bundle paramBundle) {
    // A fragment recreated by the framework has no dialog, since the field is not saved. Turning
    // off dialog display keeps the framework from showing a null dialog.
    if (this.a == null)
      setShowsDialog(false); 
    return this.a;
  }

  @Override
  public void show(FragmentManager paramFragmentManager, String paramString) {
    super.show(paramFragmentManager, paramString);
  }
}
