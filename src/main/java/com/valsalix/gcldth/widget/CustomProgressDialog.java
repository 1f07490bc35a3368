package com.valsalix.gcldth.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog that the SDK's screens show while a request runs.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Indeterminate, and a touch outside does not close it.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
