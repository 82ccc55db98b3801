package brasil.leonardo.letras.library.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into columns for printing: every Layout returned holds the lines that fit the
 * page height minus the top and bottom padding, and the text goes on in the next one. Sizes are
 * in the page's units (PDF points). Where the columns go on a page is up to the caller.
 */
public class ColumnLayout {

	private SpannableString text;
	private int textSize;
	private Typeface typeface;
	private int style;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int columnWidth;

	public ColumnLayout(Context context) {
	}

	public void setText(SpannableString text) {
		this.text = text;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * The gap between columns is left by the caller when it places them, so it does not change
	 * how the text is split.
	 */
	public void setSpacing(int spacing) {
	}

	/**
	 * A null typeface means the default family, in the given Typeface style.
	 */
	public void setTypeFace(Typeface typeface, int style) {
		this.typeface = typeface;
		this.style = style;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		this.paddingLeft = left;
		this.paddingTop = top;
		this.paddingRight = right;
		this.paddingBottom = bottom;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	/**
	 * Each column gets at least one line. Without a column width, a column is as wide as the page
	 * minus the left and right padding.
	 */
	public List<Layout> createLayouts(int pageWidth, int pageHeight) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.create(typeface, style));
		int width = columnWidth > 0 ? columnWidth : pageWidth - paddingLeft - paddingRight;
		int columnHeight = pageHeight - paddingTop - paddingBottom;

		Layout whole = createLayout(text, paint, width);
		List<Layout> layouts = new ArrayList<Layout>();
		int firstLine = 0;
		while (firstLine < whole.getLineCount()) {
			int top = whole.getLineTop(firstLine);
			int lastLine = firstLine;
			while (lastLine + 1 < whole.getLineCount() && whole.getLineBottom(lastLine + 1) - top <= columnHeight) {
				lastLine++;
			}
			layouts.add(createLayout(text.subSequence(whole.getLineStart(firstLine), whole.getLineEnd(lastLine)), paint, width));
			firstLine = lastLine + 1;
		}
		return layouts;
	}

	private Layout createLayout(CharSequence columnText, TextPaint paint, int width) {
		return new StaticLayout(columnText, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
	}
}
