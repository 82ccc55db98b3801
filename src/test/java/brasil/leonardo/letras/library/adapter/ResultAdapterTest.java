package brasil.leonardo.letras.library.adapter;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasil.leonardo.letras.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultAdapterTest {

	@Test
	public void aCategoryRowBuiltWithoutParentHoldsTheNameAtChildOne() {
		MatrixCursor artists = new MatrixCursor(new String[] { BaseColumns._ID, "_artist" });
		artists.addRow(new Object[] { 1, "Trio Serrano" });
		artists.addRow(new Object[] { 2, "Zeca Viola" });
		ResultAdapter adapter = new ResultAdapter(RuntimeEnvironment.getApplication(), R.layout.rowcategory, artists,
				new String[] { "_artist" }, new int[] { R.id.itemRowCategory });

		LinearLayout row = (LinearLayout) adapter.getView(1, null, null);
		assertEquals("Zeca Viola", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals(2, adapter.getItemId(1));
	}
}
