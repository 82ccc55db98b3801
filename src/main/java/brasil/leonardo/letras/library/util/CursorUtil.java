package brasil.leonardo.letras.library.util;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.HashSet;
import java.util.Set;

public class CursorUtil {

	public static final String CHECKED_COLUMN = "checked";

	/**
	 * Builds the rows of a checkbox list: one row per row of all, in the same order, with its id,
	 * its label and CHECKED_COLUMN = 1 when the id is among the checkedIdColumn values of checked,
	 * 0 otherwise.
	 */
	public static MatrixCursor getCheckboxCursor(Cursor all, Cursor checked, String idColumn, String labelColumn, String checkedIdColumn) {
		Set<Long> checkedIds = new HashSet<Long>();
		int checkedIdIndex = checked.getColumnIndexOrThrow(checkedIdColumn);
		checked.moveToPosition(-1);
		while (checked.moveToNext()) {
			checkedIds.add(checked.getLong(checkedIdIndex));
		}

		MatrixCursor result = new MatrixCursor(new String[] { idColumn, labelColumn, CHECKED_COLUMN });
		int idIndex = all.getColumnIndexOrThrow(idColumn);
		int labelIndex = all.getColumnIndexOrThrow(labelColumn);
		all.moveToPosition(-1);
		while (all.moveToNext()) {
			long id = all.getLong(idIndex);
			result.addRow(new Object[] { id, all.getString(labelIndex), checkedIds.contains(id) ? 1 : 0 });
		}
		return result;
	}
}
