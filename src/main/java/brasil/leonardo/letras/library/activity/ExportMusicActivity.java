/*
 * Builds a backup of the user's songs and song lists on a background task and lets the user share
 * it or save it to a chosen location. onCreate reads the launch extras and opens the cursors, and
 * onResume starts SaveMusicFromDatabaseTask. The task writes one compressed file per song and per
 * user list into the app's backup folder, then bundles them into a single zip. Each item's outcome
 * goes through addItemExported into two maps shared with the UI. When the work ends, the task
 * posts setLastExported or setExportationError and then updateCursor back to the UI thread. The
 * share and save buttons act only on the file held in lastExported, and saving returns through
 * onActivityResult into writeInFile.
 */
package brasil.leonardo.letras.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.documentfile.provider.DocumentFile;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.adapter.ResultAdapter;
import brasil.leonardo.letras.library.provider.GenericExternalProvider;
import brasil.leonardo.letras.library.util.AlertUtil;
import brasil.leonardo.letras.library.util.DateUtils;
import brasil.leonardo.letras.library.util.FileUtils;
import brasil.leonardo.letras.library.util.MaterialShowCaseUtil;
import brasil.leonardo.letras.library.util.PrefsUtils;
import brasil.leonardo.letras.library.util.RandomUtil;
import brasil.leonardo.letras.library.util.StringUtil;
import brasil.leonardo.letras.library.util.ToastUtil;
import brasil.leonardo.letras.library.util.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Uses statusData, progressDialog and the toolbar, help and subscription helpers that come from
 * MusicActivity, since none of them is declared here.
 */
public class ExportMusicActivity extends MusicActivity {
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TEXT = "_fileName";
    private static final String COLUMN_MESSAGE = "_message";

    private static final String APP_DIR_BACKUP_FOLDER = "backup";
    /**
     * Request code that ties the document-creation result started in onSaveFile back to the check
     * in onActivityResult.
     */
    private static final int WRITE_REQUEST_CODE = 15236;

    private String fileName;
    private boolean isFile;
    /**
     * Filled from the optional songsIds extra. When it is absent, every song and every user list
     * is exported; otherwise only these songs are exported and no lists.
     */
    private List<Integer> songIds;
    /**
     * Starts null, so the result list stays empty until updateCursor builds its rows after the
     * export.
     */
    private MatrixCursor resultCursor;
    private Cursor listMusics;
    private Cursor userListCursor;
    private ResultAdapter adapter;
    private TextView exportFileName;
    private LinearLayout fileNameLayout;
    private TextView resultExportation;
    private Button shareExport;
    private Uri URI;
    /**
     * Both maps are keyed by item name. resultExportMap gets every outcome and errorExportMap only
     * failures, and a repeated name replaces the earlier entry.
     */
    private Map<String, String> resultExportMap;
    private Map<String, String> errorExportMap;
    private String lastExportedName;
    /**
     * The final bundled zip. It stays null until the task finishes the bundle, and while it is set
     * onResume does not export again.
     */
    private File lastExported;
    private ConstraintLayout listErrorLayout;
    /**
     * Kept so that onResume can see whether an export is still running before starting another.
     */
    private SaveMusicFromDatabaseTask exportTask;

    /**
     * Columns of the result cursor: _id gets a running row number, _fileName the item name and
     * _message its outcome text.
     */
    private String[] columnNames = {COLUMN_ID, COLUMN_TEXT, COLUMN_MESSAGE};

    private static final String[] FROM = {
        COLUMN_TEXT,
        COLUMN_MESSAGE
    };

    /**
     * Row views that receive FROM's columns in the same order: file name first, then message.
     */
    private static final int[] TO = {
        R.id.itemRowResultExportFileName,
        R.id.itemRowResultExportMessage
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exportmusic);
        initializeSimpleToolBar();

        // The adapter is created with the still-null resultCursor and receives its rows later
        // through changeCursor.
        adapter = new ResultAdapter(this,
                R.layout.rowexportresult,
                resultCursor,
                FROM,
                TO);

        ((ListView)findViewById(R.id.listExportMusic)).setAdapter(adapter);
        exportFileName = findViewById(R.id.exportFileName);
        resultExportation = findViewById(R.id.resultExportation);
        fileNameLayout = findViewById(R.id.fileNameLayout);
        shareExport = findViewById(R.id.shareExport);
        listErrorLayout = findViewById(R.id.constraintExportErrorInformations);

        // getExtras is used without a null check, so the launching intent must carry extras. The
        // uri, isFile and fileName values are read from them, and songsIds separately from the
        // intent.
        Bundle bundle = getIntent().getExtras();
        URI = (Uri) bundle.get("uri");
        isFile = bundle.getBoolean("isFile");
        songIds = getIntent().getIntegerArrayListExtra("songsIds");
        fileName = bundle.getString("fileName");
        statusData = getRepertorioCifrasApplication().getStatusData();

        // The cursors are opened here, before onResume starts the task that reads them.
        initializeSongAndUserList();

        resultExportMap = new HashMap<>();
        errorExportMap = new HashMap<>();
    }

    /**
     * Chooses what the task will read. With no id list it loads all songs with all columns plus
     * every user list. With ids it loads only those songs and leaves userListCursor null, which
     * makes the task skip the list loop.
     */
    private void initializeSongAndUserList() {
        if (songIds == null) {
            listMusics = statusData.getAllMusicAllColumn(true);
            userListCursor = statusData.getAllUserList();
        } else {
            listMusics = statusData.getSongsByIds(songIds, true);
            userListCursor = null;
        }
    }

    /**
     * Called from the background task for every song and list, whether it succeeded or not. A song
     * with missing fields is still recorded under the name generated for it.
     */
    public void addItemExported(final String fileName, final String message, boolean isSuccess) {
        resultExportMap.put(fileName, message);
        if (!isSuccess) {
            errorExportMap.put(fileName, message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The export runs only while nothing has been exported yet and no export is running. Once
        // a zip exists, returning from the save or share screens does not rebuild it.
        if (lastExported == null && (exportTask == null || exportTask.getStatus() == AsyncTask.Status.FINISHED)) {
            // A failed or canceled export leaves lastExported null, so coming back to this screen
            // starts a fresh export.
            exportTask = new SaveMusicFromDatabaseTask(this);
            exportTask.execute();
        }

        setSimpleToolBarTitle(getString(R.string.backupResult));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        addMenuHelpScreen(menu);
        return true;
    }

    /**
     * Sharing depends on verifySubscriptionByDate with the last backup date. When allowed, the
     * date is refreshed first, then the zip is offered through a chooser as a content URI from
     * GenericExternalProvider, with its name as subject and text. With no zip on disk, the date is
     * still refreshed but nothing is shown.
     */
    public void onShareFile(View view) {
        Log.i(this.toString(), "");
        Date lastUsedBackup = PrefsUtils.getLastUsedBackup(this);
        boolean canUseCodelist = verifySubscriptionByDate(lastUsedBackup);
        if (canUseCodelist) {
            PrefsUtils.updateLastUsedBackup(this, new Date());
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            if (lastExported != null && lastExported.exists()) {
                Uri uri = GenericExternalProvider.getUriForFile(this, "brasil.leonardo.letras.library.provider", lastExported);
                emailIntent.setType("application/octet-stream");
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, lastExported.getName());
                emailIntent.putExtra(Intent.EXTRA_TEXT, lastExported.getName());
                startActivity(Intent.createChooser(emailIntent, "Share File"));
            }
        }else{
            showSubscriptionOneDayMessage();
        }
    }

    /**
     * Records the backup date, then asks the system picker for a zip document titled with the
     * exported name. The chosen URI comes back in onActivityResult.
     */
    public void onSaveFile(View view) {
        PrefsUtils.updateLastUsedBackup(this, new Date());
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_TITLE, lastExportedName);
        startActivityForResult(intent, WRITE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WRITE_REQUEST_CODE &&
                resultCode == Activity.RESULT_OK &&
                data != null &&
                data.getData() != null) {
            // The success toast is shown only when writeInFile did not show its error alert.
            if (writeInFile(data.getData()))
                ToastUtil.makeText(ExportMusicActivity.this, getString(R.string.messageFileSavedSucess), Toast.LENGTH_SHORT);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies lastExported into the URI the user picked and returns true only after the copy
     * completes. A missing file or URI, or an IOException, shows a developer alert with the file
     * name and path and returns false.
     */
    private boolean writeInFile(Uri data) {
        String fileName = (lastExported != null) ? lastExported.getName() : "";
        String path = (data != null) ? data.getPath() : "";
        try {
            if (lastExported != null && data != null) {
                FileUtils.copyFile(getContentResolver(), lastExported, data);
                return true;
            } else {
                AlertUtil.showOkWarningDevAlert(ExportMusicActivity.this,
                        getString(R.string.titleError),
                        "Não foi possível copiar o arquivo",
                        getString(R.string.ok),
                        null,
                        "[Erro] Salvar arquivo do backup",
                        "Ocorreu um erro quando tentei salvar o arquivo, algumas informações:\nnome do arquivo: " + fileName + "\ncaminho: " + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            AlertUtil.showOkWarningDevAlert(ExportMusicActivity.this,
                    getString(R.string.titleError),
                    "Não foi possível copiar o arquivo",
                    getString(R.string.ok),
                    null,
                    "[Erro] Salvar arquivo do backup",
                    "Ocorreu um erro quando tentei salvar o arquivo, algumas informações:\nnome do arquivo: " + fileName + "\ncaminho: " + path);
        }
        return false;
    }

    @Override
    protected void openHelpScreen() {
        showHelp(null);
    }

    /**
     * Shows three highlights in order: the exported file name, the share button, then the save
     * button. The last one uses the final "got it" text.
     */
    private void showHelp(String sequenceId) {
        String gotItText = getString(R.string.gotIt);
        String getItNextText = getString(R.string.gotItNext);

        MaterialShowcaseView showCaseView1 = MaterialShowCaseUtil.getMaterialShowCaseNotClickable(this, exportFileName, getItNextText, getString(R.string.exportHelpContent1));
        MaterialShowcaseView showCaseView2 = MaterialShowCaseUtil.getMaterialShowCaseClickable(this, shareExport, getItNextText, getString(R.string.exportHelpContent2));
        MaterialShowcaseView showCaseView3 = MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.saveExport), gotItText, getString(R.string.exportHelpContent3));

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(150); // delay between each showcase view

        // openHelpScreen passes a null sequenceId here.
        MaterialShowcaseSequence sequence = MaterialShowCaseUtil.getSequence(this, sequenceId, Arrays.asList(showCaseView1, showCaseView2, showCaseView3));
        sequence.start();
    }

    protected void finshihActivity() {
        finish();
    }

    /**
     * Rebuilds the result list from scratch on each call. A new MatrixCursor replaces the
     * adapter's cursor instead of being appended to.
     */
    public void updateCursor() {
        resultCursor = new MatrixCursor(columnNames);

        long positionDatabase = 1;

        // Only failures become rows, and successful items stay only in resultExportMap. Ids count
        // up from 1, so two failures give rows 1 and 2, in the HashMap's iteration order.
        for (Iterator<String> i = errorExportMap.keySet().iterator(); i.hasNext(); ) {
            String fileName = i.next();
            resultCursor.addRow(new String[]{String.valueOf(positionDatabase), fileName, errorExportMap.get(fileName)});
            positionDatabase++;
        }

        if (adapter != null) {
            adapter.changeCursor(resultCursor);
            adapter.notifyDataSetChanged();
        }
        // This is the inherited progressDialog, not the task's own dialog, which onPostExecute
        // closes.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The error panel is shown only when at least one item failed, and it is never hidden
        // again here.
        if (errorExportMap.size() > 0) {
            if (listErrorLayout != null && listErrorLayout.getVisibility() != View.VISIBLE) {
                listErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Stores the bundle and its name. The name is shown on screen and later used as the suggested
     * title in onSaveFile.
     */
    public void setLastExported(File compressed) {
        lastExported = compressed;
        if (lastExported != null) {
            lastExportedName = lastExported.getName();
            if (lastExportedName != null) {
                exportFileName.setText(lastExportedName);
            }
        }
    }

    /**
     * Hides the file name area and shows the fatal zip error, leaving lastExported null so share
     * and save have no file.
     */
    public void setExportationError() {
        fileNameLayout.setVisibility(View.INVISIBLE);
        resultExportation.setText(getString(R.string.musicExportingZipFatalError));
    }

    /**
     * Shown when there are no songs to export. Pressing OK closes the activity.
     */
    public void showErrorMessage() {
        AlertUtil.showOkAlert(this, getString(R.string.titleError), getString(R.string.errorFullBackup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
    }


    /**
     * Runs the export off the UI thread and reports each item through addItemExported. Every view
     * change is posted back with runOnUiThread.
     */
    class SaveMusicFromDatabaseTask extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;
        private boolean canceled;
        private Context context;

        /**
         * Built in onResume on the UI thread, so runOnUiThread runs the block at once and the
         * dialog exists before execute. Cancel only sets canceled, which the loops check before
         * each item.
         */
        public SaveMusicFromDatabaseTask(final Context context) {
            this.context = context;
            ExportMusicActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage(context.getText(R.string.messageLoadingArtists));
                    progressDialog.setTitle(context.getText(R.string.procressing));
                    progressDialog.setButton(context.getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            canceled = true;
                        }
                    });
                    progressDialog.show();
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            // A cancel pressed before the work starts skips everything.
            if (canceled) return null;

            // Item files are first written into a backup folder under the app's internal files
            // directory.
            File backupFolder = createBackupFolder();
            DocumentFile compressedOnBackup = FileUtils.getDocumentFile(backupFolder);
            listMusics.moveToFirst();
            if (userListCursor != null) {
                userListCursor.moveToFirst();
            }

            final int length = listMusics.getCount();

            // With no songs the export stops here. The dialog closes and the error alert appears,
            // and user lists are not exported even if some exist.
            if (length == 0) {
                ExportMusicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showErrorMessage();
                    }
                });
                return "";
            }

            //Contando lista de musicas do usuário
            int max = length;
            // The maximum is songs plus lists, so 10 songs and 2 lists give 12. Each item adds one
            // in its finally block whether it succeeded or not, so the bar ends full.
            if (userListCursor != null) {
                max += userListCursor.getCount();
            }

            if (max > 0) {
                progressDialog.setMax(max);
            }

            List<DocumentFile> fileList = new ArrayList<>();
            for (int i = 0; i < listMusics.getCount(); i++) {
                // A cancel returns null at the next item without building the bundle or refreshing
                // the result list. onPostExecute still closes the dialog.
                if (canceled) return null;
                String compressedName = null;
                String responseMessage = "";
                boolean exported = false;

                try {
                    // Column positions as read: 1 name, 2 artist, 3 source, 4 url, 5 content, 6
                    // size as float, 7 speed as int.
                    String artist = listMusics.getString(2);
                    String name = listMusics.getString(1);
                    String source = listMusics.getString(3);
                    String url = listMusics.getString(4);
                    String content = listMusics.getString(5);
                    String size = String.valueOf(listMusics.getFloat(6));
                    String speed = String.valueOf(listMusics.getInt(7));
                    // Drops .txt from the source so that both the generated name and the header
                    // hold the bare source.
                    if (source.contains(".txt")) {
                        source = source.replace(".txt", "");
                    }

                    // The name is built before the field check, so a failing song is still
                    // reported under it. For example, name Song, artist Band and source site give
                    // Song - Band - site - followed by the millisecond timestamp and a random
                    // number, which keep repeated songs apart.
                    compressedName = StringUtil.returnIfEmpty(name) + " - " + StringUtil.returnIfEmpty(artist) + " - " + StringUtil.returnIfEmpty(source) + " - " + DateUtils.getTimestampMilisecondString() + " - " + RandomUtil.getRandomIntNumber(1000);

                    final StringBuilder compressedFileData = new StringBuilder();

                    // A missing name, artist or content is not written. It goes through the
                    // IOException catch below and is reported as a fatal error.
                    if (StringUtil.isEmpty(name) || StringUtil.isEmpty(artist) || StringUtil.isEmpty(content)) {
                        throw new IOException("empty field");
                    } else {
                        // Each song file starts with title, source, url, size and speed lines,
                        // then a blank line, then the song content.
                        compressedFileData.append(name + " - " + artist).append("\n");
                        compressedFileData.append("fonte: " + source).append("\n");
                        compressedFileData.append("url: " + url).append("\n");
                        compressedFileData.append("tamanho: " + size).append("\n");
                        compressedFileData.append("velocidade: " + speed).append("\n");
                        compressedFileData.append("").append("\n");
                        compressedFileData.append(content);

                        DocumentFile compressed = ZipUtils.zip(compressedName,
                                compressedFileData.toString(),
                                compressedOnBackup,
                                getContentResolver());
                        // Only an entry that was written goes into fileList, and a null result
                        // is reported as failed.
                        if (compressed != null)
                            fileList.add(compressed);
                        responseMessage = (compressed == null) ? getString(R.string.messageFileOrPathError) : getString(R.string.messageFileExported);
                        exported = compressed != null;
                    }
                } catch (UnsupportedEncodingException e) {
                    responseMessage = getString(R.string.musicExportingFatalError);
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    responseMessage = getString(R.string.musicExportingFatalError);
                    e.printStackTrace();
                } catch (IOException e) {
                    responseMessage = getString(R.string.musicExportingFatalError);
                    e.printStackTrace();
                } finally {

                    // The finally block runs whatever the try did, so the cursor advances and the
                    // maps and progress stay in step with the loop count.
                    addItemExported(compressedName, responseMessage, exported);
                    listMusics.moveToNext();
                    if (progressDialog != null) {
                        progressDialog.incrementProgressBy(1);
                    }
                }
            }

            if (userListCursor != null) {
                for (int i = 0; i < userListCursor.getCount(); i++) {
                    if (canceled) return null;
                    // Column 1 is the list name. The item name is ZipUtils.LISTS_PREFIX followed
                    // by it, so two lists with the same name share one map key.
                    String name = userListCursor.getString(1);
                    String fileName = ZipUtils.LISTS_PREFIX + name;
                    String responseMessage = "";
                    boolean exported = false;
                    try {
                        StringBuilder listContent = new StringBuilder();
                        listContent.append(name).append("\n");

                        // Column 0 of each row is the song id used for the three lookups below.
                        Cursor musicUserListCursor = statusData.getAllMusicByListName(name);
                        musicUserListCursor.moveToFirst();
                        while (!musicUserListCursor.isAfterLast()) {
                            // Each song in the list takes three separate lookups by its id, and
                            // the line is written as artist | name | provider, the provider without
                            // ".txt" as in the song entries, so that the restore finds the song.
                            String musicName = statusData.getMusicNameByMusicId(musicUserListCursor.getInt(0));
                            String musicArtist = statusData.getArtistByMusicId(musicUserListCursor.getInt(0));
                            String musicProvider = String.valueOf(statusData.getProviderTextByMusicId(musicUserListCursor.getInt(0))).replace(".txt", "");

                            listContent.append((musicArtist + " | " + musicName + " | " + musicProvider)).append("\n");
                            musicUserListCursor.moveToNext();
                        }

                        DocumentFile compressed = ZipUtils.zip(fileName,
                                listContent.toString(),
                                compressedOnBackup,
                                getContentResolver());
                        // As in the song loop, a null zip result is left out and counts as failed.
                        if (compressed != null)
                            fileList.add(compressed);
                        responseMessage = (compressed == null) ? getString(R.string.messageFileOrPathError) : getString(R.string.messageFileExported);
                        exported = compressed != null;
                    } catch (IOException e) {
                        responseMessage = getString(R.string.musicExportingFatalError);
                    } finally {

                        addItemExported(fileName, responseMessage, exported);
                        userListCursor.moveToNext();
                        if (progressDialog != null) {
                            progressDialog.incrementProgressBy(1);
                        }
                    }
                }
            }

            // The bundle is named from the fileName extra and a seconds timestamp, for example
            // backup- followed by the timestamp when fileName is backup.
            String timestamp = DateUtils.getTimestampSecontString();

            String compressedName = fileName + "-" + timestamp;

            // zipFolder receives only the item files that were actually written, so failed items
            // are absent from the bundle.
            try {
                //salvando o zip no diretório do app
                final File zipedFile = ZipUtils.zipFolder(compressedName,
                        fileList,
                        getContentResolver(),
                        backupFolder);
                // View changes must happen on the main thread, so the result is posted there
                // because doInBackground runs on a worker thread.
                ExportMusicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLastExported(zipedFile);
                    }
                });
            } catch (IOException e) {
                // A failure while bundling the final zip is shown as the export error, and no file
                // is offered to share or save.
                e.printStackTrace();
                ExportMusicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setExportationError();
                    }
                });
            }

            // The result list is refreshed whether or not the bundle succeeded. It shows the
            // failed items and closes the inherited dialog.
            ExportMusicActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCursor();
                }
            });

            return null;
        }

        private DocumentFile saveOnUserDirectory(DocumentFile compressed, DocumentFile userDirectoryCompressed) throws IOException {
            return FileUtils.copyFile(getContentResolver(), compressed, userDirectoryCompressed);
        }

        private void saveOnBackupFolder(File compressed, DocumentFile compressedOnBackup) throws IOException {
            List<File> files = Arrays.asList(compressed.listFiles());
            File recentFile = FileUtils.getLastModifiedFile(files);
            for (File file : files) {
                if (!file.equals(recentFile)) {
                    FileUtils.deleteFile(file);
                }
            }

            if (FileUtils.getFileSizeMB(compressedOnBackup) < 25) {
                FileUtils.deleteFile(recentFile);
                FileUtils.copyFile(getContentResolver(), compressed, compressedOnBackup);
            }
        }

        /**
         * Returns the backup folder under getFilesDir, built by FileUtils.createFolder from the
         * APP_DIR_BACKUP_FOLDER name.
         */
        private File createBackupFolder() {
            return FileUtils.createFolder(getFilesDir().getAbsolutePath(), APP_DIR_BACKUP_FOLDER);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

}
