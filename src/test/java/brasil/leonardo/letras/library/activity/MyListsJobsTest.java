/*
 * Robolectric tests that drive the user's song lists through the real screens and check the
 * outcome both on screen and in the database. They cover creating a list and filling it,
 * reordering it, adding songs from a long press and from the song screen, taking songs out and
 * adding them back, renaming, deleting, and a database-only check on removing one link. Each test
 * seeds its own songs and lists through Seed first, then opens the home screen. The `names` helper
 * turns whatever a list screen shows into one comparable string.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import brasil.leonardo.letras.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyListsJobsTest {

	/**
	 * Joins the music_name column of every adapter row with single spaces and trims the trailing
	 * one, so three rows read "Um Dois Tres"; an empty list gives an empty string.
	 */
	private static String names(MusicListActivity list) {
		ListView view = list.findViewById(R.id.listViewListMusic);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) view.getAdapter().getItem(i);
			names.append(c.getString(c.getColumnIndex("music_name"))).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * With no list yet, the home screen shows the create-list panel, and a new list leads straight
	 * into choosing its songs.
	 */
	@Test
	public void createFillOpenAndOrderAList() {
		Seed.song("A", "Um", "x");
		Seed.song("B", "Dois", "x");
		Seed.song("C", "Tres", "x");
		RepertorioCifrasActivity home = Seed.home();
		Seed.drawer(home, R.id.nav_myList);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutCreateList).getVisibility());
		Seed.choose(home, R.string.titleCreateItem);
		((EditText) Seed.dialog().findViewById(R.id.editTextNameList)).setText("Show");
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		ChooseSongsActivity choose = Seed.next(home, ChooseSongsActivity.class);
		ListView songs = choose.findViewById(R.id.seletiveBackupListView);
		assertEquals(3, songs.getAdapter().getCount());
		// Ticks all three rows. This relies on the ListView having laid out one child per song,
		// which the count check above confirms.
		for (int i = 0; i < 3; i++) {
			((CheckBox) songs.getChildAt(i).findViewById(R.id.checkBox1)).performClick();
		}
		choose.findViewById(R.id.chooseSongButton).performClick();
		Seed.back(choose, home);
		MusicListActivity list = Seed.next(home, MusicListActivity.class);
		assertEquals("Um Dois Tres", names(list));

		ListView view = list.findViewById(R.id.listViewListMusic);
		// The expected orders pin down each long-press action, starting from Um Dois Tres: row 0
		// with 3 moves Um down one place, row 1 with 2 moves Um back to the top, row 2 with 4
		// moves Tres to the top, and row 0 with 5 moves Tres to the end.
		Seed.longPress(view, 0, 3);
		assertEquals("Dois Um Tres", names(list));
		Seed.longPress(view, 1, 2);
		assertEquals("Um Dois Tres", names(list));
		Seed.longPress(view, 2, 4);
		assertEquals("Tres Um Dois", names(list));
		Seed.longPress(view, 0, 5);
		assertEquals("Um Dois Tres", names(list));

		Seed.choose(list, R.string.titleOrderList);
		OrderListActivity order = Seed.next(list, OrderListActivity.class);
		ListView rows = Seed.dialog().findViewById(R.id.listOrder);
		// Moves the first row of the order dialog down one place. The change is only seen on the
		// list once the dialog is confirmed and the order screen is left.
		order.onDownOrderListUp(rows.getChildAt(0));
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		Seed.back(order, list);
		assertEquals("Dois Um Tres", names(list));

		// The duplicate check ignores case, so "show" clashes with the existing "Show". The dialog
		// stays open after the toast so the name can be corrected.
		Seed.choose(home, R.string.titleCreateItem);
		((EditText) Seed.dialog().findViewById(R.id.editTextNameList)).setText("show");
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(home.getString(R.string.messageListDuplicated), Seed.toast());
		assertTrue(Seed.dialog().isShowing());
	}

	@Test
	public void addASongToListsFromItsLongPressAndFromTheSongScreen() {
		long um = Seed.song("A", "Um", "x");
		Seed.song("B", "Dois", "x");
		long show = Seed.list("Show");
		long ensaio = Seed.list("Ensaio");
		RepertorioCifrasActivity home = Seed.home();
		Seed.drawer(home, R.id.nav_artist);
		Seed.tap((ListView) home.findViewById(R.id.listViewCategory), 0);
		MusicListActivity all = Seed.next(home, MusicListActivity.class);
		// Row 1 of the all-songs view holds Um, and picking entry 1 adds it to Show, as the
		// assertion below confirms.
		Seed.longPress((ListView) all.findViewById(R.id.listViewListMusic), 1, 1);
		Seed.pick(1);
		assertTrue(Seed.data().verifyIfMusicExistsInList(show, um));

		Seed.tap((ListView) all.findViewById(R.id.listViewListMusic), 1);
		ShowMusicActivity song = Seed.next(all, ShowMusicActivity.class);
		Seed.choose(song, R.string.addInList);
		// Picking entry 1 again takes Um out of Show, which already held it, so each pick toggles
		// membership rather than only adding.
		Seed.pick(0);
		Seed.pick(1);
		assertTrue(Seed.data().verifyIfMusicExistsInList(ensaio, um));
		assertFalse(Seed.data().verifyIfMusicExistsInList(show, um));
	}

	@Test
	public void removeAddBackRenameAndDeleteAList() {
		long um = Seed.song("A", "Um", "x");
		long dois = Seed.song("B", "Dois", "x");
		long show = Seed.list("Show", um, dois);
		RepertorioCifrasActivity home = Seed.home();
		Seed.drawer(home, R.id.nav_myList);
		ListView lists = home.findViewById(R.id.listViewCategory);
		Seed.tap(lists, 0);
		MusicListActivity list = Seed.next(home, MusicListActivity.class);
		// Removing a song from a list drops only the link; the song itself still exists, as the
		// name lookup on the following lines shows.
		Seed.longPress((ListView) list.findViewById(R.id.listViewListMusic), 0, 1);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Dois", names(list));
		assertEquals("Um", Seed.data().getMusicNameByMusicId(um));
		Seed.choose(list, R.string.titleAddSongsInList);
		ChooseSongsActivity choose = Seed.next(list, ChooseSongsActivity.class);
		((ListView) choose.findViewById(R.id.seletiveBackupListView)).getChildAt(0).findViewById(R.id.checkBox1).performClick();
		choose.findViewById(R.id.chooseSongButton).performClick();
		Seed.back(choose, list);
		assertEquals(list.getString(R.string.messageAddMusicsInListSucess), Seed.toast());
		assertEquals("Dois Um", names(list));

		Seed.longPress(lists, 0, 1);
		((EditText) Seed.dialog().findViewById(R.id.editTextNameList)).setText("Show de sabado");
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		// Renaming keeps the list's id.
		assertEquals(show, (long) Seed.data().getUserListIdByListName("Show de sabado"));

		// Once the last list is deleted, the create-list panel shows again.
		Seed.longPress(lists, 0, 0);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, Seed.data().getAllUserList().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutCreateList).getVisibility());
	}

	@Test
	public void removingASongFromAListTakesOnlyThatLink() {
		long um = Seed.song("A", "Um", "x");
		Seed.song("B", "Dois", "x");
		long tres = Seed.song("C", "Tres", "x");
		long show = Seed.list("Show", um, tres);
		long ensaio = Seed.list("Ensaio", tres);
		// Returns 1 because exactly one link row is deleted; Tres remains in Ensaio and Um remains
		// in Show.
		assertEquals(1, Seed.data().deleteMusicFromList(show, tres));
		assertFalse(Seed.data().verifyIfMusicExistsInList(show, tres));
		assertTrue(Seed.data().verifyIfMusicExistsInList(show, um));
		assertTrue(Seed.data().verifyIfMusicExistsInList(ensaio, tres));
	}
}
