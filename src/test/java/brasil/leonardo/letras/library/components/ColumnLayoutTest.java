package brasil.leonardo.letras.library.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColumnLayoutTest {

	@Test
	public void aLongSongFillsColumnsInOrderAndSpillsToTheNextPage() {
		Context context = RuntimeEnvironment.getApplication();
		StringBuilder lyric = new StringBuilder();
		for (int i = 1; i <= 200; i++) lyric.append("verso ").append(i).append("\n");
		SpannableString text = new SpannableString(lyric.toString());

		// the print adapter's settings for a Letter page (576 x 792 points) in 2 columns
		ColumnLayout columns = new ColumnLayout(context);
		columns.setText(text);
		columns.setTextSize(14);
		columns.setSpacing(20);
		columns.setTypeFace(null, Typeface.NORMAL);
		columns.setPadding(20, 20, 20, 20);
		columns.setColumnWidth(258);
		List<Layout> layouts = columns.createLayouts(576, 792);

		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < layouts.size(); i++) {
			Layout column = layouts.get(i);
			// the bottom of the column's last written line (a closing newline adds an empty one)
			int bottom = column.getLineBottom(column.getLineForOffset(column.getText().length() - 1));
			assertTrue(bottom <= 792 - 40);
			if (i < layouts.size() - 1) {
				// a column is filled up to the page: one more line would not fit
				assertTrue(bottom + column.getLineBottom(0) > 792 - 40);
			}
			joined.append(column.getText());
		}
		assertEquals(lyric.toString(), joined.toString());
		// only 2 columns of 258 points fit across the page, so the print adapter puts the 3rd on page 2
		assertTrue(layouts.size() > 2);
	}
}
