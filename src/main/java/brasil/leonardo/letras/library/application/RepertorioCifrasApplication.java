package brasil.leonardo.letras.library.application;

import android.app.Application;
import android.preference.PreferenceManager;

import brasil.leonardo.letras.BuildConfig;
import brasil.leonardo.letras.library.billing.BillingManager;
import brasil.leonardo.letras.library.db.StatusData;
import brasil.leonardo.letras.library.util.PrefsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Holds what the screens share: the database access, the billing manager and the bookkeeping of
 * the search index loaded from the assets.
 */
public class RepertorioCifrasApplication extends Application {

	/**
	 * Values of the int preference "mainView"; it is read with default 1, so the artist list is the
	 * view used before any choice is stored.
	 */
	public static final int ARTIST_LIST_MAIN_VIEW = 1;
	public static final int USER_LIST_MAIN_VIEW = 2;

	/**
	 * Values of the int preference "listTypePreference".
	 */
	public static final int TYPE_LIST = 0;
	public static final int TYPE_GRID = 1;

	private static final String LAST_SEARCH_ID = "lastSearchId";

	/**
	 * Asset files of the search index, one "song title|url" per line; line numbers run on across
	 * the files in this order.
	 */
	private static final String[] ARQUIVOS = { "search/clickgratis-search.txt" };

	private StatusData statusData;
	private BillingManager billingManager;
	private Integer numberLinesFileSearch;

	@Override
	public void onCreate() {
		super.onCreate();
		statusData = new StatusData(this);
		billingManager = new BillingManager(this);
		billingManager.verifySubscription();
	}

	public StatusData getStatusData() {
		return statusData;
	}

	public BillingManager getBillingManager() {
		return billingManager;
	}

	public String getAplicationVersion() {
		return BuildConfig.VERSION_NAME;
	}

	/**
	 * The subscription is the one recorded by BillingManager after a purchase.
	 */
	public boolean hasAppSubscription() {
		return PrefsUtils.getMontlyPlanPurchase(this);
	}

	/**
	 * No pro version is sold in this build.
	 */
	public boolean isProVersion() {
		return false;
	}

	public boolean isFreeAndNotHaveSubscription() {
		return !isProVersion() && !hasAppSubscription();
	}

	public String[] getArquivos() {
		return ARQUIVOS;
	}

	/**
	 * Total number of lines of the index files, counted once; a missing file counts as empty.
	 */
	public int getNumberLinesFileSearch() {
		if (numberLinesFileSearch == null) {
			int count = 0;
			for (String file : ARQUIVOS) {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(file), "UTF-8"));
					while (reader.readLine() != null) {
						count++;
					}
					reader.close();
				} catch (IOException e) {
					// missing or unreadable file: no lines
				}
			}
			numberLinesFileSearch = count;
		}
		return numberLinesFileSearch;
	}

	/**
	 * Number of index lines already loaded into the database.
	 */
	public long getLastSearchId() {
		return PreferenceManager.getDefaultSharedPreferences(this).getLong(LAST_SEARCH_ID, 0);
	}

	public void updateSearchLastId() {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putLong(LAST_SEARCH_ID, getNumberLinesFileSearch()).commit();
	}
}
