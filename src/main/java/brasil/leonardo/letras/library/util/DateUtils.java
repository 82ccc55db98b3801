package brasil.leonardo.letras.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The timestamps are digits only, so they can go into file names.
 */
public class DateUtils {

	/**
	 * True when the date falls on the current day, in the device's time zone.
	 */
	public static boolean isToday(Date date) {
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The current time as yyyyMMddHHmmss.
	 */
	public static String getTimestampSecontString() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * The current time as yyyyMMddHHmmssSSS.
	 */
	public static String getTimestampMilisecondString() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}
}
