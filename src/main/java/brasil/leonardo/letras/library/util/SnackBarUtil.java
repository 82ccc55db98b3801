package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short messages at the bottom of the screen; the view is the one the snackbar is anchored to.
 */
public class SnackBarUtil {

	public static void showBasicSnack(Activity activity, View view, String message) {
		Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Same as showBasicSnack, with white text on a dark red background.
	 */
	public static void showErrorBasicSnack(Activity activity, View view, String message) {
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(Color.rgb(183, 28, 28));
		snackbar.setTextColor(Color.WHITE);
		snackbar.show();
	}
}
