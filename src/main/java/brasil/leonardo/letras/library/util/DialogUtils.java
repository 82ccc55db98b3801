/*
 * Builds a dialog that cannot be cancelled, with the app icon and a title. Its message is a
 * TextView in which web links can be tapped. The positive and negative buttons run the listeners
 * the caller passes in.
 */
package brasil.leonardo.letras.library.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import brasil.leonardo.letras.R;

public class DialogUtils {
    public static AlertDialog dialogWithLink(Context c, String title, String message, String positiveBt, DialogInterface.OnClickListener positiveAction, String negativeBt, DialogInterface.OnClickListener negativeAction) {
        final TextView textView = new TextView(c);
        final SpannableString s = new SpannableString(message);
        // Only web URLs become link spans, so an http address in the message is tappable while
        // phone numbers and emails stay plain text.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        textView.setText(s);
        // Without LinkMovementMethod the spans are drawn but taps on them do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setIcon(R.mipmap.ic_launcher);
        // The linkified TextView is the dialog's content view, and setCancelable(false) stops back
        // presses and outside taps from closing it.
        builder.setTitle(title).setView(textView).setCancelable(false).setPositiveButton(positiveBt, positiveAction).setNegativeButton(negativeBt, negativeAction);
        return builder.create();
    }
}
