/*
 * Plays a recorded video file whose path arrives in the "filePath" intent extra and lets the user
 * share it, open it in another app, or save it through a folder picked with the document-tree
 * picker. The ExoPlayer instance is created and released across the lifecycle callbacks, and the
 * playback state saved in releasePlayer is restored by the next initializePlayer. Saving goes
 * through onSaveVideo, then onActivityResult, then CopyFileTask, which copies with DocumentFile
 * off the UI thread. A menu help entry starts a three-step showcase tour over the share button,
 * the save button and the cancel item.
 */
package brasil.leonardo.letras.library.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.provider.GenericExternalProvider;
import brasil.leonardo.letras.library.util.FileUtils;
import brasil.leonardo.letras.library.util.MaterialShowCaseUtil;
import brasil.leonardo.letras.library.util.PrefsUtils;
import brasil.leonardo.letras.library.util.ToastUtil;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class ShowRecordActivity extends BaseActivity {
    private static String DIRECTORY_TO_RECORD = "record-folder";
    private SimpleExoPlayer player;

    private PlayerView playerView;
    /**
     * These three values survive player release: releasePlayer writes them and initializePlayer
     * feeds them back through setPlayWhenReady and seekTo, so playback resumes where it stopped.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;


    private TextView recordTextView;
    private File recordFolder;
    private File recordedVideo;
    private Uri pickedFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showrecord);
        initializeSimpleToolBar();
        recordTextView = findViewById(R.id.recordTextView);
        playerView = findViewById(R.id.playerView);
        // With no "filePath" extra, recordedVideo and recordFolder stay null.
        String filePath = getIntent().getStringExtra("filePath");
        getIntent().getStringExtra("fileUriPath");
        if (filePath != null) {
            recordedVideo = new File(filePath);
            recordFolder = recordedVideo.getParentFile();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 24 the player is built here and released in onPause; from API 24 onStart has
        // already built it, so the null check skips a second player unless onStart did not create
        // one.
        if ((Util.SDK_INT < Build.VERSION_CODES.N || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 the activity can stay visible while paused in multi-window mode, so the
        // player lives from onStart to onStop instead of onResume to onPause.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer();
        }
    }

    private void initializePlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        // The file is exposed as a content Uri through the app's provider authority rather than as
        // a raw file path.
        Uri videoUri = GenericExternalProvider.getUriForFile(this,
                PROVIDER_AUTHORITY, recordedVideo);

        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition);
        player.prepare();
    }

    /**
     * Does nothing when no player exists, so the paired release calls and a second stop are
     * harmless; nulling the field is what lets onResume rebuild the player.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        addMenuHelpScreen(menu);
        addMenuCancel(menu);
        return true;
    }

    @Override
    protected void openHelpScreen() {
        showHelp(null);
    }

    /**
     * Each step uses the "next" button text except the last, on the cancel menu item, which uses
     * the closing text; openHelpScreen passes a null use case to the sequence.
     */
    private void showHelp(String useCase) {
        String commitBtnTxt = getString(R.string.gotIt);
        String nextBtnTxt = getString(R.string.gotItNext);
        List<MaterialShowcaseView> materialShowcaseViews = null;
        materialShowcaseViews = Arrays.asList(
                (MaterialShowCaseUtil.getMaterialShowCaseClickable(this, this.findViewById(R.id.record_share_button), nextBtnTxt, getString(R.string.showRecordHelp1))),
                (MaterialShowCaseUtil.getMaterialShowCaseClickable(this, this.findViewById(R.id.record_save_button), nextBtnTxt, getString(R.string.showRecordHelp2))),
                (MaterialShowCaseUtil.getMaterialShowCaseClickable(this, this.findViewById(R.id.item_menu_cancel), commitBtnTxt, getString(R.string.showRecordHelp3))));

        MaterialShowCaseUtil.getSequence(this, useCase, materialShowcaseViews).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the toolbar home arrow and the item whose title matches the cancel string close the
        // screen; the cancel item is recognised by its title text, not by an id.
        if (item.getItemId() == android.R.id.home) {
            onGetOut();
            return true;
        }
        if (item.getTitle().equals(getString(R.string.buttonCancel))) {
            onGetOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveVideo(View view) {
        // The picker only opens when verifySubscriptionByDate accepts the last recorded use; the
        // use date is stamped now, before the user picks a folder, so a cancelled pick still
        // counts as a use.
        if (verifySubscriptionByDate(PrefsUtils.getLastUsedRecordVideo(this))) {
            PrefsUtils.updateLastUsedRecordVideo(this, new Date());
            Intent saveDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            saveDocumentIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            startActivityForResult(saveDocumentIntent, REQUEST_CODE_SAVE_RECORDED_VIDEO);
        } else {
            showSubscriptionOneDayMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled picker changes nothing; any other result from the save request stores the
        // picked Uri, but the copy only starts on RESULT_OK with a known video file.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE_SAVE_RECORDED_VIDEO) {
                pickedFolder = resultData.getData();
                if (resultCode == RESULT_OK && recordedVideo != null) {
                    new CopyFileTask().execute();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    public void onShareVideo(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // When the file is missing the method returns silently and no chooser is shown.
        if (recordedVideo != null && recordedVideo.exists()) {
            Uri videoUri = GenericExternalProvider.getUriForFile(this,
                    PROVIDER_AUTHORITY, recordedVideo);
            sendIntent.setType("video/mp4");
            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareVideoSubject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareVideoMessage));
            // The read-permission flag lets the receiving app open the content Uri from this app's
            // provider.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.titleShare)));
        }
    }

    public void onOpenVideo(View view) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        Uri videoUri = GenericExternalProvider.getUriForFile(this,
                PROVIDER_AUTHORITY, recordedVideo);
        videoIntent.setDataAndType(videoUri, "video/mp4");
        // Opens the video with an external viewer that is granted temporary read access to the
        // provider Uri.
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(videoIntent);
    }

    public void onGetOut() {
        finish();
    }


    /**
     * Copies the recorded video between the picked tree and the local file off the UI thread; the
     * dialog, its dismissal and the toasts are sent to the UI thread with runOnUiThread.
     */
    class CopyFileTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is created on the UI thread, and the dismisses below are posted
                    // after it there, so it is always shown before it is dismissed.
                    progressDialog = new ProgressDialog(ShowRecordActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getText(R.string.procressing));
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            });
            try {
                // The source document wraps the picked tree Uri and the target wraps the local
                // recorded file; both are handed to FileUtils.copyFile with the content resolver.
                DocumentFile documentFrom = DocumentFile.fromTreeUri(getApplicationContext(), pickedFolder);
                DocumentFile documentTo = DocumentFile.fromFile(recordedVideo);
                FileUtils.copyFile(getContentResolver(), documentFrom, documentTo);

            } catch (IOException e) {
                // An IOException is logged, the dialog is dismissed, an error toast is shown and
                // the task returns null without rethrowing.
                e.printStackTrace();
                Log.e(ShowRecordActivity.this.toString(), "Error coping recorded Video");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.makeText(ShowRecordActivity.this, getString(R.string.videoSavedError), Toast.LENGTH_SHORT);
                    }
                });
                return null;
            } catch (Throwable e) {
                // Any other failure gets the same dismiss and error toast, then is rethrown so it
                // still propagates out of the background task.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.makeText(ShowRecordActivity.this, getString(R.string.videoSavedError), Toast.LENGTH_SHORT);
                    }
                });
                throw e;
            }
            // Reached only when the copy returned normally, so the success toast is never shown
            // after an error.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.makeText(ShowRecordActivity.this, getString(R.string.videoSavedSucess), Toast.LENGTH_SHORT);
                }
            });
            return null;
        }
    }
}
