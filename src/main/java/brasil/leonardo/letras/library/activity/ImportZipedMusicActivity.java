/*
 * Imports songs and user lists from a zip archive, then lists the outcome for each file. The
 * archive can come from a share intent, a view intent or extras from another screen. onCreate
 * works out the archive Uri and the allowed extensions. onResume starts SaveMusicFromFileTask
 * once: it unpacks the archive into a temporary folder, sorts the extracted files, and turns each
 * file's lines into a song through importMusicFile or into a list through importUserListFile.
 * addItemImported records each result in one of two maps. updateCursor turns the maps into rows
 * for ResultAdapter, and the progress dialog's cancel listener sets the cancel flag that the loop
 * checks.
 */
package brasil.leonardo.letras.library.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.adapter.ResultAdapter;
import brasil.leonardo.letras.library.util.AlertUtil;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * saveMusic, createList, statusData, progressDialog and the toolbar helpers are inherited; this
 * class supplies the input lines and shows the results.
 */
public class ImportZipedMusicActivity extends SaveMusicActivity {
    /**
     * Set to true by SaveMusicCancelListener on the UI thread and read by the import loop on the
     * background thread; onResume resets it before starting the task.
     */
    private boolean cancel;
    /**
     * Archive to import, set once in onCreate from whichever intent form started the activity; it
     * stays null if the action matches but the MIME type does not.
     */
    private Uri URI;
    private TextView titleTextView;

    /**
     * Keyed by file name, so a later file with the same name replaces the earlier message and each
     * name shows once in the results.
     */
    private Map<String, String> resultImportMap;
    private Map<String, String> errorImportMap;

    static final String COLUMN_ID = BaseColumns._ID;
    static final String COLUMN_TEXT = "_fileName";
    static final String COLUMN_MESSAGE = "_message";
    /**
     * Column order of every row in resultCursor: running id, file name, message; updateCursor
     * fills the values in this order.
     */
    private String[] columnNames = new String[] {
            ImportZipedMusicActivity.COLUMN_ID,
            ImportZipedMusicActivity.COLUMN_TEXT,
            ImportZipedMusicActivity.COLUMN_MESSAGE
    };

    /**
     * Matched to TO by position: the file name column goes to itemRowResultImportFileName and the
     * message column to itemRowResultImportMessage.
     */
    static final String[] FROM = { COLUMN_TEXT,
            COLUMN_MESSAGE
    };
    static final int[] TO = {
            R.id.itemRowResultImportFileName,
            R.id.itemRowResultImportMessage
    };
    /**
     * Null when the adapter is built in onCreate; each updateCursor call replaces it with a newly
     * filled cursor.
     */
    private MatrixCursor resultCursor;
    private ListView listView;
    private ResultAdapter adapter;
    /**
     * Subfolder of the app's internal files directory where the archive is unpacked; it is deleted
     * after the import loop.
     */
    private static final String TEMP_IMPORT_ZIP_FOLDER = "temp-import-cifras";
    /**
     * Four-character suffixes compared by isExtensionAllowed; it falls back to the zip and cfs
     * constants when the caller gives none.
     */
    private List<String> extensions;
    /**
     * Non-null once started, which stops later onResume calls from running a second import.
     */
    private SaveMusicFromFileTask saveMusicTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.importmusic);

        initializeSimpleToolBar();

        // resultCursor is still null here, so the list starts empty until updateCursor swaps in a
        // filled cursor.
        adapter =
                new ResultAdapter(
                        this,
                        R.layout.rowimportresult,
                        resultCursor,
                        FROM,
                        TO
                );

        listView = findViewById(R.id.listImportMusic);
        listView.setAdapter(adapter);

        resultImportMap = new HashMap<>();
        errorImportMap = new HashMap<>();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        Bundle bundle = getIntent().getExtras();

        // Three intent forms: ACTION_SEND with octet-stream reads EXTRA_STREAM, ACTION_VIEW with a
        // zip type reads the data Uri, and any other action reads "uri" and optional "extensions"
        // from the extras.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("application/octet-stream".equals(type)) {
                URI = (Uri) bundle.get(Intent.EXTRA_STREAM);
            }
        } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
            if ("application/zip".equals(type)) {
                URI = intent.getData();

            }
        } else {

            if(bundle != null) {
                URI = (Uri) bundle.get("uri");

                extensions = bundle.getStringArrayList("extensions");

                bundle.getString("title");

            }
        }

        // An absent list and an empty list both get the two defaults.
        if(extensions == null || extensions.size() == 0) {
            extensions = new ArrayList<>();

            extensions.add(FileUtils.ZIP_EXTENSION);
            extensions.add(FileUtils.CFS_EXTENSION);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The import runs once, at the first resume; coming back to the screen shows its results.
        if (saveMusicTask == null) {
            cancel = false;

            saveMusicTask = new SaveMusicFromFileTask();
            saveMusicTask.execute();
        }

        setSimpleToolBarTitle(getString(R.string.importResult));
    }

    protected void finshihActivity() {
        finish();
    }

    /**
     * List.contains compares exactly and is case-sensitive, so "SONG.CFS" yields ".CFS" and passes
     * only if that exact string is listed.
     */
    private boolean isExtensionAllowed(DocumentFile file) {
        boolean allow = false;

        // Takes the last four characters as the extension, e.g. "song.txt" gives ".txt". A name
        // shorter than four characters is not allowed.
        if(file.getName().length() < 4)
            return false;

        String extension = file.getName().substring(file.getName().length() - 4, file.getName().length());

        if(extensions.contains(extension))
            allow = true;

        return allow;
    }

    /**
     * Successes and failures go to separate maps so updateCursor can list the failures first.
     */
    public void addItemImported(String fileName, String message, boolean imported) {
        if(imported) {
            resultImportMap.put(fileName, message);
        } else {
            errorImportMap.put(fileName, message);
        }
    }

    /**
     * Builds a new cursor on each call, with ids running from 1 across both maps. For example, two
     * errors and three imports give ids 1 and 2 to the errors and 3 to 5 to the imports. Within
     * each map the order follows HashMap iteration, not file order. The method touches the adapter
     * and the dialog, so callers run it on the UI thread.
     */
    public void updateCursor() {
        resultCursor = new MatrixCursor(columnNames);

        Set<String> importedKeys = resultImportMap.keySet();

        int i = 1;

        Set<String> erroKeys = errorImportMap.keySet();

        for(String erroKey : erroKeys) {
            String[] values = new String[3];

            values[0] = String.valueOf(i);
            values[1] = erroKey;
            values[2] = errorImportMap.get(erroKey);

            resultCursor.addRow(values);

            i++;
        }

        for(String importedKey : importedKeys) {
            String[] values = new String[3];

            values[0] = String.valueOf(i);
            values[1] = importedKey;
            values[2] = resultImportMap.get(importedKey);

            resultCursor.addRow(values);

            i++;
        }

        if(adapter != null) {
            adapter.changeCursor(resultCursor);
        }

        if(adapter != null)
            adapter.notifyDataSetChanged();

        if(progressDialog != null)
            progressDialog.dismiss();
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Only raises the flag: the file being imported finishes, and the loop stops before the next
     * one.
     */
    class SaveMusicCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel = true;
        }
    }

    /**
     * All the work happens in doInBackground, which returns null on every path. UI changes are
     * posted with runOnUiThread rather than made in a post-execute callback.
     */
    class SaveMusicFromFileTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Creating the dialog is posted to the UI thread, so the background code below does
            // not assume it exists yet and checks progressDialog for null before each use.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(ImportZipedMusicActivity.this);
                    progressDialog.setOnCancelListener(new SaveMusicCancelListener());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage(getText(R.string.procressing));
                    progressDialog.setCancelable(true);

                    progressDialog.show();
                }
            });

            DocumentFile files[] = null;
            List<DocumentFile> musics = new ArrayList<>();


            DocumentFile uriFile = DocumentFile.fromSingleUri(ImportZipedMusicActivity.this, URI);

            if (uriFile != null && uriFile.exists()) {

                // A fresh DocumentFile view of the temporary folder is the target for the unpacked
                // entries.
                File tempFolder = createTempFolder();
                DocumentFile df = DocumentFile.fromFile(tempFolder);

                try {
                    // On an IOException the task ends with an alert whose OK button closes the
                    // activity, and no file is imported.
                    ZipUtils.unpackZipFile(getContentResolver(), uriFile, df);

                } catch (IOException e) {
                    e.printStackTrace();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtil.showOkAlert(ImportZipedMusicActivity.this,
                                    getString(R.string.titleError),
                                    getString(R.string.errorMessageUnzipFile),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });

                        }
                    });

                    return null;
                }



                // Only plain files at the top level of the unpacked folder are collected;
                // subdirectories are skipped.
                if(df.isDirectory()) {

                    files = df.listFiles();

                    if(files == null || files.length == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertUtil.showOkAlert(ImportZipedMusicActivity.this,
                                        getString(R.string.titleError),
                                        getString(R.string.messageZipEmpy),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });

                            }
                        });

                        return null;
                    }

                    for(DocumentFile f : files) {
                        if(f.isFile())
                            musics.add(f);
                    }

                }

                // An archive holding only directories reaches the else branch, which shows a toast
                // and closes the activity.
                if(musics.size() > 0) {

                    // The maximum matches the file count, so one increment per file in the finally
                    // block fills the bar.
                    if(progressDialog != null)
                        progressDialog.setMax(musics.size());

                    // Files are imported in the order URIsImportComparator gives.
                    Collections.sort(musics, new URIsImportComparator());

                    // cancel is checked before each file, so a cancel still reaches the cleanup
                    // and the result list with the files done so far.
                    for(int i = 0; i < musics.size() && cancel == false; i++) {
                        String message = "";

                        boolean imported =  false;
                        DocumentFile src = null;
                        BufferedReader srcFile = null;

                        try {
                            src = musics.get(i);

                            List<String> elements = null;

                            // Files with an extension that is not allowed are never opened and get
                            // the type error message.
                            if(src != null && isExtensionAllowed(src)) {

                                // cfs files are unpacked into lines by ZipUtils.unzip; other
                                // allowed files are read as text.
                                if(FileUtils.isCfsFile(src)) {
                                    elements = ZipUtils.unzip(getContentResolver(), src);
                                } else {

                                    srcFile = openFile(src);

                                    if (srcFile == null) {
                                        elements = new ArrayList<>();

                                    } else {

                                        // readFile drains the reader to its end in one pass.
                                        elements = readFile(srcFile);
                                    }
                                }

                                if(elements == null || elements.size() == 0) {
                                    message = getString(R.string.erroFileBlank);
                                } else {
                                    // A name starting with LISTS_PREFIX is treated as a user list,
                                    // and any other name as a song.
                                    if (src.getName().startsWith(ZipUtils.LISTS_PREFIX))
                                        message = importUserListFile(src, elements);
                                    else
                                        message = importMusicFile(src, src.getUri().toString(), elements);

                                    // Success is found by comparing texts, so a file counts as
                                    // imported only when the method returns exactly
                                    // messageFileImported; listNotAllSongsOK is recorded as a
                                    // failure.
                                    if (message.equals(getString(R.string.messageFileImported)))
                                        imported = true;
                                }

                            } else {
                                message = getString(R.string.musicImportingFileTypeError);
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

                            // Runs for every file, including ones that threw, so each file gets
                            // one result entry, its reader is closed, and the progress bar
                            // advances.
                            addItemImported(src.getName(), message, imported);

                            closeFile(srcFile);


                            if(progressDialog != null)
                                progressDialog.incrementProgressBy(1);
                        }
                    }

                    // The temporary folder is deleted only on this path, after the loop.
                    if(tempFolder != null && tempFolder.exists()) {
                        deleteTempFolder(tempFolder);
                    }

                    if(progressDialog != null)
                        progressDialog.dismiss();

                    // updateCursor changes views and the adapter, so it is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCursor();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeText(ImportZipedMusicActivity.this,
                                    getString(R.string.messageFolderEmpty),
                                    Toast.LENGTH_LONG);

                            finish();
                        }
                    });
                }

            } else {

                // Reached when the Uri gives no document or the document does not exist.
                if(progressDialog != null)
                    progressDialog.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.makeText(ImportZipedMusicActivity.this,
                                getString(R.string.messageFileOrPathError),
                                Toast.LENGTH_LONG);

                        finish();
                    }
                });

            }

            return null;
        }

        private File createTempFolder() {
            return FileUtils.createFolder(getFilesDir().getAbsolutePath(), TEMP_IMPORT_ZIP_FOLDER);
        }
        
        private void deleteTempFolder(File tempFolder) {
            FileUtils.deleteFolder(tempFolder);
        }
        
        /**
         * The first lines must give a title, either "Artist - Song" on one line or an "artist:"
         * line followed later by a "music:" line. The counter lineCount ends up just past the line
         * that completed the title.
         */
        private String importMusicFile(DocumentFile file, String path, List<String> lines) {

            String artist = null;
            String music = null;
            String text;
            String source = file.getName();
            boolean title = false;
            boolean artistFound = false;
            int lineCount = 0;

            for(String line : lines) {
                lineCount++;

                if(line.trim().equals("")) {
                    title = false;

                } else if(line.contains(" - ") && !artistFound) {
                    // The line needs exactly one " - " separator: "A - B - C" splits into three
                    // parts and ends the scan with no title.
                    String[] titleLine =  line.split(" - ");

                    if (titleLine.length != 2)
                        break;

                    artist = titleLine[0].trim();
                    music = titleLine[1].trim();

                    title = true;

                    break;
                } else if(
                        (line.toLowerCase().contains("artista:")
                                || line.toLowerCase().contains("artist:"))
                                && !artistFound) {

                    // There must be exactly one colon: "Artist: AC:DC" gives three parts and
                    // "Artist:" gives one, because split drops trailing empty strings; either case
                    // ends without a title.
                    String[] label = line.split(":");

                    if (label.length != 2) {
                        title = false;

                        break;
                    } else {
                        artist = label[1].trim();

                        title = false;

                        artistFound = true;
                    }
                } else if(
                        (line.toLowerCase().contains("musica:")
                                || line.toLowerCase().contains("m\u00fasica:")
                                || line.toLowerCase().contains("music:"))
                                && artistFound) {

                    String[] label = line.split(":");

                    if (label.length != 2) {
                        title = false;
                    } else {
                        music = label[1].trim();

                        title = true;
                    }

                    // The first music label ends the scan whether it parsed or not.
                    break;
                } else {
                    title = false;
                }
            }

            if(!title)
                return getString(R.string.musicFirstLinesValidationError);

            String musiteTextURI = path;
            // Defaults when the header lines are absent: the file's own Uri as the address, a size
            // of 18.0 and a speed of 50.
            String size = "18.0";
            String speed = "50";

            // Optional header lines, in this order: source, url, font size and scroll speed. Each is
            // looked for on the line after the last one that matched.
            if(lines.size() >= lineCount + 4) {
                String sourceLine = lines.get(lineCount);
                lineCount++;

                if(sourceLine.toLowerCase().contains("fonte:") || sourceLine.toLowerCase().contains("source:")) {
                    String [] sourceLabel = sourceLine.split(":");

                    if(sourceLabel.length == 2) {
                        source = sourceLabel[1].trim();
                    } else {
                        // Moving back lets the same line be tested as the next header, or become
                        // lyrics.
                        lineCount--;
                    }
                } else {
                    lineCount--;
                }

                String uriLine = lines.get(lineCount);
                lineCount++;

                if(uriLine.toLowerCase().startsWith("url:")) {
                    // The substring start skips the label: 4 for "url:", and below 8 for
                    // "tamanho:" and 11 for "velocidade:".
                    musiteTextURI = uriLine.substring(4, uriLine.length()).trim();
                } else {
                    lineCount--;
                }

                String fontSizeLine = lines.get(lineCount);
                lineCount++;

                if(fontSizeLine.toLowerCase().startsWith("tamanho:")) {
                    size = fontSizeLine.substring(8, fontSizeLine.length()).trim();
                } else {
                    lineCount--;
                }

                String scrollSpeedLine = lines.get(lineCount);
                lineCount++;

                if(scrollSpeedLine.toLowerCase().startsWith("velocidade:")) {
                    speed = scrollSpeedLine.substring(11, scrollSpeedLine.length()).trim();
                } else {
                    lineCount--;
                }
            }

            // title is always true at this point; the real check is that at least one line is left
            // for the lyrics.
            if(title && (lines.size() > lineCount)) {

                StringBuilder textBuilder = new StringBuilder();

                // Skips one empty separator line; a line holding only spaces, or further blank
                // lines, stay in the text.
                if(lines.size() > lineCount && lines.get(lineCount).equals("")) {
                    lineCount++;
                }

                for(int i = lineCount; i < lines.size(); i++) {
                    // Every line gets a "\n", so the stored text always ends with a newline.
                    textBuilder.append(lines.get(i)+"\n");
                }

                text = textBuilder.toString();

                // Non-numeric size or speed values make Float.valueOf or Integer.valueOf throw
                // NumberFormatException, and the file is reported as failed.
                boolean result = saveMusic(
                        artist, music, musiteTextURI,
                        source, text, false, Float.valueOf(size),
                        Integer.valueOf(speed));

                // A false result from saveMusic is reported as a duplicate.
                if(result)
                    return getString(R.string.messageFileImported);

                else {
                    return getString(R.string.duplicatedMusic);
                }

            } else {
                return getString(R.string.musicTextValidationError);
            }
        }

        /**
         * The first non-blank line names the list and creates it. If creation fails (result -1),
         * the import stops. Every later line is "artist | music | source".
         */
        private String importUserListFile(DocumentFile file, List<String> lines) {
            boolean title = false;
            String erro = getString(R.string.messageFileImported);
            long id = 0;
            
            // Blank lines count here, so a file of a name line and one blank line passes this
            // check.
            if(lines.size() < 2)
                return getString(R.string.listImportingValidationError);
            
            for(String line : lines) {

                if(line.trim().equals("")) {
                    continue;

                } else if (!title) {
                    // The raw, untrimmed line is both the new list's name and the key used to look
                    // up its id.
                    long result = createList(line);

                    if (result > -1) {
                        title = true;
                        id = statusData.getUserListIdByListName(line);
                    } else {
                        break;
                    }

                } else {
                    // The separator includes its spaces: "A | B | C" gives three parts, while
                    // "A|B|C" gives one and marks the list as partly imported without stopping the
                    // loop.
                    String[] data =  line.split(" \\| ");

                    if (data.length != 3) {
                        erro = getString(R.string.listNotAllSongsOK);
                    } else {
                        String artistName = data[0];
                        String musicName = data[1];
                        String sourceName = data[2];

                        long musicId = statusData.getMusicIdByInformations(
                                artistName, musicName, sourceName
                        );

                        // Songs that are not found, or a list id of 0, are skipped without
                        // changing the returned message.
                        if(id != 0 && musicId != Long.MIN_VALUE)
                            statusData.inserMusinInUserList(id, musicId);
                    }
                }
            }

            // No title means every line was blank or the first createList call failed.
            if(!title)
                return getString(R.string.listImportingValidationError);

            return erro;
        }

        private File getFile(String path) {
            return new File(path);
        }

        /**
         * The reader uses the platform default charset; the caller closes it through closeFile in
         * its finally block.
         */
        private BufferedReader openFile(DocumentFile file)
                throws IOException {

            file.getType();

            InputStream in = getContentResolver().openInputStream(file.getUri());

            return new BufferedReader(new InputStreamReader(in));
        }

        /**
         * A close failure is only logged, so it never changes the file's result or stops the loop.
         */
        private void closeFile(BufferedReader stream) {

            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(ImportZipedMusicActivity.class.toString(), "Erro ao fechar arquivos na importa??o.");
                    e.printStackTrace();
                }
            }
        }

        /**
         * readLine removes line endings, so an empty file gives an empty list, which the caller
         * reports as blank.
         */
        private List<String> readFile(BufferedReader srcFile)
                throws IOException {

            List<String> elements = new ArrayList<String>();

            // Reads every line up to the end of the stream.
            String line;
            while ((line = srcFile.readLine()) != null) {
                elements.add(line);
            }

            return elements;
        }

    }
}
