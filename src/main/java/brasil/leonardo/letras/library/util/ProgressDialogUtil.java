package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ProgressDialogUtil {

	/**
	 * Builds, configures and shows the dialog on the UI thread, so it can be called from a worker
	 * thread, which waits until the dialog is showing.
	 */
	public static ProgressDialog createProgressDialog(final Activity a, final String message) {
		FutureTask<ProgressDialog> task = new FutureTask<ProgressDialog>(new Callable<ProgressDialog>() {
			@Override
			public ProgressDialog call() {
				ProgressDialog dialog = new ProgressDialog(a);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage(message);
				dialog.setCancelable(true);
				dialog.show();
				return dialog;
			}
		});
		a.runOnUiThread(task);
		try {
			return task.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
