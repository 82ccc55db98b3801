package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import brasil.leonardo.letras.R;

public class AlertUtil {

	public static void showOkAlert(Activity activity, String title, String message) {
		showOkAlert(activity, title, message, null);
	}

	/**
	 * The dialog cannot be cancelled, so onOk (may be null) runs whenever it closes.
	 */
	public static void showOkAlert(Activity activity, String title, String message, DialogInterface.OnClickListener onOk) {
		getBuilder(activity, title, message).setCancelable(false).setPositiveButton(activity.getString(R.string.ok), onOk).show();
	}

	public static void showOkCancelAlert(Activity activity, String title, String message, String negativeText, DialogInterface.OnClickListener negative, String positiveText, DialogInterface.OnClickListener positive) {
		getBuilder(activity, title, message).setNegativeButton(negativeText, negative).setPositiveButton(positiveText, positive).show();
	}

	/**
	 * Besides the ok button, offers to send an e-mail reporting the problem to the developer,
	 * with the subject and body given; the user picks the e-mail app and fills the address.
	 */
	public static void showOkWarningDevAlert(final Activity activity, String title, String message, String okText, DialogInterface.OnClickListener onOk, final String subject, final String body) {
		getBuilder(activity, title, message).setPositiveButton(okText, onOk).setNeutralButton(activity.getString(R.string.sendEmail), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, body);
				activity.startActivity(Intent.createChooser(email, activity.getString(R.string.emailChoose)));
			}
		}).show();
	}

	private static AlertDialog.Builder getBuilder(Activity activity, String title, String message) {
		return new AlertDialog.Builder(activity).setIcon(R.mipmap.ic_launcher).setTitle(title).setMessage(message);
	}
}
