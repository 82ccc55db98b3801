/*
 * Runs the app's online song flows end to end against a SitesServer loaded from a catalog file:
 * artist search for each result source, the letter grid, pasted or shared page addresses for nine
 * site addresses, the indexed search screen, the top songs tabs, the no-network case and a page
 * the catalog lacks. The server's address reaches the app through the letras.sites system property
 * for the whole class. The app fetches in AsyncTasks, so each step is followed by await, which
 * idles the main looper and sleeps until a condition holds, or awaitStarted, which polls for the
 * next started intent. Results are then checked against rows in the app's StatusData. Row helpers
 * rebuild row views from list adapters to read titles and to click them.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import brasil.leonardo.letras.library.db.StatusData;
import stubs.sites.SitesServer;

/**
 * The jobs that search, fetch and save songs from the lyrics sites, against the sites stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SitesJobsTest {

	/**
	 * One server is shared by every test in the class and stopped once at the end.
	 */
	private static SitesServer sites;

	@BeforeClass
	public static void startSites() throws Exception {
		// Started before any test builds an activity, so the property is already set when the app
		// first reads it.
		sites = new SitesServer(Paths.get("stubs/sites/catalog.txt"), 0);
		System.setProperty("letras.sites", sites.address());
	}

	@AfterClass
	public static void stopSites() {
		// The property is cleared and the server stopped after the class, so other test classes
		// never see this address.
		System.clearProperty("letras.sites");
		sites.stop();
	}

	@Test
	public void searchAnArtistOnEachSourceAndOpenASong() throws Exception {
		GridResultActivity grid = Robolectric.buildActivity(GridResultActivity.class, new Intent().putExtra("searchType", 2)).setup().get();
		// ClickGratis is the source before any choice.
		search(grid, "ventura");
		// The song is fetched, saved under the default source's provider name and opened; its id
		// is kept to compare against later.
		long clickGratis = pickArtistAndSong(grid, "Clara Ventura", "Clara Ventura - Janela Aberta", "ClickGratis");
		// Taps the save button, the second child of the row's button group; the song was saved a
		// moment ago, so the duplicate message must appear.
		grid.onClickSave(((ViewGroup) ((ViewGroup) row(grid, "Clara Ventura - Janela Aberta")).getChildAt(1)).getChildAt(1));
		await(() -> grid.getString(R.string.duplicatedMusic).equals(dialogMessage()));

		// Switches the result source by dialog index and searches again; the same song is now
		// saved again, as a separate row under another provider.
		chooseSource(grid, 0);
		search(grid, "ventura");
		long vagalume = pickArtistAndSong(grid, "Clara Ventura", "Clara Ventura - Janela Aberta", "Vagalume");
		assertTrue(data().getMusicTextById(vagalume).contains("Deixei a janela aberta pro dia entrar"));

		// With the third source the song list shows the title twice, and the song opened must be
		// one of the two already saved, so no new id is made.
		chooseSource(grid, 2);
		search(grid, "ventura");
		tap(grid, "Clara Ventura");
		await(() -> titles(grid).equals(Arrays.asList("Janela Aberta", "Janela Aberta")));
		tap(grid, "Janela Aberta");
		long opened = awaitStarted(grid, ShowMusicActivity.class).getLongExtra("idMusic", 0);
		assertTrue(opened == clickGratis || opened == vagalume);
	}

	@Test
	public void pickALetterOrDigitsThenAnArtistAndASong() throws Exception {
		// The letter grid starts a result screen per cell; "C" lists one artist and "0-9" lists
		// the artist whose name starts with a digit.
		AZGridViewActivity az = Robolectric.buildActivity(AZGridViewActivity.class).setup().get();
		GridResultActivity letter = openLetter(az, "C");
		await(() -> titles(letter).equals(Arrays.asList("Clara Ventura")));
		GridResultActivity digits = openLetter(az, "0-9");
		await(() -> titles(digits).equals(Arrays.asList("4 Estações")));
		// A song reached from the digits cell is saved under the default source's provider name.
		pickArtistAndSong(digits, "4 Estações", "4 Estações - Sol de Janeiro", "ClickGratis");
	}

	@Test
	public void chooseASiteOrBringBackASongPageOfEachOfTheNineSites() throws Exception {
		// Each row holds the page address, the artist, the song name, the provider name it must be
		// saved under, and a line its lyric must contain.
		String[][] pages = {
				{ "https://m.vagalume.com.br/clara-ventura/janela-aberta.html", "Clara Ventura", "Janela Aberta", "Vagalume", "Deixei a janela aberta pro dia entrar" },
				{ "https://www.clickgratis.com.br/letras-de-musicas/banda-mare-alta/farol.html", "Banda Maré Alta", "Farol", "ClickGratis", "Acende o farol, meu bem, que é noite" },
				{ "https://www.letras.mus.br/trio-candeeiro/ave-do-rocado/", "Trio Candeeiro", "Ave do Roçado", "Fonte Externa", "Voou a ave branca por cima do roçado" },
				{ "https://www.letras.com/duo-serra-azul/estrada-de-terra/", "Duo Serra Azul", "Estrada de Terra", "Fonte Externa", "Na estrada de terra o cavalo sabe" },
				{ "https://www.letras.com.br/4-estacoes/sol-de-janeiro", "4 Estações", "Sol de Janeiro", "Fonte Externa", "O sol de janeiro acordou a cidade" },
				{ "https://www.lyricsmode.com/lyrics/c/clara-ventura/carta-sem-selo.html", "Clara Ventura", "Carta Sem Selo", "Fonte Externa", "Escrevi uma carta sem selo e sem data" },
				{ "https://www.metrolyrics.com/marcos-quintela/tarde-cinza.html", "Marcos Quintela", "Tarde Cinza", "Fonte Externa", "A tarde cinza pinta o prédio de frente" },
				{ "https://www.musica.com/letras.asp?letra=trio-candeeiro/forro-da-lamparina", "Trio Candeeiro", "Forró da Lamparina", "Fonte Externa", "Acende a lamparina que o forró vai começar" },
				{ "https://www.quedeletras.com/letra/banda-mare-alta/onda-grande.html", "Banda Maré Alta", "Onda Grande", "Fonte Externa", "Lá vem a onda grande, segura a mão" } };
		RepertorioCifrasActivity home = Robolectric.buildActivity(RepertorioCifrasActivity.class).setup().get();
		// A browser shares a page to the app as plain text, the way the pasted address is sent.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(home.getPackageName());
		// The manifest must route a plain-text ACTION_SEND to this package to BrowserShareActivity
		// first, since the pasted address travels that way.
		assertEquals(BrowserShareActivity.class.getName(), home.getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo.name);
		for (String[] page : pages) {
			// Each round opens the paste dialog afresh and types one address into it.
			externalSearch(home, home.getString(R.string.pasteURL));
			AlertDialog paste = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) paste.findViewById(R.id.editPasteURL)).setText(page[0]);
			paste.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The positive button hands the address to BrowserShareActivity, which the test builds
			// by hand from the recorded intent.
			Intent sent = awaitStarted(home, BrowserShareActivity.class);
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			BrowserShareActivity received = Robolectric.buildActivity(BrowserShareActivity.class, sent).setup().get();
			// The receiving screen fetches the page, saves the song and opens it; the id it opens
			// must be the one stored under the row's artist, song and provider.
			long id = awaitStarted(received, ShowMusicActivity.class).getLongExtra("idMusic", 0);
			assertEquals(id, data().getMusicIdByInformations(page[1], page[2], page[3]));
			assertTrue(page[0], data().getMusicTextById(id).contains(page[4]));
		}
		// The Vagalume mobile address is read from the www site.
		assertEquals("https://www.vagalume.com.br/clara-ventura/janela-aberta.html",
				data().getURLTextByMusicId(data().getMusicIdByInformations("Clara Ventura", "Janela Aberta", "Vagalume")));

		// Choosing a site entry instead opens that site's home page; null skips the class check
		// because the intent targets no screen of the app.
		externalSearch(home, "LyricsMode");
		assertEquals("http://www.lyricsmode.com", awaitStarted(home, null).getDataString());
	}

	@Test
	public void theSearchScreenFindsIndexedSongsAndOpensOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app, so the check proves the manifest sends
		// ACTION_SEARCH to SearchResultActivity.
		Intent query = new Intent(Intent.ACTION_SEARCH).setPackage(context.getPackageName()).putExtra(SearchManager.QUERY, "chuva");
		assertEquals(SearchResultActivity.class.getName(), context.getPackageManager().queryIntentActivities(query, 0).get(0).activityInfo.name);

		// The query matches one indexed title; tapping it fetches, saves and opens the song.
		SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class, query).setup().get();
		await(() -> searchTitles(found).equals(Arrays.asList("Trio Candeeiro - Cheiro de Chuva")));
		clickSearchRow(found, 0);
		long id = awaitStarted(found, ShowMusicActivity.class).getLongExtra("idMusic", 0);
		assertEquals(id, data().getMusicIdByInformations("Trio Candeeiro", "Cheiro de Chuva", "ClickGratis"));

		// A query with no match must show the no-results layout.
		SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "xyz")).setup().get();
		await(() -> none.findViewById(R.id.layoutSearchNoResults).getVisibility() == View.VISIBLE);
	}

	@Test
	public void topSongsListBothTabsAndOpenANewOrAStoredSong() throws Exception {
		RepertorioCifrasActivity home = Robolectric.buildActivity(RepertorioCifrasActivity.class).setup().get();
		RecyclerView list = home.findViewById(R.id.topSongRecycle);
		// The first tab lists six songs and the second tab five.
		assertEquals(6, list.getAdapter().getItemCount());
		((TabLayout) home.findViewById(R.id.tl_top_songs)).getTabAt(1).select();
		assertEquals(5, list.getAdapter().getItemCount());

		// The first row of the second tab is not stored yet, so home sends its page address as
		// EXTRA_TEXT to BrowserShareActivity, which saves and opens it.
		clickTopSong(list, 0);
		Intent sent = awaitStarted(home, BrowserShareActivity.class);
		assertEquals("https://www.clickgratis.com.br/letras-de-musicas/trio-candeeiro/cheiro-de-chuva.html", sent.getStringExtra(Intent.EXTRA_TEXT));
		BrowserShareActivity received = Robolectric.buildActivity(BrowserShareActivity.class, sent).setup().get();
		long id = awaitStarted(received, ShowMusicActivity.class).getLongExtra("idMusic", 0);
		assertEquals(id, data().getMusicIdByInformations("Trio Candeeiro", "Cheiro de Chuva", "ClickGratis"));

		// Tapping the same row again opens the song screen directly with the id saved the first
		// time.
		clickTopSong(list, 0);
		assertEquals(id, awaitStarted(home, ShowMusicActivity.class).getLongExtra("idMusic", 0));
	}

	@Test
	public void withoutNetworkTheArtistSearchSaysSo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network makes the artist search show the network message instead of
		// fetching.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GridResultActivity grid = Robolectric.buildActivity(GridResultActivity.class, new Intent().putExtra("searchType", 2)).setup().get();
		((EditText) grid.findViewById(R.id.searchText)).setText("ventura");
		grid.onClickSearch(null);
		await(() -> grid.getString(R.string.networkConnectionMessage).equals(dialogMessage()));
	}

	@Test
	public void aSongPageTheSitesLackShowsWhyNothingWasSaved() throws Exception {
		// A search-index row pointing at a page the catalog lacks; opening it must fail without
		// saving anything.
		ContentValues stale = new ContentValues();
		stale.put(StatusData.C_ID, 100);
		stale.put(StatusData.C_PROVIDER, 3);
		stale.put(StatusData.C_URL, "clara-ventura/cancao-perdida.html");
		stale.put(StatusData.C_MUSIC_NAME, "Clara Ventura - Canção Perdida");
		data().insertOrIgnoreSearchMusic(stale);
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "perdida")).setup().get();
		await(() -> searchTitles(search).size() == 1);
		clickSearchRow(search, 0);
		String url = "https://www.clickgratis.com.br/letras-de-musicas/clara-ventura/cancao-perdida.html";
		// The expected message joins the not-found text, a newline, the full page address, a blank
		// line and the check-address text.
		await(() -> (search.getString(R.string.externalSearchNotFound) + "\n" + url + "\n\n" + search.getString(R.string.verifyAdress))
				.equals(dialogMessage()));
		// Long.MIN_VALUE is what the lookup returns here when no song matches, so nothing was
		// saved.
		assertEquals(Long.MIN_VALUE, data().getMusicIdByInformations("Clara Ventura", "Canção Perdida", "ClickGratis"));
	}

	private static StatusData data() {
		return ((RepertorioCifrasApplication) RuntimeEnvironment.getApplication()).getStatusData();
	}

	/** Runs the main looper until done holds, while the app's AsyncTasks work in the background. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms sleeps, about ten seconds plus looper time; the condition is
		// checked before each idle, so one already true returns at once.
		for (int i = 0; i < 1000; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// On timeout the failure carries the latest dialog's message, which usually tells what the
		// app reported instead.
		fail("last dialog: " + dialogMessage());
	}

	/** The next activity started (by any screen), of the given class unless null. */
	private static Intent awaitStarted(android.app.Activity activity, Class<?> started) throws InterruptedException {
		// A one-element array lets the lambda keep the intent it polled; each poll removes an
		// intent from the queue, so the first one found is kept.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		if (started != null) {
			assertEquals(started.getName(), next[0].getComponent().getClassName());
		}
		return next[0];
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown or the latest one has no standard message view.
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Home search → external search → help → the given entry of the site list. */
	private static void externalSearch(RepertorioCifrasActivity home, String entry) {
		home.openSeachDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The entry is looked up in the Portuguese source array, so the label given must be one of
		// its strings exactly.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(
				Arrays.asList(home.getResources().getStringArray(R.array.sourcePtBr)).indexOf(entry));
	}

	private static void chooseSource(GridResultActivity grid, int item) {
		// Only opens the source dialog and picks an index; nothing else runs until the next
		// search.
		grid.openDialogChangeResultSource(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void search(GridResultActivity grid, String query) throws InterruptedException {
		((EditText) grid.findViewById(R.id.searchText)).setText(query);
		grid.onClickSearch(null);
		// Returns once the result list holds any row.
		await(() -> !titles(grid).isEmpty());
	}

	/** Taps the artist, then the song; returns the id of the song saved and opened. */
	private static long pickArtistAndSong(GridResultActivity grid, String artist, String song, String provider) throws InterruptedException {
		tap(grid, artist);
		await(() -> titles(grid).contains(song));
		tap(grid, song);
		long id = awaitStarted(grid, ShowMusicActivity.class).getLongExtra("idMusic", 0);
		// The song name is only the second part of the split, so titles holding a further " - "
		// are checked by their callers directly.
		String[] artistSong = song.split(" - ");
		assertEquals(id, data().getMusicIdByInformations(artistSong[0], artistSong[1], provider));
		return id;
	}

	private static List<String> titles(GridResultActivity grid) {
		List<String> titles = new ArrayList<String>();
		ListView list = grid.findViewById(R.id.listResult);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are rebuilt from the adapter with no view to reuse, and the title is the row's
			// first child.
			titles.add(((TextView) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(0)).getText().toString());
		}
		return titles;
	}

	private static View row(GridResultActivity grid, String title) {
		ListView list = grid.findViewById(R.id.listResult);
		// Rebuilds the row at the index of the title in the current list.
		return list.getAdapter().getView(titles(grid).indexOf(title), null, list);
	}

	private static void tap(GridResultActivity grid, String title) {
		ListView list = grid.findViewById(R.id.listResult);
		int position = titles(grid).indexOf(title);
		// Clicks with the rebuilt row, its position and the adapter's id, as a real tap on the
		// list would.
		list.performItemClick(row(grid, title), position, list.getAdapter().getItemId(position));
	}

	private static GridResultActivity openLetter(AZGridViewActivity az, String letter) throws InterruptedException {
		GridView grid = az.findViewById(R.id.gridView1);
		Adapter cells = grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			// Cells are matched on their adapter item, such as "C" or "0-9", not on the view's
			// text.
			if (cells.getItem(i).equals(letter)) {
				grid.performItemClick(cells.getView(i, null, grid), i, i);
			}
		}
		// The result screen is built from the intent the grid recorded; the letter's list loads
		// from there.
		return Robolectric.buildActivity(GridResultActivity.class, awaitStarted(az, GridResultActivity.class)).setup().get();
	}

	private static List<String> searchTitles(SearchResultActivity search) {
		List<String> titles = new ArrayList<String>();
		ListView list = search.findViewById(R.id.listResult);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The title is read from the row's title view, not from the row's first child as in
			// the grid rows.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.itemTitleSearchResul)).getText().toString());
		}
		return titles;
	}

	private static void clickSearchRow(SearchResultActivity search, int position) {
		ListView list = search.findViewById(R.id.listResult);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void clickTopSong(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// The recycler has no laid-out rows in the test, so a holder is created and bound by hand;
		// the click then runs the listener set during binding.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		holder.itemView.performClick();
	}

	@Test
	public void searchedAndSavedSongsComeInTheGivenOrder() {
		// Names are inserted out of order to show the sort comes from the query, not from
		// insertion.
		String[] names = { "Clara Ventura - Beira", "Clara Ventura - Aurora", "Clara Ventura - Cais" };
		for (int i = 0; i < names.length; i++) {
			ContentValues found = new ContentValues();
			found.put(StatusData.C_ID, i + 1);
			found.put(StatusData.C_PROVIDER, 3);
			found.put(StatusData.C_URL, "clara-ventura/" + i + ".html");
			found.put(StatusData.C_MUSIC_NAME, names[i]);
			data().insertOrIgnoreSearchMusic(found);
			// substring(16) drops the artist name plus " - ", 13 + 3 characters, leaving the song
			// name alone.
			Seed.song("Clara Ventura", names[i].substring(16), "x");
		}
		Cursor found = data().getAllBySearchSongNameIdName("ventura", StatusData.C_MUSIC_NAME);
		assertEquals(3, found.getCount());
		found.moveToFirst();
		// Sorted by name ascending, the first index row is "Aurora", not "Beira", the first
		// inserted.
		assertEquals("Clara Ventura - Aurora", found.getString(found.getColumnIndex(StatusData.C_MUSIC_NAME)));
		found.close();
		Cursor saved = data().getMusicOrArtistBySearchMusicName("ventura", StatusData.C_MUSIC_NAME + " desc");
		assertEquals(3, saved.getCount());
		saved.moveToFirst();
		// Sorted by name descending, the first saved song is "Cais".
		assertEquals("Cais", saved.getString(saved.getColumnIndex(StatusData.C_MUSIC_NAME)));
		saved.close();
	}

	@Test
	public void theRowButtonsViewASongOfAnArtistAndListTheSongsOfALetterArtist() throws Exception {
		GridResultActivity grid = Robolectric.buildActivity(GridResultActivity.class, new Intent().putExtra("searchType", 2)).setup().get();
		search(grid, "ventura");
		tap(grid, "Clara Ventura");
		await(() -> titles(grid).contains("Clara Ventura - Janela Aberta"));
		// Button 0 of a song row opens its page address with ACTION_VIEW.
		grid.onClickView(rowButton(grid, "Clara Ventura - Janela Aberta", 0));
		Intent view = awaitStarted(grid, null);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.clickgratis.com.br/letras-de-musicas/clara-ventura/janela-aberta.html", view.getDataString());

		GridResultActivity letter = openLetter(Robolectric.buildActivity(AZGridViewActivity.class).setup().get(), "C");
		await(() -> titles(letter).equals(Arrays.asList("Clara Ventura")));
		// Button 1 on an artist row of the letter grid lists that artist's songs.
		letter.onClickSave(rowButton(letter, "Clara Ventura", 1));
		await(() -> titles(letter).contains("Clara Ventura - Janela Aberta"));
	}

	@Test
	public void aSongTitleWithHyphensOpensThatSongAndIsSavedFromAnyPage() throws Exception {
		GridResultActivity grid = Robolectric.buildActivity(GridResultActivity.class, new Intent().putExtra("searchType", 2)).setup().get();
		search(grid, "serra");
		long earlier = pickArtistAndSong(grid, "Duo Serra Azul", "Duo Serra Azul - Estrada de Terra", "ClickGratis");
		// The title holds a further " - " inside the song name; it must open a new song, not the
		// one picked before.
		tap(grid, "Duo Serra Azul - Tico-tico - Ao Vivo");
		long opened = awaitStarted(grid, ShowMusicActivity.class).getLongExtra("idMusic", 0);
		assertTrue(opened != earlier);
		// The whole "Tico-tico - Ao Vivo" is kept as the song name.
		assertEquals(opened, data().getMusicIdByInformations("Duo Serra Azul", "Tico-tico - Ao Vivo", "ClickGratis"));

		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "https://www.metrolyrics.com/duo-serra-azul/tico-tico-ao-vivo.html");
		// The same song shared from another site's address is saved again under the
		// external-source provider name.
		BrowserShareActivity received = Robolectric.buildActivity(BrowserShareActivity.class, share).setup().get();
		long id = awaitStarted(received, ShowMusicActivity.class).getLongExtra("idMusic", 0);
		assertEquals(id, data().getMusicIdByInformations("Duo Serra Azul", "Tico-tico - Ao Vivo", "Fonte Externa"));
	}

	@Test
	public void theSearchIndexDialogClosesAlsoWhenLoadingEndsBeforeItShows() throws Exception {
		((RepertorioCifrasApplication) RuntimeEnvironment.getApplication()).updateSearchLastId();
		// updateSearchLastId runs first, so opening the screen starts an index update with its
		// loading dialog.
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
		// The loading ends before the main thread runs again.
		search.new UpdateSearchEngineTask().execute().get();
		// execute().get() blocks until the task ends before the main looper runs again; once it
		// does, the loading dialog must end hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theSiteSearchPageHandsItsHtmlBack() throws Exception {
		// The query extra is the term the site search page is opened with.
		WebViewResultActivity web = Robolectric.buildActivity(WebViewResultActivity.class, new Intent().putExtra("query", "farol")).setup().get();
		WebView page = web.findViewById(R.id.webViewResult);
		// The page script calls the object registered as HTMLOUT once the page has loaded.
		((WebViewResultActivity) shadowOf(page).getJavascriptInterface("HTMLOUT")).showHTML("<head></head>");
		shadowOf(Looper.getMainLooper()).idle();
		// Handing the HTML back must close the loading dialog.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	private static View rowButton(GridResultActivity grid, String title, int button) {
		// The row's second child is its group of buttons, and the index picks one of them.
		return ((ViewGroup) ((ViewGroup) row(grid, title)).getChildAt(1)).getChildAt(button);
	}
}
