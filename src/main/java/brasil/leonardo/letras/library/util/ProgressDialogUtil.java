package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtil {

	/**
	 * Builds the dialog right away but configures and shows it on the UI thread, so it can be
	 * called from a worker thread; the returned dialog may not be showing yet.
	 */
	public static ProgressDialog createProgressDialog(Activity a, final String message) {
		final ProgressDialog dialog = new ProgressDialog(a);
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage(message);
				dialog.setCancelable(true);
				dialog.show();
			}
		});
		return dialog;
	}

	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
