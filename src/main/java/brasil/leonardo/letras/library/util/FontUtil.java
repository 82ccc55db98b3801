/*
 * Loads the song typeface from the assets font/ folder, named by the font preference. Its default
 * "0", or an empty value, gives null.
 */
package brasil.leonardo.letras.library.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {
	
	private static String FOLDER_NAME = "font/";

	public static Typeface getSongFont(Context c) {
		String typeName = PrefsUtils.getFontType(c);
		if (!StringUtil.isEmpty(typeName) && !typeName.equals("0")) {
			return Typeface.createFromAsset(c.getAssets(), FOLDER_NAME  + typeName);
		}
		return null;
	}
}
