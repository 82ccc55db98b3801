package brasil.leonardo.letras.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusDataTest {

	private final StatusData data = new StatusData(RuntimeEnvironment.getApplication());

	private long song(String artist, String name) {
		long id = data.getLatestMusicId() + 1;
		ContentValues values = new ContentValues();
		values.put(StatusData.C_ID, id);
		values.put(StatusData.C_ARTIST, artist);
		values.put(StatusData.C_MUSIC_NAME, name);
		values.put(StatusData.C_PROVIDER, "Minha autoria");
		values.put(StatusData.C_URL, "");
		values.put(StatusData.C_MUSIC, "C  G\nla la");
		data.insertOrIgnoreMusic(values);
		return id;
	}

	@Test
	public void storesASongAndFindsItByArtistAndByName() {
		long id = song("Trio Serrano", "Cantiga");
		song("Outro", "Valsa");
		assertEquals(id, data.getMusicIdByInformations("trio serrano", "Cantiga", "Minha autoria"));
		assertEquals(Long.MIN_VALUE, data.getMusicIdByInformations("Trio Serrano", "Valsa", "Minha autoria"));
		try (Cursor c = data.getAllMusicByArtist("Trio Serrano", true)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("Cantiga", c.getString(c.getColumnIndex(StatusData.C_MUSIC_NAME)));
		}
		assertEquals("C  G\nla la", data.getMusicTextById(id));
	}

	@Test
	public void aUserListKeepsItsSongsInOrder() {
		long a = song("A", "1"), b = song("B", "2"), c = song("C", "3");
		ContentValues list = new ContentValues();
		list.put(StatusData.C_ID, 1);
		list.put(StatusData.C_LIST_NAME, "Show");
		data.insertOrIgnorUserList(list);
		long listId = data.getUserListIdByListName("Show");
		data.inserMusinInUserList(listId, a);
		data.inserMusinInUserList(listId, b);
		data.inserMusinInUserList(listId, c);
		assertEquals("[1, 2, 3]", namesOf("Show"));
		data.updateListUser(listId, new long[] { c, a, b });
		assertEquals("[3, 1, 2]", namesOf("Show"));
		assertTrue(data.verifyIfMusicExistsInList(listId, a));
	}

	private String namesOf(String list) {
		java.util.List<String> names = new java.util.ArrayList<>();
		try (Cursor c = data.getAllMusicByListName(list)) {
			while (c.moveToNext()) names.add(c.getString(c.getColumnIndex(StatusData.C_MUSIC_NAME)));
		}
		return names.toString();
	}
}
