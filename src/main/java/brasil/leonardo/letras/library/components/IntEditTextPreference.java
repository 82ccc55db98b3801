package brasil.leonardo.letras.library.components;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class IntEditTextPreference extends EditTextPreference {

	public IntEditTextPreference(Context context) {
		super(context);
	}

	public IntEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IntEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The value is stored as an int; the text shown in the editor is that int turned into a
	 * string, with -1 when nothing is stored yet.
	 */
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		return String.valueOf(getPersistedInt(-1));
	}

	/**
	 * Input that is not a whole number makes Integer.valueOf throw, so the editor must only accept
	 * digits. An empty field stores nothing and keeps the stored int.
	 */
	@Override
	protected boolean persistString(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}
		return persistInt(Integer.valueOf(value));
	}

}
