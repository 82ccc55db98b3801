/*
 * Typed getters and setters over the app's default SharedPreferences, keyed by the string
 * constants and the literals below. Several values are stored as strings and parsed on read into
 * ints, enums or a float, with defaults for a missing or empty entry. Dates are kept as epoch
 * milliseconds in long entries, where 0 means never set. Writes use commit, so each update is
 * saved before the call returns.
 */
package brasil.leonardo.letras.library.util;

import android.content.Context;
import android.preference.PreferenceManager;

import brasil.leonardo.letras.library.entity.InitialScreenEnum;
import brasil.leonardo.letras.library.entity.TonChangePatternEnum;

import java.util.Date;

public class PrefsUtils {

	/**
	 * These key strings are what is saved on the device. Renaming one leaves the values already
	 * saved under the old key unreachable.
	 */
	private static final String HIDE_ALL_BLANK_LINES = "hideAllBlankLines";

	private static final String LAST_SEND_EMAIL = "lastSendEmail";

	private static final String LAST_USED_RECORDVIDEO = "lastUsedRecordVideo";

	private static final String LAST_USED_BACKUP = "lastUsedBackup";

	private static final String HIDE_EXTRA_INFO = "hideExtraInfo";

	private static final String FAST_TOUCH = "fastTouch";

	private static final String LINE_SPACING = "lineSpacing";

	private static final String FONT_TYPE = "fontType";

	private static final String TIME_BEFOR_SCROLL = "timeBeforeScroll";

	private static final String MONTLY_PLAN_PURCHASE = "montlyPlanPurchase";

	private static final String LAST_VERSION = "lastVersion";

	private static final String INITIAL_SCREEN = "initialScreenOption";

	private static final String TON_CHANGE_PATTERN = "tomChancePattern";

	private static String getStringPref (Context c, String pref, String defaultValue)  {
		return PreferenceManager.getDefaultSharedPreferences(c).getString(pref, defaultValue);
	}

	/**
	 * A missing or empty entry yields defaultValue. Otherwise the string must be a decimal integer
	 * such as "1", or Integer.valueOf throws NumberFormatException.
	 */
	private static Integer getStringToIntegerPref (Context c, String pref, int defaultValue)  {
		final String string = PreferenceManager.getDefaultSharedPreferences(c).getString(pref, null);
		if (!StringUtil.isEmpty(string)) {
			return Integer.valueOf(string);
		}
		return defaultValue;
	}

	private static void updateStringPref(Context c, String pref, String value) {
		// commit writes synchronously, and its success flag is discarded.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString(pref, value).commit();
	}

	private static void updateLongPref(Context c, String pref, Long value) {
		PreferenceManager.getDefaultSharedPreferences(c).edit().putLong(pref, value).commit();
	}

	/**
	 * A missing entry reads as 0, which getLastUsedDate treats as unset.
	 */
	private static Long getLongPref(Context c, String pref) {
		return PreferenceManager.getDefaultSharedPreferences(c).getLong(pref, 0);
	}

	private static int getIntPref(Context c, String pref) {
		return PreferenceManager.getDefaultSharedPreferences(c).getInt(pref, 0);
	}

	private static boolean getBooleanPref(Context c, String pref, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(pref, defaultValue);
	}

	private static void updateBooleanPref(Context c, String pref, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(pref, value).commit();
	}

	public static String getLastVersion(Context c) {
		return getStringPref(c, LAST_VERSION, null);
	}
	public static void updateLastVersion(Context c, String version) {
		updateStringPref(c, LAST_VERSION, version);
	}

	public static boolean getMontlyPlanPurchase(Context c) {
		return getBooleanPref(c, MONTLY_PLAN_PURCHASE, false);
	}
	public static void updateMontlyPlanPurchase(Context c, boolean purchased) {
		updateBooleanPref(c, MONTLY_PLAN_PURCHASE, purchased);
	}

	public static Date getLastUsedBackup(Context c) {
		return getLastUsedDate(c, LAST_USED_BACKUP);
	}
	public static void updateLastUsedBackup(Context c, Date date) {
		updateLastUsedDate(c, date, LAST_USED_BACKUP);
	}

	public static Date getLastUsedRecordVideo(Context c) {
		return getLastUsedDate(c, LAST_USED_RECORDVIDEO);
	}

	public static void updateLastUsedRecordVideo(Context c, Date date) {
		updateLastUsedDate(c, date, LAST_USED_RECORDVIDEO);
	}

	public static Date getLastSendEmail(Context c) {
		return getLastUsedDate(c, LAST_SEND_EMAIL);
	}

	public static void updateLastSendEmail(Context c, Date date) {
		updateLastUsedDate(c, date, LAST_SEND_EMAIL);
	}

	/**
	 * A stored 0 or a missing key gives null, so a Date at the epoch itself would also read back
	 * as null.
	 */
	private static Date getLastUsedDate(Context c, String pref) {
		final long time = getLongPref(c, pref);
		if (time == 0) {
			return null;
		}
		return new Date(time);
	}

	/**
	 * date must be non-null, since its getTime() is stored directly.
	 */
	private static void updateLastUsedDate(Context c, Date date, String pref) {
		updateLongPref(c, pref, date.getTime());
	}

	public static InitialScreenEnum getInicialScreenPreference(Context c) {
		// Stored "0" gives MY_SONGS, "1" gives MY_LISTS and "2" gives TOP_SONGS. A missing entry
		// defaults to 2, and any other number also falls to TOP_SONGS.
		final Integer screen = getStringToIntegerPref(c, INITIAL_SCREEN, 2);
		switch (screen) {
		case 0:
			return InitialScreenEnum.MY_SONGS;
		case 1:
			return InitialScreenEnum.MY_LISTS;
		case 2:
			return InitialScreenEnum.TOP_SONGS;
		default:
			return InitialScreenEnum.TOP_SONGS;
		}
	}

	public static TonChangePatternEnum getTonChangePreference(Context c) {
		// Stored "1" gives SUSTENIDO_PATTERN and "2" gives BEMOL_PATTERN. A missing entry, "0" or
		// any other number gives INITIAL_PATTERN.
		final Integer pattern = getStringToIntegerPref(c, TON_CHANGE_PATTERN, 0);
		switch (pattern) {
		case 0:
			return TonChangePatternEnum.INITIAL_PATTERN;
		case 1:
			return TonChangePatternEnum.SUSTENIDO_PATTERN;
		case 2:
			return TonChangePatternEnum.BEMOL_PATTERN;
		default:
			return TonChangePatternEnum.INITIAL_PATTERN;
		}
	}

	public static int getTimeBeforeScroll(Context c) {
		// Read as an int entry, unlike the string-stored choices above, and 0 when never set.
		return getIntPref(c, TIME_BEFOR_SCROLL);
	}

	public static String getFontType(Context c) {
		// The "0" default is the value FontUtil.getSongFont treats as no custom font.
		return getStringPref(c, FONT_TYPE, "0");
	}

	public static Float getLineSpacing(Context c) {
		// A missing entry gives the default "1.2", that is 1.2f, while a stored empty string gives
		// 1.0f. Any other text must parse as a float.
		final String stringPref = getStringPref(c, LINE_SPACING, "1.2");
		if (!StringUtil.isEmpty(stringPref)) {
			return Float.parseFloat(stringPref);
		}
		return new Float(1);
	}

	public static boolean getHideExtraInfo(Context c) {
		return getBooleanPref(c, HIDE_EXTRA_INFO, false);
	}

	public static boolean getHideAllBlankLines(Context c) {
		return getBooleanPref(c, HIDE_ALL_BLANK_LINES, false);
	}

	public static boolean getFastTouch(Context c) {
		return getBooleanPref(c, FAST_TOUCH, false);
	}

	public static Date getLastUsedPrint(Context c) {
		// This key and the ones below are inline literals rather than constants, so each getter
		// and its updater must use the same literal.
		return getLastUsedDate(c, "lastUsedPrint");
	}

	public static void updateLastUsedPrint(Context c, Date date) {
		updateLastUsedDate(c, date, "lastUsedPrint");
	}

	public static boolean getShowExternalSearchHelp(Context c) {
		return getBooleanPref(c, "showExternalSearchHelp", false);
	}

	public static void updateShowExternalSearchHelp(Context c, boolean value) {
		updateBooleanPref(c, "showExternalSearchHelp", value);
	}

	public static boolean isBoldLyric(Context c) {
		// Bold, italic and centered lyrics all default to true when unset.
		return getBooleanPref(c, "boldLetter", true);
	}

	public static boolean isItalicLyric(Context c) {
		return getBooleanPref(c, "italicLetter", true);
	}

	public static boolean isCenterLyric(Context c) {
		return getBooleanPref(c, "centerLetter", true);
	}
}
