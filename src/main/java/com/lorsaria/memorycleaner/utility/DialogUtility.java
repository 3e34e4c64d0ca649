/*
 * Shows a one-button alert with the given title and message. The OK button has a null listener, so
 * a press just dismisses the dialog.
 */
package com.lorsaria.memorycleaner.utility;

import android.app.AlertDialog;
import android.content.Context;

import com.lorsaria.memorycleaner.R;

public class DialogUtility {

	/** A dialog with the title and message, closed by its OK button. */
	public static void alert(Context context, String message, String title) {
		// Note the argument order: the message comes before the title.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.button_ok, null).show();
	}
}
