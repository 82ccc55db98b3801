/*
 * Robolectric tests for the song library as a user works it: browsing by artist in list and grid
 * views, reading a song, creating one by hand, editing, deleting songs and artists, and stepping
 * to a neighbouring artist. Each test seeds songs through Seed and then goes through the real
 * activities, starting from the home screen or from a song screen opened directly. Results are
 * checked on the widgets, in toasts, snackbars and dialogs, in the Intents each screen starts, and
 * in the database reached through Seed.data().
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.db.StatusData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySongsJobsTest {

	@Test
	public void browseMySongsByArtist() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", "C  G\nla la");
		Seed.song("Trio Serrano", "Baiao", "D\nle le");
		Seed.song("Outro", "Valsa", "E\nli li");
		RepertorioCifrasActivity home = Seed.home();
		Seed.drawer(home, R.id.nav_artist);
		ListView artists = home.findViewById(R.id.listViewCategory);
		// Two artists give three rows because row 0 is an all-songs entry, as the tap below
		// opening all three songs shows. The remaining rows are ordered Outro, then Trio Serrano.
		assertEquals(3, artists.getAdapter().getCount());

		Seed.tap(artists, 0);
		MusicListActivity all = Seed.next(home, MusicListActivity.class);
		assertEquals(3, ((ListView) all.findViewById(R.id.listViewListMusic)).getAdapter().getCount());

		Seed.tap(artists, 2);
		MusicListActivity songs = Seed.next(home, MusicListActivity.class);
		assertEquals("Trio Serrano", ((Toolbar) songs.findViewById(R.id.toolbar2)).getTitle());
		assertEquals(2, ((ListView) songs.findViewById(R.id.listViewListMusic)).getAdapter().getCount());
		// Switches the ViewSwitcher from the list to the grid. The grid's row 1 is Cantiga, since
		// Baiao sorts before it.
		songs.onChangeView(null);
		GridView grid = songs.findViewById(R.id.gridViewListMusic);
		assertEquals(grid, ((ViewSwitcher) songs.findViewById(R.id.switcherListMusic)).getCurrentView());
		Seed.tap(grid, 1);
		ShowMusicActivity song = Seed.next(songs, ShowMusicActivity.class);
		assertEquals(cantiga, song.getIntent().getLongExtra("idMusic", 0));
		// The song screen adds two newlines after the stored text, so "C  G\nla la" is shown as "C
		// G\nla la\n\n".
		assertEquals("C  G\nla la\n\n", ((TextView) song.findViewById(R.id.musicText)).getText().toString());

		// back on the list, both views (the hidden one too) are measured with the reloaded songs
		Seed.back(song, songs);
		View switcher = songs.findViewById(R.id.switcherListMusic);
		// Gives the switcher an exact width of 480 and a height of at most 800, so the measure
		// pass runs on the grid as well.
		switcher.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		assertEquals(2, grid.getAdapter().getCount());
	}

	/**
	 * Finds the Material snackbar's text view in the window's decor view and returns its text, or
	 * null when no snackbar is showing.
	 */
	static String snackbar(Activity activity) {
		TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
		return text == null ? null : text.getText().toString();
	}

	@Test
	public void readASong() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", "C  G\nla la");
		Seed.song("Outro", "Valsa", "E\nli li");
		ShowMusicActivity song = Seed.songScreen(cantiga);
		// A net step of one ends at a size of 19. The size is stored per song, so a freshly opened
		// screen uses it too.
		song.onIncreaseFont(null);
		song.onIncreaseFont(null);
		song.onDecreaseFont(null);
		assertEquals(19f, Seed.data().getFontSizeByMusicId(cantiga), 0);
		assertEquals(19f, ((TextView) Seed.songScreen(cantiga).findViewById(R.id.musicText)).getTextSize(), 0);
		// Twenty decreases stop at 8, which is the smallest size the screen allows.
		for (int i = 0; i < 20; i++) {
			song.onDecreaseFont(null);
		}
		assertEquals(8f, ((TextView) Seed.songScreen(cantiga).findViewById(R.id.musicText)).getTextSize(), 0);

		song.onYoutubeButton(null);
		// The search query is the artist and the song name joined by a space, with spaces encoded
		// as %20.
		assertEquals("http://www.youtube.com/results?search_query=Trio%20Serrano%20Cantiga",
				shadowOf(song).getNextStartedActivity().getDataString());

		// With no URL stored, the view action shows the urlInvalid snackbar. After C_URL is saved,
		// the same action opens that address.
		Seed.choose(song, R.string.buttonView);
		assertEquals(song.getString(R.string.urlInvalid), snackbar(song));
		ContentValues url = new ContentValues();
		url.put(StatusData.C_URL, "https://www.vagalume.com.br/trio-serrano/cantiga.html");
		Seed.data().updateMusic(cantiga, url);
		Seed.choose(song, R.string.buttonView);
		assertEquals("https://www.vagalume.com.br/trio-serrano/cantiga.html", shadowOf(song).getNextStartedActivity().getDataString());

		// Registers a fake activity that answers MEDIA_PLAY_FROM_SEARCH in the DEFAULT category,
		// so the play-on-app Intent resolves. Its query is "artist song".
		ComponentName player = new ComponentName("some.player", "some.player.Search");
		IntentFilter filter = new IntentFilter(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(song.getPackageManager()).addActivityIfNotPresent(player);
		shadowOf(song.getPackageManager()).addIntentFilterForActivity(player, filter);
		Seed.choose(song, R.string.playOnApp);
		Intent play = shadowOf(song).getNextStartedActivity();
		assertEquals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH, play.getAction());
		assertEquals("Trio Serrano Cantiga", play.getStringExtra(SearchManager.QUERY));
	}

	/**
	 * Entry 0 of the create chooser is a new song. Empty names are rejected, and an existing
	 * artist and name pair is refused as a duplicate. A new pair opens the editor, and after
	 * saving, the song screen opens from home.
	 */
	@Test
	public void createASongByHand() {
		Seed.song("Trio Serrano", "Cantiga", "C  G\nla la");
		RepertorioCifrasActivity home = Seed.home();
		Seed.drawer(home, R.id.nav_artist);
		Seed.choose(home, R.string.titleCreateItem);
		Seed.pick(0);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(home.getString(R.string.erroSongNameEmpty), Seed.toast());

		Seed.choose(home, R.string.titleCreateItem);
		Seed.pick(0);
		((EditText) Seed.dialog().findViewById(R.id.editTextArtistName)).setText("Trio Serrano");
		((EditText) Seed.dialog().findViewById(R.id.editTextMusicName)).setText("Cantiga");
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(home.getString(R.string.duplicatedMusic), Seed.toast());

		Seed.choose(home, R.string.titleCreateItem);
		Seed.pick(0);
		((EditText) Seed.dialog().findViewById(R.id.editTextArtistName)).setText("Trio Serrano");
		((EditText) Seed.dialog().findViewById(R.id.editTextMusicName)).setText("Moda nova");
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		EditMusicActivity edit = Seed.next(home, EditMusicActivity.class);
		((EditText) edit.findViewById(R.id.editTextMusic)).setText("Am\nnova letra");
		Seed.choose(edit, R.string.buttonSave);
		Seed.back(edit, home);
		ShowMusicActivity song = Seed.next(home, ShowMusicActivity.class);
		assertEquals("Moda nova", ((Toolbar) song.findViewById(R.id.toolbar2)).getTitle());
		assertEquals("Am\nnova letra\n\n", ((TextView) song.findViewById(R.id.musicText)).getText().toString());
	}

	@Test
	public void editASong() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", "C  G\nla la");
		Seed.song("Outro", "Valsa", "E\nli li");
		ShowMusicActivity song = Seed.songScreen(cantiga);

		Seed.choose(song, R.string.titleEditMusic);
		EditMusicActivity edit = Seed.next(song, EditMusicActivity.class);
		EditText text = edit.findViewById(R.id.editTextMusic);
		text.setText("D\n");
		// Puts the cursor after "D\n", so the paste is inserted there. The clipboard's CRLF
		// becomes LF, turning "la\r\nle" into "la\nle".
		text.setSelection(2);
		((ClipboardManager) edit.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("song", "la\r\nle"));
		Seed.choose(edit, R.string.paste);
		assertEquals("D\nla\nle", text.getText().toString());
		Seed.choose(edit, R.string.buttonSave);
		Seed.back(edit, song);
		assertEquals("D\nla\nle", Seed.data().getMusicTextById(cantiga));
		assertEquals("D\nla\nle\n\n", ((TextView) song.findViewById(R.id.musicText)).getText().toString());

		song.onEditMusic(null);
		edit = Seed.next(song, EditMusicActivity.class);
		((EditText) edit.findViewById(R.id.editTextMusic)).setText("mudou");
		Seed.choose(edit, R.string.buttonCancel);
		// Cancelling and then answering negative discards the edit. The toast confirms this, and
		// the stored text stays unchanged.
		Seed.answer(AlertDialog.BUTTON_NEGATIVE);
		Seed.back(edit, song);
		assertEquals(song.getString(R.string.cancelOperation), Seed.toast());
		assertEquals("D\nla\nle", Seed.data().getMusicTextById(cantiga));

		song.onEditMusic(null);
		edit = Seed.next(song, EditMusicActivity.class);
		((EditText) edit.findViewById(R.id.editTextMusic)).setText("salva no voltar");
		// Back on a changed text asks the saveQuestion, and a positive answer saves the text.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Seed.idle();
		assertEquals(edit.getString(R.string.saveQuestion), shadowOf(Seed.dialog()).getMessage());
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("salva no voltar", Seed.data().getMusicTextById(cantiga));
	}

	@Test
	public void deleteASongAndAnArtistWithItsSongs() {
		Seed.song("Trio Serrano", "Cantiga", "x");
		Seed.song("Trio Serrano", "Baiao", "x");
		long valsa = Seed.song("Outro", "Valsa", "x");
		long xote = Seed.song("Outro", "Xote", "x");
		RepertorioCifrasActivity home = Seed.home();
		Seed.drawer(home, R.id.nav_artist);
		ListView artists = home.findViewById(R.id.listViewCategory);
		Seed.tap(artists, 1);
		MusicListActivity songs = Seed.next(home, MusicListActivity.class);
		ListView list = songs.findViewById(R.id.listViewListMusic);
		// Row 0 of Outro's songs is Valsa; action 2 deletes it and leaves Xote.
		Seed.longPress(list, 0, 2);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(null, Seed.data().getMusicNameByMusicId(valsa));
		assertEquals("Xote", Seed.data().getMusicNameByMusicId(xote));

		// Deleting Trio Serrano (row 2) with its two songs leaves two artist rows. Of the three
		// remaining songs, only Xote stays, so the count is 1.
		Seed.longPress(artists, 2, 0);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, artists.getAdapter().getCount());
		assertEquals(1, Seed.data().getMusicQuantity());
	}

	@Test
	public void stepToThePreviousArtistFromItsSongs() {
		Seed.song("Trio Serrano", "Cantiga", "x");
		Seed.song("Outro", "Valsa", "x");
		RepertorioCifrasActivity home = Seed.home();
		Seed.drawer(home, R.id.nav_artist);
		Seed.tap((ListView) home.findViewById(R.id.listViewCategory), 2);
		MusicListActivity songs = Seed.next(home, MusicListActivity.class);
		// Asking for the previous artist from Trio Serrano (row 2) leads to Outro. That screen is
		// the next one started from home.
		songs.goToNextArtist(songs.getPosition(), MainActivity.DIRECTION_PREVIOUS);
		Seed.back(songs, home);
		MusicListActivity previous = Seed.next(home, MusicListActivity.class);
		assertEquals("Outro", ((Toolbar) previous.findViewById(R.id.toolbar2)).getTitle());
	}
}
