/*
 * Drives the backup and import screens end to end under Robolectric. Songs and lists go into the
 * database through Seed. Each screen is reached through the home drawer and the dialog that
 * follows it, and document pickers are answered with Uris from PickedFolders. Results are read
 * from the database, from the zip written under files/backup, or from the import result list.
 * Background tasks run synchronously, and FileProvider's root cache is cleared around each test so
 * every test sees only its own folders. The screen field is set by exportAll and by the
 * zip-failure test, for checks made on the export screen afterwards.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import brasil.leonardo.letras.library.db.StatusData;
import brasil.leonardo.letras.library.util.PrefsUtils;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

	/**
	 * The application's StatusData is what assertions read, so they see what the screens stored
	 * through it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final StatusData data = ((RepertorioCifrasApplication) context).getStatusData();

	@Before
	public void setUp() {
		// The screens' background tasks run at once, on the main thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PickedFolders.install();
		// Also cleared before each test, so a cache filled by an earlier test class is dropped
		// too.
		forgetFileProviderRoots();
	}

	@After
	public void tearDown() {
		forgetFileProviderRoots();
	}

	/**
	 * FileProvider keeps, in a static, the folders of the first test that used it, while each test
	 * has its own: forgotten before and after each test that shares files.
	 */
	static void forgetFileProviderRoots() {
		// Reads FileProvider's private static field by its name and empties the map, so the next
		// Uri lookup builds its roots from this test's directories.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/** Home screen, drawer item, then an item of the dialog that follows. */
	static RepertorioCifrasActivity fromDrawer(int navItem, int dialogItem) {
		// setup() runs the whole start-up lifecycle. The menu item is then handed straight to
		// onNavigationItemSelected without opening the drawer.
		RepertorioCifrasActivity home = Robolectric.buildActivity(RepertorioCifrasActivity.class).setup().get();
		NavigationView drawer = home.findViewById(R.id.nav_view);
		home.onNavigationItemSelected(drawer.getMenu().findItem(navItem));
		// dialogItem is a list position in the latest alert dialog. As the tests use them, export
		// 0 is the full backup, 1 the partial one and 2 the restore; import 0 is a single file and
		// 1 a folder.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(dialogItem);
		// Runs what the click posted, so the started activity is recorded before the caller asks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Answers the picker the screen opened with a document; returns the screen started then. */
	static Intent pick(Activity screen, Uri document) {
		// The first read consumes the picker intent. receiveResult then feeds RESULT_OK with the
		// document as data back to the screen. The second read returns what the screen started in
		// reply, or null if it started nothing.
		Intent picker = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
		return shadowOf(screen).getNextStartedActivity();
	}

	private ExportMusicActivity screen;

	private File exportAll() {
		// Item 0 of the export dialog must open ExportMusicActivity.
		Intent export = shadowOf(fromDrawer(R.id.nav_export, 0)).getNextStartedActivity();
		assertEquals(ExportMusicActivity.class.getName(), export.getComponent().getClassName());
		// Idling the looper lets the work posted by the export screen finish before the folder is
		// listed.
		screen = Robolectric.buildActivity(ExportMusicActivity.class, export).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		File[] zips = new File(context.getFilesDir(), "backup").listFiles((dir, name) -> name.endsWith(".zip"));
		// Exactly one zip must exist, so a leftover or second zip fails here.
		assertEquals(1, zips.length);
		return zips[0];
	}

	private static File write(File folder, String name, String text) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** What the result list of an import screen shows: "file: message" per row. */
	private static List<String> results(Activity screen) {
		ListView list = screen.findViewById(R.id.listImportMusic);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView inflates each row anew, so the texts come from the adapter's data
			// and not from rows already on screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.itemRowResultImportFileName)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.itemRowResultImportMessage)).getText());
		}
		return rows;
	}

	private List<String> songsOf(String list) {
		List<String> names = new ArrayList<>();
		// Names come in the cursor's order, and tests compare that order.
		try (Cursor c = data.getAllMusicByListName(list)) {
			while (c.moveToNext()) names.add(c.getString(c.getColumnIndex(StatusData.C_MUSIC_NAME)));
		}
		return names;
	}

	private static List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipFile file = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(file.entries())) {
				names.add(entry.getName());
			}
		}
		return names;
	}

	@Test
	public void fullBackupIsListedSavedAndSharedOnceADay() throws Exception {
		// Two songs and one list give three zip entries: one per song and one "[List]-" entry
		// named after the list.
		long a = Seed.song("Trio Serrano", "Cantiga", "C  G\nla la");
		long b = Seed.song("Outro", "Valsa", "Am\nle le");
		Seed.list("Show", b, a);

		File zip = exportAll();
		assertEquals(zip.getName(), ((TextView) screen.findViewById(R.id.exportFileName)).getText().toString());
		List<String> names = entries(zip);
		assertEquals(3, names.size());
		assertTrue(names.contains("[List]-Show.cfs"));

		screen.findViewById(R.id.shareExport).performClick();
		// The click starts a chooser whose EXTRA_INTENT holds the share. Its stream Uri must read
		// back the zip's exact bytes.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/octet-stream", share.getType());
		try (InputStream in = context.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
			assertArrayEquals(Files.readAllBytes(zip.toPath()), in.readAllBytes());
		}
		// A second share on the same day starts nothing and shows the per-day subscription message
		// instead.
		screen.findViewById(R.id.shareExport).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(context.getString(R.string.subscriptionDayMessage), ShareAndPrintJobsTest.message());

		screen.findViewById(R.id.saveExport).performClick();
		Intent create = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
		assertEquals(zip.getName(), create.getStringExtra(Intent.EXTRA_TITLE));
		File saved = new File(context.getCacheDir(), "my-backup.zip");
		// The created document is a file Uri in the cache dir, and the screen must copy the zip
		// into it unchanged.
		shadowOf(screen).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void partialBackupIsForSubscribersAndBacksUpTheTicksKeptWhileScrolling() throws Exception {
		Seed.song("Zeca", "Um", "la");
		long ana = Seed.song("Ana", "Dois", "le");
		Seed.song("Beto", "Tres", "li");
		Intent partial = shadowOf(fromDrawer(R.id.nav_export, 1)).getNextStartedActivity();
		PartialBackupActivity choose = Robolectric.buildActivity(PartialBackupActivity.class, partial).setup().get();
		ListView list = choose.findViewById(R.id.seletiveBackupListView);

		// Row 0 shows the second seeded song, so the rows are not in insertion order.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ana", ((TextView) row.findViewById(R.id.itemRowArtistName)).getText().toString());
		row.findViewById(R.id.checkBox1).performClick();
		// scrolling: the row's view is reused for the last song, then for the first again
		row = list.getAdapter().getView(2, row, list);
		// The tick must follow the row position and not the recycled view: position 2 shows it
		// cleared, and position 0 shows it set again.
		assertFalse(((CheckBox) row.findViewById(R.id.checkBox1)).isChecked());
		row = list.getAdapter().getView(0, row, list);
		assertTrue(((CheckBox) row.findViewById(R.id.checkBox1)).isChecked());

		choose.findViewById(R.id.chooseSongButton).performClick();
		// Without a subscription the tap starts nothing and shows the subscription-only message.
		assertNull(shadowOf(choose).getNextStartedActivity());
		assertEquals(context.getString(R.string.subscriptionOnlyMessage), ShareAndPrintJobsTest.message());

		// With the monthly plan recorded, the same tap starts the export. The intent carries the
		// ticked id, narrowed to an int, in an Integer list under "songsIds".
		PrefsUtils.updateMontlyPlanPurchase(context, true);
		choose.findViewById(R.id.chooseSongButton).performClick();
		Intent export = shadowOf(choose).getNextStartedActivity();
		assertEquals(Arrays.asList((int) ana), export.getIntegerArrayListExtra("songsIds"));
		Robolectric.buildActivity(ExportMusicActivity.class, export).setup();
		File[] zips = new File(context.getFilesDir(), "backup").listFiles((dir, name) -> name.endsWith(".zip"));
		// A single entry, whose name begins with the song's artist and title joined by " - ".
		List<String> names = entries(zips[0]);
		assertEquals(1, names.size());
		assertTrue(names.get(0), names.get(0).startsWith("Ana - Dois - "));
	}

	@Test
	public void importsSongFilesAndAFolderWithAList() throws Exception {
		File picked = new File(context.getCacheDir(), "picked");
		// Header lines for artist and title, then a blank line, then the song text. The file name
		// becomes the song's source.
		File txt = write(picked, "cantiga.txt", "artista: Trio Serrano\nm\u00fasica: Cantiga\n\nC  G\nla la\n");
		Intent importing = pick(fromDrawer(R.id.nav_import, 0), PickedFolders.document(txt));
		Robolectric.buildActivity(ImportMusicActivity.class, importing).setup();
		long cantiga = data.getMusicIdByInformations("Trio Serrano", "Cantiga", "cantiga.txt");
		// Only the lines after the blank one are stored, with the trailing newline kept.
		assertEquals("C  G\nla la\n", data.getMusicTextById(cantiga));

		File folder = new File(context.getCacheDir(), "folder");
		folder.mkdirs();
		// A .cfs file is deflated text with a "artist - title" line, source, url, size and speed
		// lines, a blank line, then the song.
		try (DeflaterOutputStream out = new DeflaterOutputStream(new FileOutputStream(new File(folder, "valsa.cfs")))) {
			out.write("Outro - Valsa\nfonte: Minha autoria\nurl: \ntamanho: 22.0\nvelocidade: 30\n\nAm\nle le".getBytes("UTF-8"));
		}
		// A list file holds the list name on its first line, then one "artist | title | source"
		// line per song. The second song is never imported, so the list ends up with only the
		// first.
		write(folder, "[List]-Show.txt", "Show\nOutro | Valsa | Minha autoria\nTrio Serrano | Sumida | Minha autoria\n");
		// A file without song header lines is expected to be reported in the results, not
		// imported.
		write(folder, "notes.txt", "buy strings\n");
		RepertorioCifrasActivity home = fromDrawer(R.id.nav_import, 1);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(home).peekNextStartedActivity().getAction());
		ImportMusicActivity screen = Robolectric.buildActivity(ImportMusicActivity.class, pick(home, PickedFolders.tree(folder))).setup().get();

		long valsa = data.getMusicIdByInformations("Outro", "Valsa", "Minha autoria");
		// The tamanho line sets the font size, with 22.0 read as 22f.
		assertEquals(22f, data.getFontSizeByMusicId(valsa), 0f);
		assertEquals(Arrays.asList("Valsa"), songsOf("Show"));
		long show = data.getUserListIdByListName("Show");
		assertFalse(data.verifyIfMusicExistsInList(show, Long.MIN_VALUE));
		List<String> rows = results(screen);
		assertTrue(rows.toString(), rows.contains("notes.txt: " + context.getString(R.string.musicFirstLinesValidationError)));
		assertTrue(rows.toString(), rows.contains("[List]-Show.txt: " + context.getString(R.string.messageFileImported)));
	}

	@Test
	public void aFullBackupRestoredOnAnEmptyDatabaseGivesBackItsSongsAndLists() throws Exception {
		long a = Seed.song("Trio Serrano", "Cantiga", "C  G\nla la");
		long b = Seed.song("Outro", "Valsa", "Am\nle le");
		// A song with empty text. The export leaves it out and shows its error panel for it.
		long draft = Seed.song("Outro", "Rascunho", "");
		Seed.list("Show", b, draft, a);
		// a song imported from a .txt file, with its own size and speed
		ContentValues imported = new ContentValues();
		imported.put(StatusData.C_PROVIDER, "Cantiga.txt");
		imported.put(StatusData.C_FONT_SIZE, 20f);
		imported.put(StatusData.C_SCROLL_VELOCITY, 40);
		data.updateMusic(a, imported);
		// The restore picker is answered with this copy in the cache dir.
		File zip = Files.copy(exportAll().toPath(), new File(context.getCacheDir(), "backup.zip").toPath()).toFile();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.constraintExportErrorInformations).getVisibility());
		data.deleteAllUserList();
		data.deleteAllMusic();

		Intent restore = pick(fromDrawer(R.id.nav_export, 2), PickedFolders.document(zip));
		ImportZipedMusicActivity screen = Robolectric.buildActivity(ImportZipedMusicActivity.class, restore).setup().get();

		assertEquals(2, data.getMusicQuantity());
		// The restored song is found under source "Cantiga", not the stored "Cantiga.txt", and its
		// text gains a trailing newline.
		long cantiga = data.getMusicIdByInformations("Trio Serrano", "Cantiga", "Cantiga");
		assertEquals("C  G\nla la\n", data.getMusicTextById(cantiga));
		// The font size and scroll speed set on the song survive the round trip.
		assertEquals(20f, data.getFontSizeByMusicId(cantiga), 0f);
		assertEquals(40, data.getScrollVelocityByMusicId(cantiga));
		// the song without text was left out of the backup (shown in its error list), and its place in the list
		assertEquals(Arrays.asList("Valsa", "Cantiga"), songsOf("Show"));
		assertFalse(data.verifyIfMusicExistsInList(data.getUserListIdByListName("Show"), Long.MIN_VALUE));
		// Three result rows: the two songs and the list file.
		assertEquals(3, results(screen).size());
		// The temporary unpack folder must be gone once the restore ends.
		assertFalse(new File(context.getFilesDir(), "temp-import-cifras").exists());
	}

	@Test
	public void otherAppsOpenABackupZipOrASongFileInTheApp() throws Exception {
		Seed.song("Trio Serrano", "Cantiga", "C  G\nla la");
		File zip = Files.copy(exportAll().toPath(), new File(context.getCacheDir(), "backup.zip").toPath()).toFile();
		data.deleteAllMusic();
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(PickedFolders.document(zip), "application/zip");
		Intent send = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
				.putExtra(Intent.EXTRA_STREAM, PickedFolders.document(zip));
		File txt = write(new File(context.getCacheDir(), "picked"), "valsa.txt", "Outro - Valsa\n\nAm\nle le\n");
		Intent text = new Intent(Intent.ACTION_VIEW).setDataAndType(PickedFolders.document(txt), "text/plain");

		for (Intent intent : new Intent[] { view, send, text }) {
			// Each intent must resolve through the manifest to exactly one activity. That activity
			// is then made explicit and started with the intent.
			List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
			assertEquals(1, found.size());
			intent.setClassName(context, found.get(0).activityInfo.name);
			Robolectric.buildActivity((Class<Activity>) Class.forName(found.get(0).activityInfo.name), intent).setup();
			// Both zip intents restore the one backed-up song. The count is reset after each, so
			// the next intent starts from zero.
			if (intent != text) {
				assertEquals(1, data.getMusicQuantity());
				data.deleteAllMusic();
			}
		}
		// Here the artist and title share one line, and the file name becomes the source.
		assertEquals("Am\nle le\n", data.getMusicTextById(data.getMusicIdByInformations("Outro", "Valsa", "valsa.txt")));
	}

	/** A stream with nothing buffered yet, that hands out its text a few bytes at a time. */
	private static InputStream trickle(String text) {
		// available() returns 0 and each read gives at most 4 bytes, so a reader that trusts
		// available() or a single read gets part of the file. The 33-byte song below arrives in
		// nine reads: eight of 4 bytes and one of 1.
		return new FilterInputStream(new ByteArrayInputStream(text.getBytes())) {
			@Override
			public int available() {
				return 0;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 4));
			}
		};
	}

	@Test
	public void aSongFileThatArrivesInChunksIsImportedWholeAndOnce() throws Exception {
		String text = "Outro - Valsa\n\nAm\nle le\nDm\nli li\n";
		File txt = write(new File(context.getCacheDir(), "picked"), "valsa.txt", text);
		// Every open of the document Uri now yields a fresh trickling stream instead of the file.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(PickedFolders.document(txt), () -> trickle(text));
		ActivityController<ImportMusicActivity> importing = Robolectric.buildActivity(ImportMusicActivity.class,
				pick(fromDrawer(R.id.nav_import, 0), PickedFolders.document(txt))).setup();
		assertEquals("Am\nle le\nDm\nli li\n", data.getMusicTextById(data.getMusicIdByInformations("Outro", "Valsa", "valsa.txt")));

		// the user leaves the screen and comes back to it
		importing.pause().stop().restart().resume();
		// Coming back must not rerun the import, so the list still holds a single row for the
		// file.
		assertEquals(Arrays.asList("valsa.txt: " + context.getString(R.string.messageFileImported)), results(importing.get()));
	}

	@Test
	public void headerLinesAreReadWhereTheyAreAndABadNumberFailsOnlyItsFile() throws Exception {
		// Valsa has no fonte line, and its size is still read from the tamanho line.
		String valsa = "Outro - Valsa\nurl: \ntamanho: 22.0\nvelocidade: 30\n\nAm\nle le\n";
		// "22,5" with a comma is the bad number. Only moda fails; valsa still imports.
		String moda = "Outro - Moda\nfonte: Minha autoria\nurl: \ntamanho: 22,5\nvelocidade: 30\n\nC\nla\n";
		File folder = new File(context.getCacheDir(), "folder");
		write(folder, "valsa.txt", valsa);
		write(folder, "moda.txt", moda);
		ImportMusicActivity screen = Robolectric.buildActivity(ImportMusicActivity.class,
				pick(fromDrawer(R.id.nav_import, 1), PickedFolders.tree(folder))).setup().get();
		long id = data.getMusicIdByInformations("Outro", "Valsa", "valsa.txt");
		assertEquals("Am\nle le\n", data.getMusicTextById(id));
		assertEquals(22f, data.getFontSizeByMusicId(id), 0f);
		assertTrue(results(screen).contains("moda.txt: " + context.getString(R.string.musicImportingFatalError)));

		// the same files in a backup zip, with an entry of a short name, opened twice
		File zip = new File(context.getCacheDir(), "songs.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry "ab" is expected to come back as a file type error.
			for (String[] entry : new String[][] { { "valsa.cfs", valsa }, { "moda.cfs", moda }, { "ab", "x" } }) {
				out.putNextEntry(new ZipEntry(entry[0]));
				// Each entry's bytes are deflated on their own. finish() ends that stream without
				// closing the zip, which close() would do.
				DeflaterOutputStream cfs = new DeflaterOutputStream(out);
				cfs.write(entry[1].getBytes("UTF-8"));
				cfs.finish();
			}
		}
		ActivityController<ImportZipedMusicActivity> restoring = Robolectric.buildActivity(ImportZipedMusicActivity.class,
				new Intent(Intent.ACTION_VIEW).setDataAndType(PickedFolders.document(zip), "application/zip")).setup();
		// Pausing and resuming must not import the zip again, so there are still three rows.
		restoring.pause().resume();
		// From a zip, the source is the entry name.
		id = data.getMusicIdByInformations("Outro", "Valsa", "valsa.cfs");
		assertEquals("Am\nle le\n", data.getMusicTextById(id));
		assertEquals(22f, data.getFontSizeByMusicId(id), 0f);
		List<String> rows = results(restoring.get());
		assertEquals(3, rows.size());
		assertTrue(rows.toString(), rows.contains("valsa.cfs: " + context.getString(R.string.messageFileImported)));
		assertTrue(rows.toString(), rows.contains("moda.cfs: " + context.getString(R.string.musicImportingFatalError)));
		assertTrue(rows.toString(), rows.contains("ab: " + context.getString(R.string.musicImportingFileTypeError)));
	}

	/** Storage whose documents come without a display name. */
	public static class NamelessFolders extends PickedFolders {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Wraps every cursor from the parent provider so the display name column reads as
			// null, while other columns pass through.
			return new CursorWrapper(super.query(uri, projection, selection, selectionArgs, sortOrder)) {
				@Override
				public String getString(int column) {
					return Document.COLUMN_DISPLAY_NAME.equals(getColumnName(column)) ? null : super.getString(column);
				}
			};
		}
	}

	@Test
	public void documentsWithoutANameAreReportedAsNotSupported() throws Exception {
		// Registers the provider under its own authority. The tree Uri below uses the folder's
		// absolute path as its document id.
		Robolectric.setupContentProvider(NamelessFolders.class, "test.nameless");
		File folder = new File(context.getCacheDir(), "nameless");
		write(folder, "valsa.txt", "Outro - Valsa\n\nAm\n");
		write(folder, "[List]-Show.txt", "Show\nOutro | Valsa | valsa.txt\n");
		Uri tree = DocumentsContract.buildTreeDocumentUri("test.nameless", folder.getAbsolutePath());
		ImportMusicActivity screen = Robolectric.buildActivity(ImportMusicActivity.class,
				pick(fromDrawer(R.id.nav_import, 1), tree)).setup().get();
		// Both documents end up as a single row with an empty file name and the file type error.
		assertEquals(Arrays.asList(": " + context.getString(R.string.musicImportingFileTypeError)), results(screen));
	}

	@Test
	public void aBackupWhoseZipCannotBeBuiltShowsTheExportError() {
		// The two list names differ only by a slash versus a space. With them the zip cannot be
		// built, and the result text shows the zip error.
		long a = Seed.song("Trio Serrano", "Cantiga", "C  G\nla la");
		Seed.list("Rock/Pop", a);
		Seed.list("Rock Pop", a);
		Intent export = shadowOf(fromDrawer(R.id.nav_export, 0)).getNextStartedActivity();
		screen = Robolectric.buildActivity(ExportMusicActivity.class, export).setup().get();
		// Idling lets the export work finish before its result text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.musicExportingZipFatalError),
				((TextView) screen.findViewById(R.id.resultExportation)).getText().toString());
	}
}
