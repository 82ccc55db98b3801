/*
 * Tells whether the device has an active network that is connected, by asking the system
 * connectivity service.
 */
package brasil.leonardo.letras.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Needs the ACCESS_NETWORK_STATE permission.
 */
public class NetworkUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network gives null, and so false.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
