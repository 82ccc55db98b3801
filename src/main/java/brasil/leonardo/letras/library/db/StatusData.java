/*
 * Stores a song library in one local SQLite database. It holds songs with lyrics text and per-song
 * display settings, user lists with an ordered membership table, a full-text search table, and
 * audio file paths keyed by song. Most public methods get a database from the shared helper, run
 * one statement, and close it in a finally block. Methods that return a Cursor leave both the
 * cursor and the database open, so the caller must close the cursor. A batch insert into the
 * search table needs startInsert, then insertOrIgnoreSearchMusic(list, db), then finishInsert on
 * the same handle. The inner helper creates the schema and upgrades it.
 */
package brasil.leonardo.letras.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class StatusData {

	/**
	 * Column names shared by all tables. Some names, such as _id and music_name, are reused across
	 * tables, so joins must qualify them with a table name or alias.
	 */
	public static final String C_ID = "_id";
	public static final String C_ARTIST = "artist";
	public static final String C_MUSIC_NAME = "music_name";
	public static final String C_PROVIDER = "provider";
	public static final String C_URL = "url";
	public static final String C_MUSIC = "music";
	public static final String C_FONT_SIZE = "font_size";
	public static final String C_SCROLL_VELOCITY = "scroll_velocity";
	public static final String C_SONG_VERSION = "version";
	public static final String C_LIST_NAME = "list_name";
	public static final String C_ID_LIST_USER = "id_userlist";
	public static final String C_ID_MUSIC = "id_music";
	public static final String C_ORDER = "order_music";
	public static final String C_FILE_PATH = "filePath";

	private static final String TAG = StatusData.class.getSimpleName();

	/**
	 * The helper passes this name and version to SQLiteOpenHelper. Raising DB_VERSION triggers
	 * onUpgrade on devices that already have an older file.
	 */
	static final String DB_NAME = "repertorioletras.db";
	static final int DB_VERSION = 12;

	/**
	 * An aggregate expression used as a column. Without GROUP BY it always yields exactly one row,
	 * and that row holds NULL when the table is empty.
	 */
	private static final String MAX_ID_COL = "max(_id)";

	public static final String TABLE_MUSIC = "music";
	public static final String TABLE_USER_LIST = "userlist";
	public static final String TABLE_USER_LIST_MUSIC = "userlistmusic";
	public static final String TABLE_SEARCH_MUSIC = "searchmusic";
	public static final String TABLE_MUSIC_AUDIO = "musicaudio";

	/**
	 * Newest-first ordering, by descending id.
	 */
	private static final String GET_ALL_ORDER_BY = C_ID + " DESC";

	/**
	 * Projections passed to query(). The single-column arrays matter because the id-based getters
	 * read column 0.
	 */
	private static final String[] MAX_ID_COLUMNS = new String[] { MAX_ID_COL };
	private static final String[] DB_ID = new String[] { C_ID };
	private static final String[] DB_TEXT_MUSIC_COLUMNS = new String[] { C_MUSIC };
	private static final String[] DB_TEXT_MUSIC_NAME_COLUMNS = new String[] { C_MUSIC_NAME };
	private static final String[] DB_TEXT_PROVIDER_COLUMNS = new String[] { C_PROVIDER };
	private static final String[] DB_TEXT_ARTIST_COLUMNS = new String[] { C_ARTIST };
	private static final String[] DB__ARTIST_COLUMNS = new String[] { C_ID, C_ARTIST };
	private static final String[] DB_TEXT_USER_LIST_NAME_COLUMNS = new String[] { C_ID, C_LIST_NAME };
	private static final String[] DB_TEXT_URL_NAME_COLUMNS = new String[] { C_URL };
	private static final String[] DB_MUSIC_IDENTIFIER_COLUMNS = new String[] { C_ARTIST, C_MUSIC_NAME, C_PROVIDER };
	public static final String[] DB_MUSIC_NAME_IDENTIFIER_COLUMNS = new String[] { C_ID, C_MUSIC_NAME, C_PROVIDER, C_ARTIST };
	private static final String[] DB_MUSIC_NAME_ALL_COLUMN = new String[] { C_ID, C_ARTIST, C_MUSIC_NAME, C_PROVIDER, C_URL, C_MUSIC, C_FONT_SIZE, C_SCROLL_VELOCITY };
	private static final String[] DB_CURSOR_ARTIST_COLUMNS = new String[] { C_ID, C_ARTIST };
	private static final String[] DB_ID_USER_LIST = new String[] { C_ID_LIST_USER };
	private static final String[] DB_FILE_PATH = new String[] { C_FILE_PATH };
	private static final String[] DB_FONT_SIZE = new String[] { C_FONT_SIZE };
	private static final String[] DB_SCROLL_VELOCITY = new String[] { C_SCROLL_VELOCITY };

	/**
	 * The one helper per instance. Each get*Database call returns its connection, and close() here
	 * releases it.
	 */
	private final DBHelper dbHelperMusic;

	public StatusData(final Context context) {
		dbHelperMusic = new DBHelper(context);
		Log.i(TAG, "Initialized data");
	}

	public void close() {
		dbHelperMusic.close();
	}

	/**
	 * Adds a row to the music table. A row whose primary key already exists is silently skipped;
	 * see insertOrIgnore.
	 */
	public void insertOrIgnoreMusic(final ContentValues values) {
		insertOrIgnore(values, TABLE_MUSIC);
	}

	public void insertOrIgnorUserList(final ContentValues values) {
		insertOrIgnore(values, TABLE_USER_LIST);
	}

	public void insertOrIgnoreSearchMusic(final ContentValues values) {
		insertOrIgnore(values, TABLE_SEARCH_MUSIC);
	}

	public void insertOrIgnoreSearchMusic(final List<ContentValues> values, final SQLiteDatabase db) {
		insertOrIgnore(values, TABLE_SEARCH_MUSIC, db);
	}

	/**
	 * Computes the next audio id as the current maximum plus one, then writes it into the caller's
	 * ContentValues before inserting. For example, if the largest existing id is 4, the row gets
	 * 5. The read and the insert are separate database sessions.
	 */
	public void insertOrIgnoreMusicAudio(final ContentValues values) {
		long id = getLatestAudioMusicId();
		values.put(C_ID, ++id);
		insertOrIgnore(values, TABLE_MUSIC_AUDIO);
	}

	/**
	 * Appends a song to the end of a list. Its order value is one past the list's current highest
	 * order, so with orders 1 to 3 the new row gets 4.
	 */
	public void inserMusinInUserList(final long userListId, final long musicId) {
		final ContentValues music = new ContentValues();
		music.put(C_ID_LIST_USER, userListId);
		music.put(C_ID_MUSIC, musicId);
		music.put(C_ORDER, getLastOrderByListId(userListId) + 1);
		insertOrIgnore(music, TABLE_USER_LIST_MUSIC);
	}

	/**
	 * Single-row insert with CONFLICT_IGNORE. A constraint clash, such as a duplicate _id in a
	 * table with a primary key, drops the row instead of throwing, and the return value is not
	 * checked.
	 */
	private void insertOrIgnore(final ContentValues values, final String table) {
		Log.d(TAG, "insertOrIgnore on " + values);

		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Opens a writable database for a batch and turns off locking on that handle. The same handle
	 * must go to insertOrIgnoreSearchMusic(list, db) and then to finishInsert, which restores
	 * locking and closes it.
	 */
	public SQLiteDatabase startInsert() {
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();
		db.setLockingEnabled(false);
		return db;
	}

	public void finishInsert(SQLiteDatabase db) {
		db.setLockingEnabled(true);
		db.close();
	}

	// Batch insert inside a single transaction on a database opened with startInsert()
	private void insertOrIgnore(final List<ContentValues> values, final String table, SQLiteDatabase db) {

		// InsertHelper compiles one insert statement for the table and reuses it for every row.
		// Column indexes are looked up once before the loop.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, table);

		// All rows go in one transaction. If any row throws, setTransactionSuccessful is skipped
		// and endTransaction rolls back the whole batch.
		db.beginTransaction();

		final int idIndex = ih.getColumnIndex(C_ID);
		final int providerIndex = ih.getColumnIndex(C_PROVIDER);
		final int urlIndex = ih.getColumnIndex(C_URL);
		final int musicNameIndex = ih.getColumnIndex(C_MUSIC_NAME);

		try {

			for (ContentValues value : values) {
				ih.prepareForInsert();

				// Each ContentValues must hold _id and provider as Integer. A missing key yields
				// null, which fails when it is unboxed for bind; url and music_name may be null
				// strings.
				ih.bind(idIndex, (Integer) value.get(C_ID));
				ih.bind(providerIndex, (Integer) value.get(C_PROVIDER));
				ih.bind(urlIndex, (String) value.get(C_URL));
				ih.bind(musicNameIndex, (String) value.get(C_MUSIC_NAME));

				ih.execute();
			}

			db.setTransactionSuccessful();
		}
		finally {
			// Ends the transaction before releasing the compiled statement. The database itself
			// stays open for finishInsert.
			db.endTransaction();
			ih.close();
		}

	}

	public long getLatestMusicId() {
		return getLatestId(TABLE_MUSIC);
	}

	public long getLatestAudioMusicId() {
		return getLatestId(TABLE_MUSIC_AUDIO);
	}

	public long getLatestSearchMusicId() {
		return getLatestId(TABLE_SEARCH_MUSIC);
	}

	public long getLatestUserListId() {
		return getLatestId(TABLE_USER_LIST);
	}

	/**
	 * Reads max(_id) for a table. Long.MIN_VALUE is returned only if the cursor has no row.
	 * Because the aggregate always gives one row, an empty table reaches cursor.getLong on a NULL
	 * value.
	 */
	private long getLatestId(final String table) {
		long latestId = Long.MIN_VALUE;
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {

			final Cursor cursor = db.query(table, MAX_ID_COLUMNS, null, null, null, null, null);

			try {
				if (cursor.moveToNext()) {
					latestId = cursor.getLong(0);
				}
			}
			finally {
				cursor.close();
			}

		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return latestId;

	}

	/**
	 * Looks up a song id by artist, name and provider using LIKE. Matching is therefore
	 * case-insensitive for ASCII, and % or _ in the inputs act as wildcards. Returns the first
	 * match, or Long.MIN_VALUE if none.
	 */
	public long getMusicIdByInformations(final String artist, final String musicName, final String provider) {
		long musicId = Long.MIN_VALUE;
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {
			final Cursor cursor = db.query(TABLE_MUSIC, DB_ID, C_ARTIST + " like ? and " + C_MUSIC_NAME + " like ? and " + C_PROVIDER
					+ " like ?", new String[] { artist, musicName, provider }, null, null, null);

			try {
				if (cursor.moveToNext()) {
					musicId = cursor.getLong(0);
				}
			}
			finally {
				cursor.close();
			}

		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return musicId;
	}

	public Cursor getArtistByInitialLetter(final String letter) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// Uppercases the letter and appends %, so "a" becomes "A%". SQLite LIKE ignores ASCII case
		// by default, so lowercase artists match too. Distinct rows are grouped and ordered by
		// artist, giving one row per artist.
		Cursor cursor = db.query(true, TABLE_MUSIC, DB_CURSOR_ARTIST_COLUMNS, C_ARTIST + " like ?", new String[] { letter.toUpperCase() + "%" }, C_ARTIST, null, C_ARTIST, null);
		return cursor;
	}

	public Cursor getStatusUpdates() {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// Returns every music column of every song, newest id first. The caller owns the cursor.
		Cursor cursor = db.query(TABLE_MUSIC, null, null, null, null, null, GET_ALL_ORDER_BY);
		return cursor;
	}

	/**
	 * Shared single-value reader: it selects the given one-column projection for a row id and
	 * reads column 0 as a string. Returns null when no row has that id. The id is concatenated
	 * into the WHERE clause as a number.
	 */
	private String getTextById(final String table, final long id, final String[] columns) {
		String text = null;
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {
			final Cursor cursor = db.query(table, columns, C_ID + "=" + id, null, null, null, null);
			try {
				if (cursor.moveToNext()) {
					text = cursor.getString(0);
				}
			}
			finally {
				cursor.close();
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return text;
	}

	/**
	 * Same pattern as getTextById but reads a blob; null means no such row.
	 */
	private byte[] getBlobById(final String table, final long id, final String[] columns) {
		byte[] blob = null;
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {
			final Cursor cursor = db.query(table, columns, C_ID + "=" + id, null, null, null, null);
			try {
				if (cursor.moveToNext()) {
					blob = cursor.getBlob(0);
				}
			}
			finally {
				cursor.close();
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return blob;
	}

	/**
	 * Same pattern for integers. A missing row returns 0, which cannot be told apart from a stored
	 * 0.
	 */
	private int getIntById(final String table, final long id, final String[] columns) {
		int value = 0;
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {
			final Cursor cursor = db.query(table, columns, C_ID + "=" + id, null, null, null, null);
			try {
				if (cursor.moveToNext()) {
					value = cursor.getInt(0);
				}
			}
			finally {
				cursor.close();
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return value;
	}

	/**
	 * Same pattern for floats. A missing row returns 0.
	 */
	private float getFloatById(final String table, final long id, final String[] columns) {
		float value = 0;
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {
			final Cursor cursor = db.query(table, columns, C_ID + "=" + id, null, null, null, null);
			try {
				if (cursor.moveToNext()) {
					value = cursor.getFloat(0);
				}
			}
			finally {
				cursor.close();
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return value;
	}

	/**
	 * Lists all songs sorted by one column with Android's LOCALIZED collation, so ordering follows
	 * the device locale. A null column falls back to music_name; asc picks ASC or DESC.
	 */
	public Cursor getAllByColumn(final String[] columns, boolean asc, final String column) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		String col;
		if (column == null) {
			col = C_MUSIC_NAME;
		} else {
			col = column;
		}
		Cursor cursor;
		if (!asc) {
			cursor = db.query(TABLE_MUSIC, columns, null, null, null, null, col + " COLLATE LOCALIZED DESC");
		} else {
			cursor = db.query(TABLE_MUSIC, columns, null, null, null, null, col + " COLLATE LOCALIZED ASC");
		}
		return cursor;
	}

	public Cursor getAllArtist() {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// One row per artist through GROUP BY artist. The _id beside each artist comes from one of
		// that artist's songs, which gives CursorAdapter-style consumers the _id column they need.
		Cursor cursor = db.query(true, TABLE_MUSIC, DB__ARTIST_COLUMNS, null, null, C_ARTIST, null, C_ARTIST + " COLLATE LOCALIZED ", null);
		return cursor;
	}

	public Cursor getAllUserList() {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// One row per list name, sorted with the locale collation. Lists sharing a name collapse
		// to a single row.
		Cursor cursor = db.query(true, TABLE_USER_LIST, DB_TEXT_USER_LIST_NAME_COLUMNS, null, null, C_LIST_NAME, null, C_LIST_NAME + " COLLATE LOCALIZED ", null);
		return cursor;
	}

	public Cursor getAllMusic(boolean asc) {
		return getAllByColumn(DB_MUSIC_NAME_IDENTIFIER_COLUMNS, asc, null);
	}

	/**
	 * Same full columns as getAllMusicAllColumn, but sorted by artist instead of song name.
	 */
	public Cursor getAllMusicOrderArtist(boolean asc) {
		return getAllByColumn(DB_MUSIC_NAME_ALL_COLUMN, asc, C_ARTIST);
	}

	public Cursor getAllMusicAllColumn(boolean asc) {
		return getAllByColumn(DB_MUSIC_NAME_ALL_COLUMN, asc, null);
	}

	public Cursor getAllSongsNotInList(long userListId) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// Builds "songs whose id is not in (ids of songs joined to this list through
		// userlistmusic)", sorted by artist. The list id is the single bound parameter.
		StringBuilder buff = new StringBuilder().append("SELECT * FROM ").append(TABLE_MUSIC).append(" where ").append(TABLE_MUSIC).append(".").append(C_ID)
				.append(" not in ").append("(SELECT ").append(TABLE_MUSIC).append(".").append(C_ID).append(" FROM ").append(TABLE_MUSIC).append(" ").append(TABLE_MUSIC)
				.append(" INNER JOIN ").append(TABLE_USER_LIST_MUSIC).append(" listamusica on ").append(TABLE_MUSIC).append(".").append(C_ID).append("= listamusica.")
				.append(C_ID_MUSIC).append(" INNER JOIN ").append(TABLE_USER_LIST).append(" lista on lista.").append(C_ID).append("= listamusica.").append(C_ID_LIST_USER)
				.append(" where lista.").append(C_ID).append("=?) order by ").append(TABLE_MUSIC).append(".").append(C_ARTIST);

		Cursor cursor = db.rawQuery(buff.toString(), new String[] { String.valueOf(userListId) });
		return cursor;
	}

	public Cursor getSongsByIds(final List<Integer> ids, boolean asc) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		String order = C_MUSIC_NAME;
		if (!asc) {
			order += " DESC";
		}
		// Inlines the ids as a literal IN list; for example [3, 7] gives "_id in (3,7)". Sorted by
		// song name, descending when asc is false.
		Cursor cursor = db.query(TABLE_MUSIC, DB_MUSIC_NAME_ALL_COLUMN, C_ID + " in " + "(" + TextUtils.join(",", ids) + ")", null, null, null, order);
		return cursor;
	}

	public Cursor getAllMusicByArtist(final String artistName, boolean asc) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		String order = C_MUSIC_NAME;
		if (!asc) {
			order += " DESC";
		}
		// Filters by artist with LIKE and no added wildcards, so it is an exact, ASCII
		// case-insensitive match unless the name itself holds % or _.
		Cursor cursor = db.query(TABLE_MUSIC, DB_MUSIC_NAME_IDENTIFIER_COLUMNS, C_ARTIST + " like ?", new String[] { artistName }, null, null, order);
		return cursor;
	}

	public Cursor getAllMusicByListName(final String listName) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// Joins songs to their list membership and the list, selecting by list name and sorting by
		// the stored order_music. The result has columns from all three tables, so duplicate names
		// such as _id appear more than once.
		StringBuilder buff = new StringBuilder().append("SELECT * FROM ").append(TABLE_MUSIC).append(" ").append(TABLE_MUSIC).append(" INNER JOIN ")
				.append(TABLE_USER_LIST_MUSIC).append(" listamusica on ").append(TABLE_MUSIC).append(".").append(C_ID).append("= listamusica.").append(C_ID_MUSIC)
				.append(" INNER JOIN ").append(TABLE_USER_LIST).append(" lista on lista.").append(C_ID).append("= listamusica.").append(C_ID_LIST_USER).append(" where lista.")
				.append(C_LIST_NAME).append("=?order by ").append(C_ORDER);

		Cursor cursor = db.rawQuery(buff.toString(), new String[] { listName });
		return cursor;
	}

	/**
	 * Returns the highest order_music in a list; inserMusinInUserList adds one to it. For a list
	 * with no entries the aggregate row holds NULL, and that value is read through getLong.
	 */
	public Long getLastOrderByListId(final long userListId) {
		long lastOrder = Long.MIN_VALUE;
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {

			// The list id is bound as a string parameter. SQLite compares it against the int
			// column after type affinity conversion.
			StringBuilder builder = new StringBuilder().append("SELECT max(").append(C_ORDER).append(") FROM ").append(TABLE_USER_LIST_MUSIC).append(" lista where lista.")
					.append(C_ID_LIST_USER).append("=?");
			final Cursor cursor = db.rawQuery(builder.toString(), new String[] { String.valueOf(userListId) });

			try {
				if (cursor.moveToNext()) {
					lastOrder = cursor.getLong(0);
				}

			}
			finally {
				cursor.close();
			}

		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return lastOrder;
	}

	public Cursor getAllBySearchSongName(final String musicName) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// Strips single quotes and wraps the text in %, so "Don't" becomes "%Dont%". Matches
		// anywhere in the search table's music_name.
		Cursor cursor = db.query(TABLE_SEARCH_MUSIC, null, C_MUSIC_NAME + " LIKE ?", new String[] { "%" + musicName.replaceAll("'", "") + "%" }, null, null, null);
		return cursor;
	}

	public Cursor getAllBySearchSongNameIdName(final String musicName, final String order) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// The order string goes into ORDER BY as given, and null means unordered.
		Cursor cursor = db.query(TABLE_SEARCH_MUSIC, new String[] { C_ID, C_MUSIC_NAME, C_PROVIDER, C_URL }, C_MUSIC_NAME + " LIKE ?", new String[] { "%"
				+ musicName.replaceAll("'", "") + "%" }, null, null, order);
		return cursor;
	}

	/**
	 * Returns every row of the search table, unfiltered.
	 */
	public Cursor getAllBySearchSongName() {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		Cursor cursor = db.query(TABLE_SEARCH_MUSIC, null, null, null, null, null, null);
		return cursor;
	}

	public Cursor getMusicOrArtistBySearchMusicName(final String musicName) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// Substring match on either song name or artist with the same pattern for both; for
		// example "ana" matches "Banana" or an artist "Ana". Unlike the search-table queries,
		// quotes are kept.
		Cursor cursor = db
				.query(TABLE_MUSIC, DB_MUSIC_NAME_ALL_COLUMN, C_MUSIC_NAME + " like ? or " + C_ARTIST + " like ?", new String[] { "%" + musicName + "%", "%" + musicName
						+ "%" }, null, null, null);
		return cursor;
	}

	public Cursor getMusicOrArtistBySearchMusicName(final String musicName, final String order) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		Cursor cursor = db.query(TABLE_MUSIC, DB_MUSIC_NAME_ALL_COLUMN, C_MUSIC_NAME + " like ? or " + C_ARTIST + " like ?", new String[] { "%" + musicName + "%", "%"
				+ musicName + "%" }, null, null, order);
		return cursor;
	}

	/**
	 * The getters below read one column for a song id through the shared id-based helpers. A
	 * missing song yields null for text and 0 for numbers.
	 */
	public String getMusicTextById(long musicId) {
		return getTextById(TABLE_MUSIC, musicId, DB_TEXT_MUSIC_COLUMNS);
	}

	public String getArtistByMusicId(long music_id) {
		return getTextById(TABLE_MUSIC, music_id, DB_TEXT_ARTIST_COLUMNS);
	}

	public String getProviderTextByMusicId(long music_id) {
		return getTextById(TABLE_MUSIC, music_id, DB_TEXT_PROVIDER_COLUMNS);
	}

	public String getMusicNameByMusicId(long music_id) {
		return getTextById(TABLE_MUSIC, music_id, DB_TEXT_MUSIC_NAME_COLUMNS);
	}

	public String getURLTextByMusicId(final long musicId) {
		return getTextById(TABLE_MUSIC, musicId, DB_TEXT_URL_NAME_COLUMNS);
	}

	public float getFontSizeByMusicId(final long musicId) {
		return getFloatById(TABLE_MUSIC, musicId, DB_FONT_SIZE);
	}

	public int getScrollVelocityByMusicId(final long musicId) {
		return getIntById(TABLE_MUSIC, musicId, DB_SCROLL_VELOCITY);
	}

	/**
	 * True if any song has the same artist, name and provider under LIKE matching, which ignores
	 * ASCII case. It returns false from inside the try, and the finally still closes the database.
	 */
	public boolean verifyIfMusicExists(final ContentValues values) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {
			Cursor cursor = db.query(TABLE_MUSIC, DB_ID, C_ARTIST + " like ? and " + C_MUSIC_NAME + " like ? and " + C_PROVIDER + " like ?", new String[] {
					values.getAsString(C_ARTIST), values.getAsString(C_MUSIC_NAME), values.getAsString(C_PROVIDER) }, null, null, null);
			Long id = null;
			try {
				if (cursor.moveToNext()) {
					id = cursor.getLong(0);
				}
			}
			finally {
				cursor.close();
			}

			if (id == null) {
				return false;
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return true;
	}

	public boolean verifyIfMusicExistsInList(final Long listId, final Long musicId) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		try {
			// Both ids are concatenated into the WHERE clause. A null argument becomes the text
			// "null", which compares equal to nothing, so the result is false.
			Cursor cursor = db.query(TABLE_USER_LIST_MUSIC, DB_ID_USER_LIST, C_ID_MUSIC + " = " + musicId + " and " + C_ID_LIST_USER + " = " + listId, null, null, null, null);
			Long id = null;
			try {
				if (cursor.moveToNext()) {
					id = cursor.getLong(0);
				}
			}
			finally {
				cursor.close();
			}

			if (id == null) {
				return false;
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return true;
	}

	/**
	 * A list counts as existing when any list name matches under LIKE, so "Rock" and "rock" are
	 * treated as the same.
	 */
	public boolean verifyIfListExists(final ContentValues values) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		try {
			Cursor cursor = db.query(TABLE_USER_LIST, DB_ID, C_LIST_NAME + " like ?", new String[] { values.getAsString(C_LIST_NAME) }, null, null, null);
			Long id = null;
			try {
				if (cursor.moveToNext()) {
					id = cursor.getLong(0);
				}
			}
			finally {
				cursor.close();
			}

			if (id == null) {
				return false;
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return true;
	}

	/**
	 * Duplicate check for the search table uses only name and provider, not url or id.
	 */
	public boolean verifyIfSearchMusicExists(final ContentValues values) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		try {
			Cursor cursor = db.query(TABLE_SEARCH_MUSIC, DB_ID, C_MUSIC_NAME + " like ? and " + C_PROVIDER + " like ?", new String[] {
					values.getAsString(C_MUSIC_NAME), values.getAsString(C_PROVIDER) }, null, null, null);
			Long id = null;
			try {
				if (cursor.moveToNext()) {
					id = cursor.getLong(0);
				}
			}
			finally {
				cursor.close();
			}

			if (id == null) {
				return false;
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return true;
	}

	public Long getUserListIdByListName(final String listName) {

		return getIdByText(TABLE_USER_LIST, listName, C_LIST_NAME);
	}

	/**
	 * Returns an id only when exactly one row matches. Zero matches or several matches (for
	 * example two lists whose names differ only in ASCII case) both give null, so callers cannot
	 * tell which case occurred.
	 */
	private Long getIdByText(final String table, final String text, final String column) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {
			Cursor cursor = db.query(table, DB_ID, column + " like ?", new String[] { text }, null, null, null);

			try {

				if (cursor.getCount() == 0 || cursor.getCount() > 1) {
					return null;
				}

				cursor.moveToFirst();
				return cursor.getLong(0);

			}
			finally {
				cursor.close();
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Looks up by id_music, not by the audio row's own _id. If several audio rows exist for a
	 * song, the first row the cursor returns wins; an empty result gives null.
	 */
	public String getAudioFilePathByMusicId(final Long musicId) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {
			Cursor cursor = db.query(TABLE_MUSIC_AUDIO, DB_FILE_PATH, C_ID_MUSIC + " = " + musicId, null, null, null, null);

			try {

				if (cursor.getCount() == 0) {
					return null;
				}

				cursor.moveToFirst();
				return cursor.getString(0);

			}
			finally {
				cursor.close();
			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Updates only the keys present in values, on the row with this id, and returns the number of
	 * rows changed (0 if the id is absent).
	 */
	public int updateMusic(final Long musicId, final ContentValues values) {
		int update = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			update = db.update(TABLE_MUSIC, values, C_ID + "=" + musicId, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return update;
	}

	public int updateListName(final Long userListId, final ContentValues values) {
		int update = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			update = db.update(TABLE_USER_LIST, values, C_ID + "=" + userListId, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return update;
	}

	/**
	 * Keyed by id_music, so every audio row for that song receives the new values.
	 */
	public int updateMusicAudio(final Long musicId, final ContentValues values) {
		int update = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			update = db.update(TABLE_MUSIC_AUDIO, values, C_ID_MUSIC + "=" + musicId, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return update;
	}

	public int deleteMusic(final Long musicId) {
		return delete(TABLE_MUSIC, musicId);
	}

	/**
	 * Clears the list's membership rows before deleting the list itself, so no userlistmusic rows
	 * are left pointing at a removed list. The return value counts only list rows.
	 */
	public int deleteListUser(final Long listUserId) {
		deleteAllMusicOfUserList(listUserId);
		return delete(TABLE_USER_LIST, listUserId);
	}

	public void deleteArtist(final String artist) {
		deleteAllMusicOfArtist(artist);
	}

	/**
	 * Non-positive ids return 0 without deleting, and the finally still closes the database opened
	 * above. A null Long throws NullPointerException when unboxed.
	 */
	public int deleteMusicFromList(final Long userListId, final Long musicId) {
		int delete = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			if (userListId <= 0 || musicId <= 0) {
				return 0;
			}
			delete = db.delete(TABLE_USER_LIST_MUSIC, C_ID_LIST_USER + "=" + userListId + " and " + C_ID_MUSIC + "=" + musicId, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return delete;
	}

	public int deleteMusicAudioFromMusicId(final Long musicId) {
		int delete = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			// Unlike the other deletes, id 0 is allowed here; only negative ids are rejected.
			if (musicId <= -1) {
				return 0;
			}
			delete = db.delete(TABLE_MUSIC_AUDIO, C_ID_MUSIC + " = " + musicId, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return delete;
	}

	/**
	 * Rewrites order_music to follow the array's sequence, starting at 1. For example, [5, 2, 9]
	 * gives song 5 order 1, song 2 order 2 and song 9 order 3. Only songs already in the list are
	 * touched, and each update is a separate statement with no transaction.
	 */
	public void updateListUser(final long listUserId, final long[] musicsId) {
		int order = 1;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			for (long music : musicsId) {

				final ContentValues values = new ContentValues();
				values.put(C_ID_LIST_USER, listUserId);
				values.put(C_ID_MUSIC, music);
				values.put(C_ORDER, order++);
				db.update(TABLE_USER_LIST_MUSIC, values, C_ID_LIST_USER + "=" + listUserId + " and " + C_ID_MUSIC + "=" + music, null);

			}
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Generic delete by _id on any table name. Ids of 0 or below are rejected and return 0.
	 */
	public int delete(final String table, final Long id) {
		int delete = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			if (id <= 0) {
				return 0;
			}
			delete = db.delete(table, C_ID + "=" + id, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return delete;
	}

	public int deleteAllMusicOfUserList(final Long userListId) {
		int delete = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			if (userListId <= 0) {
				return 0;
			}
			delete = db.delete(TABLE_USER_LIST_MUSIC, C_ID_LIST_USER + "=" + userListId, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return delete;
	}

	/**
	 * A null artist deletes nothing and returns 0, but the database opened above is still closed
	 * on that branch. Matching uses LIKE, so all songs whose artist matches ignoring ASCII case
	 * are removed.
	 */
	public int deleteAllMusicOfArtist(final String artist) {
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();
		int delete = 0;
		if (artist != null) {
			try {
				delete = db.delete(TABLE_MUSIC, C_ARTIST + " like ?", new String[] { artist });
			}
			finally {
				if (db != null) {
					db.close();
				}
			}
		}
		else {
			if (db != null) {
				db.close();
			}
		}

		return delete;
	}

	public int deleteAllMusic() {
		int delete = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			delete = db.delete(TABLE_MUSIC, null, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return delete;
	}

	public int deleteAllUserList() {
		int delete = 0;
		SQLiteDatabase db = dbHelperMusic.getWritableDatabase();

		try {
			// Membership rows go first, then the lists. The return value is the number of lists
			// deleted.
			db.delete(TABLE_USER_LIST_MUSIC, null, null);
			delete = db.delete(TABLE_USER_LIST, null, null);
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return delete;
	}

	/**
	 * Counts rows by loading every id into a cursor and reading getCount, not by SELECT count(*).
	 */
	private int getCountTable(String table) {
		int count = 0;
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();

		try {

			final Cursor cursor = db.query(table, DB_ID, null, null, null, null, null);

			try {
				count = cursor.getCount();
			}
			finally {
				cursor.close();
			}

		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		return count;

	}

	public int getUserListQuantity() {
		return getCountTable(TABLE_USER_LIST);
	}

	public int getMusicQuantity() {
		return getCountTable(TABLE_MUSIC);
	}

	public Cursor getListsFromMusicId(final long musicId) {
		SQLiteDatabase db = dbHelperMusic.getReadableDatabase();
		// Distinct list ids that contain the song, sorted ascending. The caller closes the cursor.
		Cursor cursor = db.query(true, TABLE_USER_LIST_MUSIC, new String[] { C_ID_LIST_USER }, C_ID_MUSIC + " = ?", new String[] { String.valueOf(musicId) }, null,
				null, C_ID_LIST_USER, null);
		return cursor;
	}

	/**
	 * Inner class, so each instance is bound to its StatusData. It opens DB_NAME at DB_VERSION and
	 * builds or migrates the schema.
	 */
	class DBHelper extends SQLiteOpenHelper {

		Context context;
		final static String TAG = "DBHelper";

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public DBHelper(final Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet. It builds every table at the
		 * current layout, including font_size and scroll_velocity, so onUpgrade is not needed for
		 * fresh installs.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			createMusicTable(db);
			createUserListTable(db);
			createMusicAudioTable(db);
			createSearchMusicDatabase(db);
		}

		/**
		 * Each step is guarded by the version that introduced it, so steps accumulate. For
		 * example, a device on version 10 gets both new columns, and one on version 11 gets only
		 * scroll_velocity. Each ALTER must match what onCreate builds, or a fresh install and an
		 * upgraded one would differ.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			if (oldVersion < 11) {
				addFontSizeMusicTable(db);
			}
			if (oldVersion < 12) {
				addScrollVelocityMusicTable(db);
			}
		}

		private void createMusicTable(final SQLiteDatabase db) {
			// Song table. _id is declared "int primary key", and callers supply ids themselves.
			StringBuilder builder = new StringBuilder().append("create table ").append(TABLE_MUSIC).append(" (").append(C_ID).append(" int primary key, ").append(C_ARTIST)
					.append(" text, ").append(C_MUSIC_NAME).append(" text, ").append(C_PROVIDER).append(" text, ").append(C_URL).append(" text, ").append(C_MUSIC)
					.append(" text, ").append(C_FONT_SIZE).append(" float, ").append(C_SCROLL_VELOCITY).append(" int)");
			String sql = builder.toString();
			db.execSQL(sql);
			Log.d(TAG, "createMusicTable sql: " + sql);
		}

		private void createSearchMusicDatabase(final SQLiteDatabase db) {
			// Dropped first so that re-running creation replaces any existing search table.
			StringBuilder dropBuilder = new StringBuilder().append("DROP TABLE IF EXISTS ").append(TABLE_SEARCH_MUSIC);
			String dropSql = dropBuilder.toString();
			db.execSQL(dropSql);
			Log.d(TAG, "createSearchMusicDatabase sql: " + dropSql);
			// FTS4 virtual table for full-text search over song names. FTS4 ignores the declared
			// column types and constraints, keeping only the column names.
			StringBuilder createBuilder = new StringBuilder().append("create virtual table ").append(TABLE_SEARCH_MUSIC).append(" USING fts4(").append(C_ID)
					.append(" int primary key, ").append(C_PROVIDER).append(" int, ").append(C_URL).append(" text, ").append(C_MUSIC_NAME).append(" text)");
			String createSql = createBuilder.toString();
			db.execSQL(createSql);
			Log.d(TAG, "createSearchMusicDatabase sql: " + createSql);
		}

		private void createUserListTable(final SQLiteDatabase db) {
			// Drops and recreates both list tables together. userlistmusic has no key or
			// constraints, so duplicate membership rows are possible unless callers check with
			// verifyIfMusicExistsInList.
			StringBuilder dropUserList = new StringBuilder().append("DROP TABLE IF EXISTS ").append(TABLE_USER_LIST);
			db.execSQL(dropUserList.toString());
			StringBuilder dropUserListMusic = new StringBuilder().append("DROP TABLE IF EXISTS ").append(TABLE_USER_LIST_MUSIC);
			db.execSQL(dropUserListMusic.toString());
			StringBuilder createUserList = new StringBuilder().append("create table ").append(TABLE_USER_LIST).append(" (").append(C_ID).append(" int primary key, ")
					.append(C_LIST_NAME).append(" text)");
			db.execSQL(createUserList.toString());
			StringBuilder createUserListMusic = new StringBuilder().append("create table ").append(TABLE_USER_LIST_MUSIC).append(" (").append(C_ID_LIST_USER).append(" int, ")
					.append(C_ID_MUSIC).append(" int, ").append(C_ORDER).append(" int)");
			db.execSQL(createUserListMusic.toString());
		}

		private void createMusicAudioTable(final SQLiteDatabase db) {
			StringBuilder dropMusicAudio = new StringBuilder().append("DROP TABLE IF EXISTS ").append(TABLE_MUSIC_AUDIO);
			db.execSQL(dropMusicAudio.toString());
			// One row per stored audio file, linked to a song through id_music.
			StringBuilder createMusicAudio = new StringBuilder().append("create table ").append(TABLE_MUSIC_AUDIO).append(" (").append(C_ID).append(" int primary key, ")
					.append(C_ID_MUSIC).append(" int, ").append(C_FILE_PATH).append(" text)");
			db.execSQL(createMusicAudio.toString());
		}

		private void addFontSizeMusicTable(SQLiteDatabase db) {
			StringBuilder buff = new StringBuilder().append("ALTER TABLE ").append(TABLE_MUSIC).append(" ADD COLUMN ").append(C_FONT_SIZE).append(" float");
			String sql = buff.toString();
			db.execSQL(sql);
			Log.d(TAG, "addFontSizeMusicTable sql: " + sql);
		}

		private void addScrollVelocityMusicTable(SQLiteDatabase db) {
			StringBuilder buff = new StringBuilder().append("ALTER TABLE ").append(TABLE_MUSIC).append(" ADD COLUMN ").append(C_SCROLL_VELOCITY).append(" int");
			String sql = buff.toString();
			db.execSQL(sql);
			Log.d(TAG, "addScrollVelocityMusicTable sql: " + sql);
		}

		private void addSongVersionMusicTable(final SQLiteDatabase db) {
			// DEFAULT 1 fills the new column with 1 for existing rows.
			StringBuilder buff = new StringBuilder().append("ALTER TABLE ").append(TABLE_MUSIC).append(" ADD COLUMN ").append(C_SONG_VERSION).append(" int DEFAULT 1");
			String sql = buff.toString();
			db.execSQL(sql);
			Log.d(TAG, "addVersionMusicTable sql: " + sql);
		}

	}

}
