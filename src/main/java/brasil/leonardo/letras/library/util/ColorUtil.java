package brasil.leonardo.letras.library.util;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import brasil.leonardo.letras.R;

/**
 * Maps the colour preferences (string values of the lists in xml/preferences) to colours.
 */
public class ColorUtil {

	/**
	 * Returns a colour resource id for setBackgroundResource: "0" black, "2" sepia, anything else
	 * white.
	 */
	public static int getColorBackground(Context c, String pref, String defaultValue) {
		String value = PreferenceManager.getDefaultSharedPreferences(c).getString(pref, defaultValue);
		if ("0".equals(value)) {
			return R.color.prefBackgroundBlack;
		} else if ("2".equals(value)) {
			return R.color.prefBackgroundSepia;
		}
		return R.color.prefBackgroundWhite;
	}

	/**
	 * Returns a colour value for setTextColor: "1" white, "2" blue, anything else black.
	 */
	public static int getColorPreference(Context c, String pref, String defaultValue) {
		String value = PreferenceManager.getDefaultSharedPreferences(c).getString(pref, defaultValue);
		int color = R.color.prefFontBlack;
		if ("1".equals(value)) {
			color = R.color.prefFontWhite;
		} else if ("2".equals(value)) {
			color = R.color.prefFontBlue;
		}
		return ContextCompat.getColor(c, color);
	}
}
