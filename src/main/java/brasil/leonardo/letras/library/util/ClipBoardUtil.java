package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

/**
 * Pastes the clipboard's text into an EditText, replacing the selection or at the cursor. Nothing
 * happens when the clipboard holds no text.
 */
public class ClipBoardUtil {

	/**
	 * One line of text, for a single value such as an address: line breaks become spaces and the
	 * ends are trimmed.
	 */
	public static void pastePlainText(Context context, Activity activity, EditText editText) {
		CharSequence text = getClipboardText(context);
		if (text != null) {
			paste(editText, text.toString().replaceAll("\\s*[\\r\\n]+\\s*", " ").trim());
		}
	}

	/**
	 * The text as it is, with its line breaks and spacing, so a pasted song keeps its layout.
	 */
	public static void pasteFormatedText(Context context, Activity activity, EditText editText) {
		CharSequence text = getClipboardText(context);
		if (text != null) {
			paste(editText, text.toString().replace("\r\n", "\n"));
		}
	}

	private static CharSequence getClipboardText(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		return clip.getItemAt(0).coerceToText(context);
	}

	private static void paste(EditText editText, String text) {
		int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
		int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
		editText.getText().replace(start, end, text);
	}
}
