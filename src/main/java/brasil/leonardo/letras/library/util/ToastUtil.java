/*
 * Shows a toast that uses the app's custom toast layout with the message set in its text view. The
 * int overload first looks up the string resource.
 */
package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import brasil.leonardo.letras.R;

public class ToastUtil {
	public static void makeText(Activity activity, int message, int length) {
		makeText(activity, activity.getString(message), length);
	}
	public static void makeText(Activity activity, String message, int length) {
		View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
		((TextView) layout.findViewById(R.id.text)).setText(message);
		Toast toast = new Toast(activity);
		// length is passed straight to setDuration, so callers pass a Toast duration constant.
		toast.setDuration(length);
		toast.setView(layout);
		toast.show();
	}
}
