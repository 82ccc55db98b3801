/*
 * Checks the song screen's share and print menu items: each works on first use, and a second use
 * in the same test shows the day-limit dialog instead. Sharing is checked by reading the attached
 * file back through the content resolver. Printing runs through two shadows, one that captures the
 * PrintDocumentAdapter the app hands to PrintManager and one that draws each PdfDocument page on a
 * white bitmap, so the test can look for ink in each half of the page. FileProvider roots are
 * reset around every test through BackupJobsTest.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.ViewGroup;
import android.widget.TextView;

import brasil.leonardo.letras.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPrintJobsTest {

	/**
	 * The application context, used to open the shared file and to read expected strings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Called both before and after each test through BackupJobsTest's helper, so every test
		// here starts and ends from the same FileProvider state.
		BackupJobsTest.forgetFileProviderRoots();
	}

	@After
	public void tearDown() {
		BackupJobsTest.forgetFileProviderRoots();
	}

	/**
	 * Seeds one song with a fixed artist and title and opens the song screen on it; the file-name
	 * assertion relies on that pair.
	 */
	private static ShowMusicActivity songScreen(String text) {
		return Seed.songScreen(Seed.song("Trio Serrano", "Cantiga", text));
	}

	/**
	 * Text of the latest dialog's standard message view; this is where the day-limit message is
	 * expected.
	 */
	static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aSongIsSharedAsTextAndTxtFileOnceADay() throws Exception {
		ShowMusicActivity screen = songScreen("C  G\nla la");
		Seed.choose(screen, R.string.titleShare);
		// The started activity is a chooser; the actual ACTION_SEND intent is carried inside it
		// under EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("C  G\nla la"));
		// The read grant must be set, or the app that receives the share could not open the
		// attached stream.
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri txt = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attached file is named "artist - title.txt" after the seeded song.
		assertTrue(txt.toString(), txt.getPath().endsWith("/Trio Serrano - Cantiga.txt"));
		try (InputStream in = context.getContentResolver().openInputStream(txt)) {
			// The file holds the song title, one blank line, then the song text, read back as
			// UTF-8.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Cantiga\n\nC  G\nla la"));
		}

		Seed.choose(screen, R.string.titleShare);
		// The second share starts nothing; the limit dialog is shown in its place.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(context.getString(R.string.subscriptionDayMessage), message());
	}

	/** Test side: the print service, keeping the job the app hands to it. */
	@Implements(PrintManager.class)
	public static class PrintService {
		/**
		 * Static so the test body can reach what the app passed; every print call overwrites both
		 * fields.
		 */
		static PrintDocumentAdapter adapter;
		static PrintAttributes attributes;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
			adapter = documentAdapter;
			attributes = printAttributes;
			// No print job exists in the test; the captured adapter is driven by the test itself.
			return null;
		}
	}

	/** Test side: the PDF engine, which has no native part here; each page is drawn on a bitmap. */
	@Implements(PdfDocument.class)
	public static class PdfPages {
		/**
		 * Shared by every print in the process, so the test clears it before printing and then
		 * counts exactly the pages drawn.
		 */
		static final List<Bitmap> pages = new ArrayList<>();

		@Implementation
		protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
			// One bitmap per page, sized from the page info in points and filled white, so inked
			// can treat any other pixel as drawing.
			Bitmap page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
			page.eraseColor(Color.WHITE);
			pages.add(page);
			// The Page constructor is not public, so it is called by reflection with a Canvas over
			// the bitmap; whatever the app draws on the page lands in that bitmap.
			return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
					ClassParameter.from(Canvas.class, new Canvas(page)), ClassParameter.from(PdfDocument.PageInfo.class, info));
		}

		/**
		 * Ending a page and writing the document do nothing here; only the bitmaps are checked,
		 * not the output file.
		 */
		@Implementation
		protected void finishPage(PdfDocument.Page page) {
		}

		@Implementation
		protected void writeTo(OutputStream out) {
		}
	}

	/**
	 * Scans columns fromX up to but not including toX over the full height and stops at the first
	 * non-white pixel.
	 */
	private static boolean inked(Bitmap page, int fromX, int toX) {
		for (int x = fromX; x < toX; x++) {
			for (int y = 0; y < page.getHeight(); y++) {
				if (page.getPixel(x, y) != Color.WHITE) return true;
			}
		}
		return false;
	}

	/**
	 * Native graphics mode makes text actually rasterize into bitmap pixels; without it the pages
	 * would stay white and the ink checks would fail.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = { PrintService.class, PdfPages.class })
	public void aSongIsPrintedInTheChosenColumnsOnceADay() throws Exception {
		PdfPages.pages.clear();
		StringBuilder lyric = new StringBuilder();
		// Sixty verses, each followed by a blank line, 120 lines in all before the blank lines are
		// dropped.
		for (int i = 1; i <= 60; i++) lyric.append("verso ").append(i).append("\n\n");
		ShowMusicActivity screen = songScreen(lyric.toString());
		Seed.choose(screen, R.string.printSong);
		Intent options = shadowOf(screen).getNextStartedActivity();
		// The options screen is built by hand from the intent the print item recorded.
		PrintSongActivity print = Robolectric.buildActivity(PrintSongActivity.class, options).setup().get();
		ViewGroup columns = print.findViewById(R.id.np_columns_quantity);
		// Taps the third child of the columns group; the ink checks below expect text in both
		// halves of the page.
		columns.getChildAt(2).performClick();
		// Toggles the blank-line and italic check boxes; the page count below depends on the blank
		// lines being gone.
		print.findViewById(R.id.cb_blank_line).performClick();
		print.findViewById(R.id.cb_italic_lyric).performClick();
		ViewGroup buttons = (ViewGroup) print.findViewById(R.id.cb_italic_lyric).getParent();
		// The last child of the group that holds the italic check box is taken as the print
		// action; a layout change in that group would retarget this tap.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();

		final PrintDocumentInfo[] layout = new PrintDocumentInfo[1];
		// Drives layout the way a print service would: no old attributes, the captured new ones,
		// and a callback that keeps the resulting document info.
		PrintService.adapter.onLayout(null, PrintService.attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
				layout[0] = info;
			}
		}, new Bundle());
		// without the blank lines, 60 verses of 14 points fill one column and part of the next: one page
		assertEquals(1, layout[0].getPageCount());
		final PageRange[][] written = new PageRange[1][];
		File pdf = new File(context.getCacheDir(), "song.pdf");
		// The file is only a target for onWrite; the shadowed writeTo puts nothing in it.
		try (ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
			PrintService.adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
				@Override
				public void onWriteFinished(PageRange[] pages) {
					written[0] = pages;
				}
			});
		}
		// A single page range reported written, matching the single page bitmap drawn.
		assertEquals(1, written[0].length);
		assertEquals(1, PdfPages.pages.size());
		Bitmap page = PdfPages.pages.get(0);
		// an A4 page in points
		assertEquals(595, page.getWidth());
		assertEquals(841, page.getHeight());
		// 595 / 2 gives 297, so the left band is x 20 to 276 and the right band x 307 to 574,
		// keeping clear of the margins and the gap between columns.
		int half = page.getWidth() / 2;
		assertTrue(inked(page, 20, half - 20));
		assertTrue(inked(page, half + 10, page.getWidth() - 20));

		// A second print tap the same day shows the limit dialog instead of printing.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		assertEquals(context.getString(R.string.subscriptionDayMessage), message());
	}
}
