package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.app.Application;

/**
 * Opens the store pages of the sister apps.
 */
public class AppUtil {

	public static void openCifras(Activity activity, Application application) {
		MarketUtil.openCifras(activity);
	}

	public static void openReceitas(Activity activity, Application application) {
		MarketUtil.openReceitas(activity);
	}
}
