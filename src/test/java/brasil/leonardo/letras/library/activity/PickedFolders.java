/*
 * A test content provider that makes ordinary folders look like storage handed out by the system
 * document picker. Each document id is an absolute path, so every method recovers the File with
 * DocumentsContract.getDocumentId. `install` registers the provider under AUTHORITY, and
 * `document` and `tree` build the Uris a test passes on as picker results. From there, `query`
 * describes files, `openFile` streams them, and `call` creates new files inside a picked folder.
 */
package brasil.leonardo.letras.library.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * Test side: the storage the system picker hands out, plain folders behind document Uris whose ids
 * are absolute paths. A picked file is {@link #document}, a picked folder {@link #tree}; answers
 * the queries, streams and "create document" calls that DocumentFile makes.
 */
public class PickedFolders extends ContentProvider {

	static final String AUTHORITY = "test.picked.folders";

	/**
	 * Must run before any Uri built here is resolved through a ContentResolver.
	 */
	static void install() {
		Robolectric.setupContentProvider(PickedFolders.class, AUTHORITY);
	}

	static Uri document(File file) {
		return DocumentsContract.buildDocumentUri(AUTHORITY, file.getAbsolutePath());
	}

	static Uri tree(File folder) {
		return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder.getAbsolutePath());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		File file = new File(DocumentsContract.getDocumentId(uri));
		// A Uri ending in "children" lists the folder's entries; any other Uri describes just the
		// file itself.
		File[] rows = "children".equals(uri.getLastPathSegment()) ? file.listFiles() : new File[] { file };
		for (File row : rows) {
			// A missing file gives an empty cursor rather than a row.
			if (row.exists()) {
				cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, row.getAbsolutePath())
						.add(Document.COLUMN_DISPLAY_NAME, row.getName())
						.add(Document.COLUMN_MIME_TYPE, row.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
						.add(Document.COLUMN_SIZE, row.length())
						.add(Document.COLUMN_LAST_MODIFIED, row.lastModified())
						.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE);
			}
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode string is parsed into open flags, for example "r" or "w".
		return ParcelFileDescriptor.open(new File(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
		File file = new File(DocumentsContract.getDocumentId(parent), extras.getString(Document.COLUMN_DISPLAY_NAME));
		try {
			file.createNewFile();
		} catch (IOException e) {
			return null;
		}
		Bundle out = new Bundle();
		out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, file.getAbsolutePath()));
		return out;
	}

	/**
	 * The remaining operations are not supported and return null or 0.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
