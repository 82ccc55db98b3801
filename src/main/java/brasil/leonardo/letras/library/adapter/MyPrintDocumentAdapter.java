/*
 * Turns a song's lyrics into a PDF for the Android print framework. The framework calls onLayout
 * first: it creates the PrintedPdfDocument for the chosen media, converts the page size to points,
 * derives the column width, has ColumnLayout split the text into Layouts, and counts pages.
 * onWrite then draws each requested page from those Layouts and writes the document to the
 * destination. pdfDocument, layouts, the page size and totalpages are shared between the two
 * calls, so onWrite depends on an earlier onLayout. After a write the document is closed and
 * nulled, so another write needs a new onLayout.
 */
package brasil.leonardo.letras.library.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;
import android.text.SpannableString;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.components.ColumnLayout;
import brasil.leonardo.letras.library.util.FontUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MyPrintDocumentAdapter extends PrintDocumentAdapter {

    public int totalpages = 1;
    private int MAX_NUMBER_LINES = 38;
    private int numberLinesSong = 0;
    private int songPointer = 0;
    private int COLUMN_WIDTH = 535;
    private int SPACING = 20;
    private int PADDING_LEFT = 20;
    private int PADDING_RIGHT = 20;
    private int PADDING_TOP = 20;
    private int PADDING_BOTTOM = 20;
    private Context context;
    private String artistName;
    private String songName;
    private SpannableString songText;
    private List<Layout> layouts;
    private int fontSize;
    private int columnQuantity;
    private boolean bold;
    private boolean italic;
    private int pageHeight;
    private int pageWidth;
    private PrintedPdfDocument pdfDocument;

    public MyPrintDocumentAdapter(Context context, String artistName,
                                  String songName, SpannableString songText, int fontSize,
                                  int columnQuantity, boolean italic, boolean bold) {
        this.context = context;
        this.artistName = artistName;
        this.songName = songName;
        this.songText = songText;
        this.fontSize = fontSize;
        this.columnQuantity = columnQuantity;
        this.bold = bold;
        this.italic = italic;
    }

    private void calculateColumnWidth() {
        // The usable width is split evenly after padding and the gaps between columns. Example: a
        // 576-point page with 2 columns gives (576 - 20 - 20 - 20) / 2 = 258 points per column.
        COLUMN_WIDTH = (pageWidth - PADDING_LEFT - PADDING_RIGHT - (SPACING * (columnQuantity - 1))) / columnQuantity;
    }

    private void getLayouts() {

        ColumnLayout layout = new ColumnLayout(context);
        layout.setText(songText);
        layout.setTextSize(fontSize);
        layout.setSpacing(SPACING);
        layout.setTypeFace(FontUtil.getSongFont(context), getStyle());
        layout.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, PADDING_BOTTOM);
        layout.setColumnWidth(COLUMN_WIDTH);
        // drawPage treats each returned Layout as one column's worth of text, in reading order.
        layouts = layout.createLayouts(pageWidth, pageHeight);
    }

    private int getStyle() {
        if (bold && italic) return Typeface.BOLD_ITALIC;
        else if (bold) return Typeface.BOLD;
        else if (italic) return Typeface.ITALIC;
        else return Typeface.NORMAL;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        String docName = songName + " - " + artistName;

        // Mils are thousandths of an inch and PDF points are 1/72 inch; multiplying first keeps
        // the fractional inch, so 8268 mils (A4) becomes 595 points.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;

        // The order matters: the Layouts are built with COLUMN_WIDTH, and the page count is
        // derived from the Layouts.
        calculateColumnWidth();
        getLayouts();
        calculateTotalPages();

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        if (totalpages > 0) {
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(docName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages).build();
            // Passing true tells the framework the content changed, so it will ask onWrite for
            // fresh pages.
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count calculation failed.");
        }
    }

    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {

        for (int i = 0; i < totalpages; i++) {

            // Pages outside the requested ranges are skipped entirely and get no PDF page.
            if (containsPage(pageRanges, i)) {

                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();

                // The document is null when an earlier write or cancellation closed it and no
                // onLayout has run since.
                if (pdfDocument == null) {
                    callback.onWriteFailed(context.getString(R.string.printErrorTryAgain));
                    return;
                }

                PdfDocument.Page page = pdfDocument.startPage(newPage);

                // On cancellation the document is closed and dropped, so a retry must go through
                // onLayout again.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    pdfDocument.close();
                    pdfDocument = null;
                    return;
                }

                drawPage(page, i);

                pdfDocument.finishPage(page);

            }
        }

        if (pdfDocument != null) {
            try {
                // writeTo writes every page finished above into the file descriptor the framework
                // supplied.
                pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                // The finally block runs on both success and IOException, so the document is
                // always released and nulled here.
                pdfDocument.close();
                pdfDocument = null;
            }
            callback.onWriteFinished(pageRanges);
        } else {
            callback.onWriteFailed(context.getString(R.string.printErrorTryAgain));
        }
    }

    private void calculateTotalPages() {
        // Example: 5 layouts with 2 columns gives ceil(5 / 2.0) = 3 pages. No layouts, or a single
        // one, leaves the count at 1.
        totalpages = 1;
        if (layouts == null || layouts.size() <= 1) return;

        if (columnQuantity > 1)
            totalpages = (int) Math.ceil((double) layouts.size() / columnQuantity);
        else
            totalpages = layouts.size();

    }

    private boolean containsPage(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            // Page ranges are zero-based and inclusive at both ends, matching the page index i
            // used in onWrite.
            if (page >= pageRanges[i].getStart() && page <= pageRanges[i].getEnd())
                return true;
        }
        return false;
    }

    private void drawPage(PdfDocument.Page page, int index) {
        Canvas canvas = page.getCanvas();
        // The save and restore pair keeps the translations below from carrying over to anything
        // drawn later on this canvas.
        canvas.save();

        // Translate pointer for row
        canvas.translate(PADDING_LEFT, PADDING_TOP);

        if (columnQuantity != 1) {
            // Each page starts at layout index * columnQuantity. Example: page 2 with 2 columns
            // draws layouts 4 and 5.
            int pageRef = index * columnQuantity;

            for (int i = 0; i < columnQuantity && pageRef < layouts.size(); i++) {
                layouts.get(pageRef).draw(canvas);
                // Translate pointer for column
                canvas.translate(COLUMN_WIDTH, 0);
                canvas.translate(SPACING, 0);
                pageRef++;
                // The loop stops after the last layout, so the final page may hold fewer columns
                // than columnQuantity.
                if (pageRef > layouts.size() - 1) {
                    break;
                }
            }
        } else {
            if (layouts.size() > index)
                layouts.get(index).draw(canvas);
        }

        canvas.restore();
    }

}
