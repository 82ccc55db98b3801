/*
 * Wraps Uri parsing and read access to content URIs. The read helpers check whether the caller
 * already has read permission on a URI. If not, they try to take a persistable read grant through
 * the content resolver: one ignores a failure and the other reports it.
 */
package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;

public class UriUtil {

    public static Uri getUriRead(String uri, ContentResolver contentResolver, Activity activity) {
        Uri parsedUri = Uri.parse(uri);
        // Outside a binder call, the calling pid and uid are this process's own, so this checks
        // the app's own read access.
        if (activity.checkUriPermission(parsedUri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_DENIED) {
            try {
                // A SecurityException here is ignored, and the parsed URI is returned whether or
                // not access was gained.
                contentResolver.takePersistableUriPermission(parsedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {

            }
        }
        return parsedUri;
    }

    public static Uri parseUri(String uri) {
        return Uri.parse(uri);
    }

    public static String decodeUri(String uri) {
        // Turns percent escapes back into characters, e.g. "a%20b" becomes "a b".
        return Uri.decode(uri);
    }

    public static Uri getUriReadFromData(Intent resultData, ContentResolver contentResolver) {
        Uri uri = resultData.getData();
        // Masking the result's flags with the read flag means only read access is ever persisted
        // here.
        contentResolver.takePersistableUriPermission(uri, resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return uri;
    }

    /**
     * Same check as getUriRead, but a missing permission is taken as a side effect, and a failed
     * grant gives false instead of being ignored.
     */
    public static boolean hasReadPermission(String uri, ContentResolver contentResolver, Activity activity) {
        Uri parsedUri = Uri.parse(uri);
        if (activity.checkUriPermission(parsedUri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_DENIED) {
            try {
                contentResolver.takePersistableUriPermission(parsedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            return true;
        }
    }
}
