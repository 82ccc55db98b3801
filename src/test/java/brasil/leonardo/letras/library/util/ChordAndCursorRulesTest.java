package brasil.leonardo.letras.library.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChordAndCursorRulesTest {

	private static final String SONG = "\n  \n(Intro: A D)\nA  D\nla la\n\n \n  (x2)  \n(A) D\n\nfim\n";

	@Test
	public void thePlayerHidesExtraInfoAndCollapsesOrDropsBlankLines() {
		// player with both options: no parenthesised lines, no blank lines
		assertEquals("A  D\nla la\n(A) D\nfim\n", ChordUtil.hideInformations(SONG, false, true, true));
		// extra info only: leading blank lines dropped, runs of blank lines kept as one
		assertEquals("A  D\nla la\n\n(A) D\n\nfim\n", ChordUtil.hideInformations(SONG, false, true, false));
		// print with "hide blank lines": the extra info stays
		assertEquals("(Intro: A D)\nA  D\nla la\n  (x2)  \n(A) D\nfim\n", ChordUtil.hideInformations(SONG, false, false, true));
	}

	@Test
	public void removeBlankLineKeepsOneBetweenTextsWhileRemoveAllBlankLineKeepsNone() {
		assertEquals(Arrays.asList("a", " ", "b", ""), ChordUtil.removeBlankLine(Arrays.asList("", "a", " ", "", "b", "", "\t")));
		assertEquals(Arrays.asList("a", "b"), ChordUtil.removeAllBlankLine(Arrays.asList("", "a", " ", "", "b", "", "\t")));
	}

	@Test
	public void theCheckboxRowsFollowTheListsAndTickOnlyTheSongsLists() {
		MatrixCursor all = new MatrixCursor(new String[] { BaseColumns._ID, "list_name" });
		all.addRow(new Object[] { 7, "Missa" });
		all.addRow(new Object[] { 2, "Ensaio" });
		all.addRow(new Object[] { 5, "Show" });
		MatrixCursor inLists = new MatrixCursor(new String[] { BaseColumns._ID, "id_userlist" });
		inLists.addRow(new Object[] { 1, 5 });
		inLists.addRow(new Object[] { 2, 7 });
		all.moveToLast();
		inLists.moveToFirst();

		Cursor rows = CursorUtil.getCheckboxCursor(all, inLists, BaseColumns._ID, "list_name", "id_userlist");
		assertEquals(3, rows.getCount());
		long[] ids = { 7, 2, 5 };
		String[] names = { "Missa", "Ensaio", "Show" };
		int[] checked = { 1, 0, 1 };
		for (int i = 0; i < 3; i++) {
			rows.moveToPosition(i);
			assertEquals(ids[i], rows.getLong(0));
			assertEquals(names[i], rows.getString(rows.getColumnIndexOrThrow("list_name")));
			assertEquals(checked[i], rows.getInt(rows.getColumnIndexOrThrow(CursorUtil.CHECKED_COLUMN)));
		}
	}
}
