/*
 * Imports song files and saved-list files from a URI, one document or every file directly inside a
 * folder tree, and then shows a result message per file. onCreate takes the URI, the single-file
 * flag and the allowed extensions from the extras, or takes the URI from a plain-text VIEW intent.
 * The first onResume starts SaveMusicFromFileTask, which reads each file into lines on a
 * background thread and hands them to importMusicFile or importUserListFile. Each file's message
 * goes into resultImportMap, and updateCursor turns that map into the rows of the on-screen list.
 * The dialog's cancel listener sets a shared flag that the loop checks before each file.
 */
package brasil.leonardo.letras.library.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.adapter.ResultAdapter;
import brasil.leonardo.letras.library.util.FileUtils;
import brasil.leonardo.letras.library.util.ToastUtil;
import brasil.leonardo.letras.library.util.URIsImportComparator;
import brasil.leonardo.letras.library.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses progressDialog, saveMusic, createList and statusData from SaveMusicActivity; the nested
 * task reaches them through the enclosing instance.
 */
public class ImportMusicActivity extends SaveMusicActivity {

    /**
     * Set on the UI thread by SaveMusicCancelListener and read by the background loop before each
     * file. The file being imported when the flag is set still finishes.
     */
    private boolean cancel;
    /**
     * Document or tree URI to import. If it is still null when the task runs, the task shows the
     * path error and closes the screen.
     */
    private Uri URI;
    /**
     * Maps each file name to its result message. A later file with the same name replaces the
     * earlier entry, and rows follow HashMap iteration order rather than import order.
     */
    private Map<String, String> resultImportMap;

    /**
     * Paired by index with FROM: the file name goes to the first view and the message to the
     * second.
     */
    static final int[] TO = {R.id.itemRowResultImportFileName, R.id.itemRowResultImportMessage};

    /**
     * Filled by updateCursor with a counter that starts at 1 for each row.
     */
    static final String COLUMN_ID = "_id";
    static final String COLUMN_TEXT = "_fileName";
    static final String COLUMN_MESSAGE = "_message";

    static final String[] FROM = {COLUMN_TEXT, COLUMN_MESSAGE};

    private ResultAdapter adapter;
    /**
     * Null until updateCursor first runs, so the adapter starts with no rows.
     */
    private MatrixCursor resultCursor;
    private String[] columnNames = {COLUMN_ID, COLUMN_TEXT, COLUMN_MESSAGE};

    private TextView titleTextView;
    /**
     * Suffixes compared by isExtensionAllowed, dot included.
     */
    private List<String> extensions;
    private ListView listView;
    /**
     * Chooses DocumentFile.fromSingleUri when true and fromTreeUri when false.
     */
    private boolean isFile;
    /**
     * Non-null after the first onResume, which keeps the import from running a second time on the
     * same activity instance.
     */
    private SaveMusicFromFileTask task;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.importmusic);

        this.initializeSimpleToolBar();

        this.adapter = new ResultAdapter(this, R.layout.rowimportresult,
                this.resultCursor, FROM, TO);

        this.listView = findViewById(R.id.listImportMusic);
        this.listView.setAdapter(this.adapter);

        Bundle bundle = this.getIntent().getExtras();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Extras win over the intent action: a VIEW intent is only looked at when there are no
        // extras at all.
        if (bundle != null) {
            URI = (Uri) bundle.get("uri");
            isFile = bundle.getBoolean("isFile");
            extensions = bundle.getStringArrayList("extensions");
        } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
            // A VIEW intent with any other MIME type leaves URI null, which later gives the path
            // error.
            if ("text/plain".equals(type)) {
                URI = intent.getData();
                isFile = true;
            }
        }

        this.resultImportMap = new HashMap();


        // With no list, or an empty one, from the caller, only the text and cfs extensions are
        // accepted.
        if (this.extensions == null || this.extensions.size() == 0) {
            this.extensions = new ArrayList<>();
            this.extensions.add(FileUtils.TXT_EXTENSION);
            this.extensions.add(FileUtils.CFS_EXTENSION);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The import runs once, at the first resume; coming back to the screen shows its results.
        if (this.task == null) {
            this.cancel = false;
            this.task = new SaveMusicFromFileTask();
            this.task.execute();
        }
        setSimpleToolBarTitle(getString(R.string.importResult));
    }

    protected void finshihActivity() {
        finish();
    }

    /**
     * Compares the last four characters of the name, so extensions must be stored with their dot,
     * e.g. ".txt". Names shorter than four characters, or no name, are rejected.
     */
    private boolean isExtensionAllowed(DocumentFile file) {
        if (file != null && file.getName() != null && file.getName().length() > 3) {
            // Takes the last four characters, e.g. "hino.txt" gives ".txt". A five-character
            // extension such as ".lyric" yields "yric" and never matches.
            String fileExtension = file.getName().substring(file.getName().length() - 4, file.getName().length());
            if (this.extensions.contains(fileExtension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new cursor on every call from the whole map, numbering rows 1..n in map order. It
     * must run on the UI thread because it swaps the adapter's cursor, and it also closes the
     * progress dialog.
     */
    public void updateCursor() {
        this.resultCursor = new MatrixCursor(this.columnNames);
        int count = 1;
        for (String fileName : this.resultImportMap.keySet()) {
            this.resultCursor.addRow(new String[]{String.valueOf(count), fileName, this.resultImportMap.get(fileName)});
            count++;
        }
        if (this.adapter != null) {
            this.adapter.changeCursor(this.resultCursor);
            this.adapter.notifyDataSetChanged();
        }

        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * All the work happens in doInBackground; the passed parameters are ignored. Any change to
     * views is posted with runOnUiThread.
     */
    class SaveMusicFromFileTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // The dialog is created later on the UI thread, so the background code may still see
            // progressDialog as null or as an older dialog; every use below checks it for null
            // first.
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(ImportMusicActivity.this);
                    progressDialog.setOnCancelListener(new SaveMusicCancelListener());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage(getText(R.string.procressing));
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            });

            List<DocumentFile> paths = new ArrayList<>();

            // Returns before any document lookup when no URI came with the intent.
            if (URI == null) {
                showPathError();
                return null;
            }

            DocumentFile fileOrDir;
            if (isFile)
                fileOrDir = DocumentFile.fromSingleUri(ImportMusicActivity.this, URI);
            else
                fileOrDir = DocumentFile.fromTreeUri(ImportMusicActivity.this, URI);
            // A document that cannot be resolved or does not exist gets the same path error as a
            // missing URI.
            if (fileOrDir != null && fileOrDir.exists()) {

                if (fileOrDir.isDirectory()) {
                    // Only direct children that are files are imported. Subfolders are skipped,
                    // with no recursion.
                    DocumentFile[] documentFiles = fileOrDir.listFiles();
                    if (documentFiles != null && documentFiles.length != 0) {
                        for (DocumentFile file : documentFiles) {
                            if (file.isFile())
                                paths.add(file);
                        }
                    } else {
                        // An empty or unlistable folder ends the screen with a toast and imports
                        // nothing.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.makeText(ImportMusicActivity.this,
                                        getString(R.string.messageFolderEmpty),
                                        Toast.LENGTH_LONG);
                                finish();
                            }
                        });
                        return null;
                    }
                } else {
                    paths.add(fileOrDir);
                }

                // Reached with an empty list when a folder holds only subfolders, which then gets
                // the empty-folder toast in the else branch.
                if (paths != null && paths.size() > 0) {
                    // One step per file; the finally block below adds exactly one step per
                    // processed file.
                    if (progressDialog != null)
                        progressDialog.setMax(paths.size());

                    // Files are imported in the order the comparator defines, which matters when
                    // two files in a folder hold the same song.
                    Collections.sort(paths, new URIsImportComparator());

                    // Stops between files once cancel is set; files already processed keep their
                    // messages and are still shown.
                    for (int i = 0; i < paths.size() && !cancel; i++) {
                        DocumentFile musicFile = paths.get(i);
                        BufferedReader file = null;
                        List<String> musicList = null;
                        String message = "";

                        try {
                            // A file rejected by extension gets a type error message and is never
                            // opened.
                            if (musicFile == null || !isExtensionAllowed(musicFile)) {
                                message = getString(R.string.musicImportingFileTypeError);
                            } else {
                                // A cfs file is unpacked into lines by ZipUtils instead of being
                                // read as text.
                                if (FileUtils.isCfsFile(musicFile)) {
                                    musicList = ZipUtils.unzip(getContentResolver(), musicFile);
                                } else {
                                    file = openFile(musicFile);
                                    if (file == null) {
                                        musicList = new ArrayList<>();
                                    } else {
                                        // readFile drains the reader to its end in one pass.
                                        musicList = readFile(file);
                                    }
                                }

                                // Names starting with the lists prefix are read as saved lists,
                                // and every other file is read as a song.
                                if (musicList == null || musicList.size() == 0) {
                                    message = getString(R.string.erroFileBlank);
                                } else if (musicFile.getName().startsWith(ZipUtils.LISTS_PREFIX)) {
                                    message = importUserListFile(musicFile, musicList);
                                } else {
                                    // The document's own URI string is the default url, which a
                                    // "url:" header line can replace.
                                    message = importMusicFile(musicFile, musicFile.getUri().toString(), musicList);
                                }
                            }


                        } catch (UnsupportedEncodingException e) {
                            message = getString(R.string.musicImportingFatalError);
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            message = getString(R.string.musicImportingFatalError);
                            e.printStackTrace();
                        } catch (IOException | NumberFormatException e) {
                            message = getString(R.string.musicImportingFatalError);
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on a caught error alike, so each processed file
                            // gets a row, and the reader is always closed.
                            resultImportMap.put(musicFile.getName(), message);
                            if (file != null)
                                closeFile(file);
                            if (progressDialog != null)
                                progressDialog.incrementProgressBy(1);
                        }
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // The result list is rebuilt only after the loop ends, on the UI thread
                    // because it touches the adapter.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateCursor();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.makeText(ImportMusicActivity.this,
                                    getString(R.string.messageFolderEmpty),
                                    Toast.LENGTH_LONG);
                            finish();
                        }
                    });
                }


            } else {
                showPathError();
            }

            return null;
        }

        private File getFile(String path) {
            return new File(path);
        }

        /**
         * Decodes with the platform default charset, so the file's encoding must match it for
         * accented text to read correctly.
         */
        private BufferedReader openFile(DocumentFile docFile) throws IOException {
            docFile.getType();
            InputStream inputStream = getContentResolver().openInputStream(docFile.getUri());
            return new BufferedReader(new InputStreamReader(inputStream));
        }

        /**
         * A close failure is only logged and never reaches the import loop.
         */
        private void closeFile(final BufferedReader file) {
            if (file != null) {
                try {
                    file.close();
                } catch (final IOException e) {
                    Log.e(ImportMusicActivity.class.toString(), "Erro ao fechar arquivos na importa??o.");
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads every line up to the end of the stream.
         */
        private List<String> readFile(BufferedReader reader) throws IOException {
            List<String> list = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }

            return list;
        }

        /**
         * Toast and finish run on the UI thread; the screen closes without showing any result
         * list.
         */
        private void showPathError() {
            if (progressDialog != null)
                progressDialog.dismiss();

            runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtil.makeText(ImportMusicActivity.this,
                            getString(R.string.messageFileOrPathError),
                            Toast.LENGTH_LONG);
                    finish();
                }
            });
        }

        /**
         * Reads the song header and saves the rest as lyrics, returning a message for the result
         * list. The header is either an "Artist - Title" line, or an "artista:"/"artist:" line
         * followed later by a "musica:"/"música:"/"music:" line. Either form may be followed by
         * optional source, url, size and speed lines. After the loop, lineCount is the number of
         * lines up to and including the title line.
         */
        private String importMusicFile(DocumentFile docFile, String uri, List<String> musicList) {
            String source = docFile.getName();
            String artist = null;
            String name = null;
            // Defaults used when the header has no "tamanho:" or "velocidade:" line.
            String fontSize = "18.0";
            String scrollSpeed = "50";

            // Becomes true only when both artist and title were found; isArtistLine turns false
            // once an artist: line has been read.
            boolean validateMusicLines = false;
            boolean isArtistLine = true;

            int lineCount = 0;
            //validar as linhas basicas
            for (String line : musicList) {
                lineCount++;
                // Blank lines are skipped, and so is any other line before the artist marker. For
                // example, "Intro", "artist: X", "music: Y" is accepted with lineCount 3.
                if (line != null && !line.trim().equals("")) {

                    // A dash line only counts before an artist: line. "A - B - C" splits into
                    // three parts and ends the loop with the header rejected.
                    if (line.contains(" - ") && isArtistLine) {
                        String parts[] = line.split(" - ");
                        if (parts.length == 2) {
                            artist = parts[0].trim();
                            name = parts[1].trim();
                            validateMusicLines = true;
                            break;
                        } else {
                            break;
                        }
                    } else {
                        if ((line.toLowerCase().contains("artista:") || line.toLowerCase().contains("artist:")) && isArtistLine) {
                            // A value that contains a colon, or is empty, breaks the header.
                            // "artist:" alone splits into one part because split drops trailing
                            // empty strings.
                            String parts[] = line.split(":");
                            if (parts.length == 2) {
                                artist = parts[1].trim();
                                validateMusicLines = false;
                                isArtistLine = false;
                            } else {
                                break;
                            }
                        } else if ((line.toLowerCase().contains("musica:") ||
                                line.toLowerCase().contains("m\u00fasica:") ||
                                line.toLowerCase().contains("music:")) && !isArtistLine) {
                            String parts[] = line.split(":");
                            if (parts.length == 2) {
                                name = parts[1].trim();
                                validateMusicLines = true;
                                break;
                            } else {
                                break;
                            }
                        } else {
                            validateMusicLines = false;
                        }
                    }
                }
            }

            if (!validateMusicLines) {
                return getString(R.string.musicFirstLinesValidationError);
            } else {
                // The next lines are read as optional header fields, in this order: source, url,
                // font size, scroll speed. Each field is looked for on the line after the last one
                // that matched, and one that does not match steps lineCount back by one; e.g. title
                // at index 2 (lineCount 3), only "url:" present, lineCount ends at 4.
                if (musicList.size() >= lineCount + 4) {
                    String sourceLine = musicList.get(lineCount++);
                    if (sourceLine.toLowerCase().contains("fonte:") ||
                            sourceLine.toLowerCase().contains("source:")) {
                        // A source value that contains a colon, such as a link, gives more than
                        // two parts and is treated as absent.
                        String parts[] = sourceLine.split(":");
                        if (parts.length == 2) {
                            source = parts[1].trim();
                        } else {
                            lineCount--;
                        }
                    } else {
                        lineCount--;
                    }

                    String uriLine = musicList.get(lineCount++);
                    if(uriLine.toLowerCase().startsWith("url:")){
                        // Drops the four-character "url:" prefix; the prefix check ignores case.
                        uri = uriLine.substring(4, uriLine.length()).trim();
                    } else {
                        lineCount--;
                    }

                    String fontSizeLine = musicList.get(lineCount++);
                    if (fontSizeLine.toLowerCase().startsWith("tamanho:")) {
                        // Drops the eight-character "tamanho:" prefix.
                        fontSize = fontSizeLine.substring(8, fontSizeLine.length()).trim();
                    } else {
                        lineCount--;
                    }

                    String scrollSpeedLine = musicList.get(lineCount++);
                    if (scrollSpeedLine.toLowerCase().startsWith("velocidade:")) {
                        // Drops the eleven-character "velocidade:" prefix.
                        scrollSpeed = scrollSpeedLine.substring(11, scrollSpeedLine.length()).trim();
                    } else {
                        lineCount--;
                    }
                }

                // A header with no line after it is rejected, since the song would have no text.
                if (!validateMusicLines || musicList.size() <= lineCount) {
                    return getString(R.string.musicTextValidationError);
                } else {

                    StringBuilder musicText = new StringBuilder();
                    // Skips one empty separator line. A line holding only spaces is not skipped
                    // and stays in the text.
                    if (musicList.size() > lineCount && musicList.get(lineCount).equals("")) {
                        lineCount++;
                    }

                    for (int i = lineCount; i < musicList.size(); i++) {
                        // Every line, the last included, gets a trailing newline.
                        musicText.append(musicList.get(i) + "\n");
                    }//for each lines of music text

                    // Float.valueOf and Integer.valueOf throw NumberFormatException on a
                    // non-numeric "tamanho:" or "velocidade:" value; the loop reports the file as
                    // failed.
                    if (saveMusic(artist, name, uri, source, musicText.toString(), false,
                            Float.valueOf(fontSize), Integer.valueOf(scrollSpeed))) {
                        return getString(R.string.messageFileImported);
                    } else {
                        // saveMusic returning false is reported as a duplicate song.
                        return getString(R.string.duplicatedMusic);
                    }
                }
            }
        }

        /**
         * The first non-blank line is the list name; each later line is "artist | name | source"
         * and adds that saved song to the list. The file needs at least two lines. Lines whose
         * song is not found, or that do not split into exactly three parts, are skipped without a
         * message.
         */
        private String importUserListFile(DocumentFile docFile, List<String> musicList) {
            boolean isListName = true;
            long listId = 0;

            if (musicList.size() >= 2) {
                for (String line : musicList) {
                    if (!line.trim().equals("")) {
                        if (isListName) {
                            // When createList returns a negative id, the loop stops with listId
                            // still 0, so the file gets the list validation error.
                            long id = createList(line);
                            if (id > -1) {
                                isListName = false;
                                // The list id is looked up again by name instead of using the id
                                // returned by createList.
                                listId = statusData.getUserListIdByListName(line);
                            } else {
                                break;
                            }
                        } else {
                            // The pipe is escaped because split takes a regex; the spaces on both
                            // sides are required, so "A|B|C" is skipped.
                            String parts[] = line.split(" \\| ");
                            if (parts.length == 3) {
                                String artist = parts[0];
                                String name = parts[1];
                                String source = parts[2];
                                long musicId = statusData.getMusicIdByInformations(artist, name, source);

                                if (listId != 0 && musicId != Long.MIN_VALUE) {
                                    statusData.inserMusinInUserList(listId, musicId);
                                }
                            }
                        }
                    }
                }
            }

            // Success only depends on the list being created, not on how many songs were added to
            // it.
            return getString(listId != 0 ? R.string.messageFileImported : R.string.listImportingValidationError);
        }
    }

    /**
     * Only sets the flag. The dialog closes on its own, and the loop ends after the file it is
     * working on.
     */
    class SaveMusicCancelListener implements DialogInterface.OnCancelListener {
        public void onCancel(DialogInterface dialog) {
            cancel = true;
        }
    }
}
