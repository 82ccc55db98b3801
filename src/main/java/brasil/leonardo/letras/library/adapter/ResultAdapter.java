/*
 * Cursor adapter of the app's lists and grids: each column named in from is shown in the view
 * with the id at the same index of to. Rows are inflated without attaching them to a parent, so
 * getView(position, null, null) also returns a complete row.
 */
package brasil.leonardo.letras.library.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class ResultAdapter extends SimpleCursorAdapter {

    /**
     * The cursor may be null; the lists get their rows later through changeCursor.
     */
    public ResultAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
    }
}
