/*
 * Moves text and documents in and out of compressed form through the content resolver. zip writes
 * one string as a zlib deflate stream into a new document, and unzip inflates such a document back
 * into lines. Both zipFolder overloads pack a list of documents into a zip archive, either as a
 * document in a folder or as a plain File. unpackZipFile writes each file entry of a zip document
 * into a flat target folder. Each method opens its own streams and closes them in finally blocks.
 */
package brasil.leonardo.letras.library.util;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * Chunk size for copying zip data, and the starting capacity of unzip's output buffer.
     */
    private static final int BUFFER = 2048;
    /**
     * Name prefix that marks list files; the import comparator sorts names with this prefix after
     * all others, so lists come last.
     */
    public static String LISTS_PREFIX = "[List]-";

    /**
     * Bytes come from the platform default charset, so unzip must decode with the same charset to
     * get the text back.
     */
    public static DocumentFile zip(String filename, String input, DocumentFile savePath, ContentResolver contentResolver) throws IOException {
        byte[] data = input.getBytes();
        DeflaterOutputStream deflaterOut = null;
        DocumentFile zippedFile = null;
        Deflater deflater = new Deflater();
        try {
            // Slashes would be read as path separators in the new name, so "a/b" becomes "a b"
            // before the CFS extension is added.
            zippedFile = savePath.createFile(null, (filename.contains("/") ? filename.replace("/", " ") : filename) + FileUtils.CFS_EXTENSION);
            if (zippedFile == null || !zippedFile.exists() || zippedFile.getUri() == null)
                throw new IOException("its not possible create cfs file");
            OutputStream fileOut = contentResolver.openOutputStream(zippedFile.getUri());
            deflaterOut = new DeflaterOutputStream(new BufferedOutputStream(fileOut), deflater);
            deflaterOut.write(data, 0, data.length);
        } finally {
            // Closing finishes the deflater and flushes the buffer; without it the file is
            // truncated. A deflater given to the stream is not ended by its close.
            if (deflaterOut != null)
                deflaterOut.close();
            deflater.end();
        }
        return zippedFile;
    }

    /**
     * Reads the inflated stream one byte at a time into memory, so the whole decompressed text is
     * held at once.
     */
    public static List<String> unzip(ContentResolver resolver, DocumentFile input) throws IOException {
        InflaterInputStream inflaterStream = new InflaterInputStream(resolver.openInputStream(input.getUri()));
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(BUFFER);
        int i;
        try {
            while ((i = inflaterStream.read()) != -1)
                byteOutputStream.write(i);
        } finally {
            inflaterStream.close();
        }
        byteOutputStream.close();

        // Splitting drops trailing empty strings, so "a\nb\n" gives ["a", "b"]. The returned list
        // is fixed-size, so callers cannot add to it or remove from it.
        return Arrays.asList(new String(byteOutputStream.toByteArray()).split("\\n"));
    }
    /**
     * Each document becomes one entry named by its display name and stamped with its last-modified
     * time. Two documents with the same name make putNextEntry throw a ZipException.
     */
    public static DocumentFile zipFolder(String zipFile, List<DocumentFile> files, ContentResolver contentResolver, DocumentFile destFolder) throws IOException {
        BufferedInputStream origin = null;
        DocumentFile zipfile = destFolder.createFile("application/zip", zipFile);
        if (zipfile == null || !zipfile.exists() || zipfile.getUri() == null)
            throw new IOException("its not possible create zip file");

        OutputStream os = contentResolver.openOutputStream(zipfile.getUri());
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(os));
        try {
            for (DocumentFile file : files) {
                // A fresh buffer is made for each document, and the data is copied in chunks of up
                // to BUFFER bytes.
                byte data[] = new byte[BUFFER];
                InputStream input = contentResolver.openInputStream(file.getUri());
                origin = new BufferedInputStream(input, BUFFER);
                try {
                    ZipEntry entry = new ZipEntry(file.getName());
                    entry.setTime(file.lastModified());
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    // Closing the buffered wrapper and then the raw stream releases each source
                    // before the next document is opened.
                    origin.close();
                    input.close();
                }
            }
        } finally {
            // Closing the ZipOutputStream writes the archive's central directory. Without it the
            // zip cannot be read.
            out.close();
            os.close();
        }

        return zipfile;
    }

    /**
     * Same packing as the document overload, but the archive is a plain File named zipFile plus
     * the zip extension inside destFolder.
     */
    public static File zipFolder(String zipFile, List<DocumentFile> files, ContentResolver contentResolver, File destFolder) throws IOException {
        BufferedInputStream origin = null;
        File zipfile = new File(destFolder, zipFile + FileUtils.ZIP_EXTENSION);
        // createNewFile returns false when the file already exists. Only the exists check can fail
        // here, so an existing archive is reused and overwritten.
        zipfile.createNewFile();
        if (!zipfile.exists())
            throw new IOException("its not possible create zip file");

        OutputStream os = contentResolver.openOutputStream(Uri.fromFile(zipfile));
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(os));
        try {
            for (DocumentFile file : files) {
                byte data[] = new byte[BUFFER];
                InputStream input = contentResolver.openInputStream(file.getUri());
                origin = new BufferedInputStream(input, BUFFER);
                try {
                    ZipEntry entry = new ZipEntry(file.getName());
                    entry.setTime(file.lastModified());
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                    input.close();
                }
            }
        } finally {
            out.close();
            os.close();
        }

        return zipfile;
    }

    /**
     * Throws before opening anything if the archive or the target folder is null or missing.
     */
    public static boolean unpackZipFile(ContentResolver contentResolver, DocumentFile zipFile, DocumentFile targetFolder) throws IOException {
        if(zipFile == null || !zipFile.exists() || targetFolder == null || !targetFolder.exists()) {
            throw new IOException("its not possible unzip file");
        }
        InputStream is;
        ZipInputStream zis;
        is = contentResolver.openInputStream(zipFile.getUri());
        zis = new ZipInputStream(new BufferedInputStream(is));
        ZipEntry ze;
        try {
            while((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                // Directory entries are skipped, so every file lands directly in targetFolder
                // under its full entry name, with no subfolders created.
                if(ze.isDirectory())
                    continue;
                DocumentFile newFile = targetFolder.createFile(null, filename);
                // If createFile returns null, the entry's data is not copied, and closeEntry moves
                // on to the next entry.
                if(newFile != null) {
                    OutputStream fileoutputStream = contentResolver.openOutputStream(newFile.getUri());

                    byte[] buffer = new byte[1024];
                    int count;

                    try {
                        // ZipInputStream.read returns -1 at the end of the current entry, which
                        // ends this loop for that entry only.
                        while ((count = zis.read(buffer, 0, buffer.length)) >= 0) {
                            fileoutputStream.write(buffer, 0, count);
                        }
                    } finally {
                        fileoutputStream.close();
                    }
                }

                zis.closeEntry();
            }
        } finally {
            zis.close();
        }

        // Returns true whenever no exception was thrown, even when some entries were skipped.
        return true;
    }


}
