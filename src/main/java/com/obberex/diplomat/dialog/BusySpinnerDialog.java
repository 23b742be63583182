/*
 * Shows a dialog in the BusySpinnerDialog theme whose content is a wrap-content ProgressBar. The
 * shorter show overloads pass false for cancelable and null for the cancel listener, then defer to
 * the six-argument version. The seven-argument version defers to it as well.
 */
package com.obberex.diplomat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.legrand.intuity.R;

public class BusySpinnerDialog extends Dialog {
	public BusySpinnerDialog(Context context) {
		super(context, R.style.BusySpinnerDialog);
	}

	public static BusySpinnerDialog show(Context context, CharSequence title, CharSequence message) {
		return show(context, title, message, false);
	}

	public static BusySpinnerDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	public static BusySpinnerDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	/**
	 * Applies the title, the cancelable flag and the listener, then adds the progress bar as
	 * content. The returned dialog is already showing.
	 */
	public static BusySpinnerDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		BusySpinnerDialog dialog = new BusySpinnerDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		ProgressBar bar = new ProgressBar(context);
		dialog.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		return dialog;
	}

	public static BusySpinnerDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int style) {
		return show(context, title, message, indeterminate, cancelable, cancelListener);
	}
}
