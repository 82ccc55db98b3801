package brasil.leonardo.letras.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

	public static final String LETRAS_PRO_MARKET_URL = "market://details?id=com.example.letras.pro";
	public static final String LETRAS_PRO_URL = "https://play.google.com/store/apps/details?id=com.example.letras.pro";
	public static final String CIFRAS_PRO_MARKET_URL = "market://details?id=com.example.cifras.pro";
	public static final String CIFRAS_PRO_URL = "https://play.google.com/store/apps/details?id=com.example.cifras.pro";
	public static final String RECEITAS_PRO_MARKET_URL = "market://details?id=com.example.receitas.pro";
	public static final String RECEITAS_PRO_URL = "https://play.google.com/store/apps/details?id=com.example.receitas.pro";

	public static final String RECEITAS_MARKET_URL = "market://details?id=com.example.receitas";
	public static final String RECEITAS_URL = "https://play.google.com/store/apps/details?id=com.example.receitas";

	public static final String CIFRAS_MARKET_URL = "market://details?id=com.example.cifras";
	public static final String CIFRAS_URL = "https://play.google.com/store/apps/details?id=com.example.cifras";

	public static final String LETRAS_MARKET_URL = "market://details?id=com.example.letras";
	public static final String LETRAS_URL = "https://play.google.com/store/apps/details?id=com.example.letras";

	/**
	 * Any exception from the first startActivity, such as ActivityNotFoundException when no store
	 * app is installed, triggers the web fallback. An exception thrown by the fallback reaches the
	 * caller.
	 */
	private static void openMarketURL(Context c, String marketUri, String url) {
		try {
			// Try market:// scheme
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(marketUri));
			c.startActivity(i);
		} catch (Exception e) {
			// Try https:// scheme
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			c.startActivity(i);
		}

	}

	public static void openLetras(Context c) {
		openMarketURL(c, LETRAS_MARKET_URL, LETRAS_URL);
	}

	public static void openCifras(Context c) {
		openMarketURL(c, CIFRAS_MARKET_URL, CIFRAS_URL);
	}

	public static void openReceitas(Context c) {
		openMarketURL(c, RECEITAS_MARKET_URL, RECEITAS_URL);
	}
}
