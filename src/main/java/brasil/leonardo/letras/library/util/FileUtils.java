package brasil.leonardo.letras.library.util;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

public class FileUtils {
	public static String CFS_EXTENSION = ".cfs";
	public static String MP3_EXTENSION = ".mp3";
	public static String OGG_EXTENSION = ".ogg";
	public static String WAV_EXTENSION = ".wav";
	public static String ZIP_EXTENSION = ".zip";
	public static String TXT_EXTENSION = ".txt";

	/**
	 * Any existing folder at filePath/name is deleted before mkdir, so the caller gets an empty
	 * folder even when the name was already taken.
	 */
	public static File createFolder(String filePath, String name) {
		File f = new File(filePath + "/" + name);
		if (f.exists()) {
			deleteFolder(f);
		}
		f.mkdir();
		return f;
	}

	/**
	 * Unlike createFolder, existing contents are kept, and the File is returned whether it was
	 * made now or earlier.
	 */
	public static File createFolderIfNOtExists(String filePath, String name) {
		File f = new File(filePath + "/" + name);
		if (!f.exists()) {
			f.mkdir();
		}
		return f;
	}

	public static void deleteFolder(File f) {
		if (f == null ) {
			return;
		} else if (f.exists()) {
			// Each direct entry is deleted before the folder itself, since a directory can only be
			// removed once it is empty.
			String[] files = f.list();
			for (int x = 0; x < files.length; x++) {
				File fi = new File(f, files[x]);
				fi.delete();
			}
			f.delete();
		}
	}
	public static void deleteFile(File f) {
		if (f == null ) {
			return;
		} else if (f.exists()) {
			f.delete();
		}
	}

	public static boolean isCfsFile(DocumentFile docFile) {
		return hasExtension(docFile, CFS_EXTENSION);
	}

	public static boolean isZippedFile(DocumentFile docFile) {
		return hasExtension(docFile, ZIP_EXTENSION);
	}
	
	public static boolean isTxtFile(DocumentFile docFile) {
		return hasExtension(docFile, TXT_EXTENSION);
	}

	public static boolean hasExtension(DocumentFile docFile, String ext) {
		// Takes the last four characters of the name, so "Samba.zip" gives ".zip". The name needs
		// at least four characters, and the comparison is case-sensitive, so ".ZIP" does not
		// match.
		String extension = docFile.getName().substring(
				docFile.getName().length() - 4, docFile.getName().length());
		if (extension.equals(ext)) {
			return true;
		}
		return false;
	}

	public static int getFileSizeMB(File file) {
		if (file != null ) {
			// Gives whole megabytes, truncated by the two integer divisions: 3,670,016 bytes /
			// 1024 = 3584, then / 1024 = 3, not 3.5.
			return Integer.parseInt(String.valueOf((file.length() / 1024) / 1024));
		}
		return 0;
	}
	public static int getFileSizeMB(DocumentFile file) {
		return 0;
	}
	
	public static long getFileLastModified(File file) {
		if (file != null) {
			return file.lastModified();
		}
		return 0;
	}

	/**
	 * Returns null for an empty list. On equal timestamps the earlier file in the list is kept
	 * because the test is strict, so times 5, 9, 9 pick the second file.
	 */
	public static File getLastModifiedFile(List<File> listFiles) {
		File mostUpdate = null;
		for (File lastFile : listFiles) {
			if (mostUpdate == null) {
				mostUpdate = lastFile;
			} else if (getFileLastModified(mostUpdate) < getFileLastModified(lastFile)) {
				mostUpdate = lastFile;
			}
		}
		return mostUpdate;
	}
	/**
	 * Copia o arquivo para o diretório selecionado.
	 * 
	 * @param contentResolver
	 * @param dir
	 * @param file
	 * @return DocumentFile
	 * @throws IOException
	 */

	public static DocumentFile copyFile(ContentResolver contentResolver, DocumentFile dir,
			DocumentFile file) throws IOException {

		if (dir == null || dir.isDirectory() == false) {
			throw new IOException("folder choosed is not a directory");
		}
		if (file == null || file.getName() == null) {
			throw new IOException("file and filename canot be null");
		}
		// createFile returns null when the provider cannot make the entry, and the next check
		// turns that into an IOException.
		DocumentFile newFile = dir.createFile(null, file.getName());
		if (newFile == null || newFile.getUri() == null) {
			throw new IOException("newFile cannot be null");
		}
		// Both streams are closed, input first, on success and when the copy throws.
		try (OutputStream output = contentResolver.openOutputStream(newFile.getUri());
				InputStream input = contentResolver.openInputStream(file.getUri())) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
			output.flush();
		}

		return newFile;
	}

	public static DocumentFile copyFile(ContentResolver contentResolver, File dir,
			DocumentFile file) throws IOException {
		// Wraps the folder with DocumentFile.fromFile so the checks and copy of the DocumentFile
		// overload apply unchanged.
		return copyFile(contentResolver, getDocumentFile(dir), file);
	}

	public static DocumentFile getDocumentFile(File file) {
		return DocumentFile.fromFile(file);
	}

	/**
	 * Create new file inside selected folder
	 * 
	 * @param dir
	 * @return File
	 * @throws IOException
	 */
	public static File createFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		// The result of createNewFile is ignored, so an existing file is left as it is and
		// returned.
		file.createNewFile();
		return file;
	}
	
	public static String getNameTimestamp(String	 name, String ext) {
		// For name "backup" and ext ".zip", the result is "backup", then the
		// DateUtils.getTimestampSecontString text, then ".zip".
		return name + DateUtils.getTimestampSecontString() + ext;
	}

	/**
	 * Copy from DocumentFile to uri destination
	 * 
	 * @param contentResolver
	 * @param file
	 * @param uri
	 * @throws IOException
	 */
	public static void copyFile(ContentResolver contentResolver, DocumentFile file, Uri uri)
			throws IOException {
		// Null arguments are reported as IOException, so callers handle them with the same catch
		// as stream failures.
		if (contentResolver == null || file == null || uri == null) {
			throw new IOException("arguments canot be null");
		}
		try (OutputStream output = contentResolver.openOutputStream(uri);
				InputStream input = contentResolver.openInputStream(file.getUri())) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
			output.flush();
		}
	}
	/**
	 * Copy from File to uri destination
	 * 
	 * @param contentResolver
	 * @param file
	 * @param uri
	 * @throws IOException
	 */
	public static void copyFile(ContentResolver contentResolver, File file, Uri uri)
			throws IOException {
		if (contentResolver == null || file == null || uri == null) {
			throw new IOException("arguments canot be null");
		}
		try (OutputStream output = contentResolver.openOutputStream(uri);
				InputStream input = contentResolver.openInputStream(Uri.fromFile(file))) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
			output.flush();
		}
	}

	public static DocumentFile generateTxt(String txtName, String body,
			final DocumentFile file, final ContentResolver contentResolver)
					throws IOException {
		// crio o arquivo
		PrintWriter pw = null;
		DocumentFile txtFile;
		try {
			// The text file is created inside the folder passed as file and is named txtName plus
			// ".txt".
			txtFile = file.createFile(null, txtName + TXT_EXTENSION);
			if (txtFile == null || !txtFile.exists() || txtFile.getUri() == null) {
				throw new IOException("its not possible create txt file");
			}
			OutputStream output = contentResolver.openOutputStream(txtFile.getUri());
			pw = new PrintWriter(output);

			// println ends the body with the line separator. Closing pw in finally also closes
			// output and flushes the text.
			pw.println(body);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		return txtFile;
	}
	
	public static File generateTxt(String txtName, String body,
			final File file, final ContentResolver contentResolver)
					throws IOException {
		// crio o arquivo
		PrintWriter pw = null;
		File txtFile;
		try {
			txtFile = new File(file, txtName + TXT_EXTENSION);
			// A file that already exists passes the exists check and is reused as the target.
			txtFile.createNewFile();
			if (!txtFile.exists()) {
				throw new IOException("its not possible create txt file");
			}
			OutputStream output = contentResolver.openOutputStream(Uri.fromFile(txtFile));
			pw = new PrintWriter(output);

			pw.println(body);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		return txtFile;
	}
}
