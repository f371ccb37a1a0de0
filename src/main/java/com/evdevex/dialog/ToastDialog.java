/*
 * Shows a long toast centered on the screen instead of at the default position.
 */
package com.evdevex.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class ToastDialog {
	public static void loginShow(Activity context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(message);
		toast.show();
	}
}
