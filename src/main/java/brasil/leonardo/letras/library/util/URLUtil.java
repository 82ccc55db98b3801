/*
 * Checks whether the whole string matches Android's web URL pattern.
 */
package brasil.leonardo.letras.library.util;

import android.util.Patterns;

public class URLUtil {
    public static boolean validateURL(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }
}
