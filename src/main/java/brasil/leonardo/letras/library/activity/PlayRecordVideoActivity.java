package brasil.leonardo.letras.library.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.VideoCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.util.FileUtils;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Screen that shows the lyric while the front camera records a video, then hands the file to
 * ShowRecordActivity once the stopped recording is saved.
 */
public class PlayRecordVideoActivity extends PlayOneMusicActivity {

    private PreviewView previewView;
    private VideoCapture videoCapture;
    private File recordFolder;
    private File recordedVideo;
    private static String DIRECTORY_TO_RECORD = "record-folder";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initializeLayout() {
        setContentView(R.layout.playandrecordmusic);
        initializeBackground();
        musicTextView = findViewById(R.id.musicText);
        layoutOneColumn = findViewById(R.id.layoutOneColumn);
        previewView = findViewById(R.id.viewFinder);
    }

    @Override
    protected void doInResume() {
        // The folder is rebuilt and the camera bound on the first resume only: the capture stays
        // bound to this activity's lifecycle, which closes and reopens the camera across a pause.
        // The folder stays null when no external media directory exists.
        if (videoCapture == null) {
            recordFolder = createRecordFolder();
            startCamera();
        }
    }

    private File createRecordFolder() {
        File recordFolder = null;
        File[] externalMediaDirs = getExternalMediaDirs();

        // Only the first external media directory is used, and only when the array is not empty.
        if (externalMediaDirs.length > 0) {
            recordFolder = FileUtils.createFolder(externalMediaDirs[0].getPath(), DIRECTORY_TO_RECORD);
        }

        return recordFolder;
    }

    /**
     * Inicializa as configurações para a câmera
     */
    @SuppressLint("UnsafeOptInUsageError")
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor, so binding the camera and starting the recording
        // both happen on the UI thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                configureVideo(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                // Handle any errors (including cancellation)
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void configureVideo(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // The target rotation is read from the window's display: the preview may not be attached
        // yet when the camera provider is already running.
        videoCapture = new VideoCapture.Builder().setTargetRotation(getWindowManager().getDefaultDisplay().
                getRotation()).setTargetAspectRatio(AspectRatio.RATIO_16_9).setAudioBitRate(128999).build();
        // The capture is bound to this activity's lifecycle, which means CameraX stops it when the
        // activity is destroyed.
        cameraProvider.bindToLifecycle(this, cameraSelector, videoCapture, preview);
        // Recording begins as soon as the camera is bound, without any user action.
        onStartRecord();
    }

    /**
     * Inicia a gravação do vídeo
     */
    @SuppressLint("UnsafeOptInUsageError")
    public void onStartRecord() {
        try {
            // Each recording gets a new timestamped .mp4 name, and recordedVideo always points at
            // the latest file.
            recordedVideo = FileUtils.createFile(recordFolder, FileUtils.getNameTimestamp("video", ".mp4"));
            VideoCapture.OutputFileOptions outputFileOptions = new VideoCapture.OutputFileOptions.Builder(recordedVideo).build();
            Executor executor = ContextCompat.getMainExecutor(this);
            videoCapture.startRecording(outputFileOptions, executor, new VideoCapture.OnVideoSavedCallback() {
                @Override
                public void onVideoSaved(VideoCapture.OutputFileResults outputFileResults) {
                    Log.i("TAG", "video saved");
                    Intent intentShowRecord = new Intent(PlayRecordVideoActivity.this, ShowRecordActivity.class);
                    Uri uriRecordedVideo = Uri.fromFile(recordedVideo);

                    intentShowRecord.putExtra("filePath", recordedVideo.getPath());
                    intentShowRecord.putExtra("fileUriPath", uriRecordedVideo.getPath());

                    startActivity(intentShowRecord);

                    // Finishing the activity removes this screen from the back stack, so going back
                    // from the recording view skips it.
                    finish();
                }

                @Override
                public void onError(int videoCaptureError, String message, Throwable cause) {
                    Log.i("TAG", "error saving game");
                    finish();
                }
            });
            // The preview becomes visible only after startRecording has been called without an
            // IOException.
            previewView.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onStopRecord(View view) {
        stopRecord();
    }

    private void stopRecord() {
        // stopRecording finishes writing asynchronously; ShowRecordActivity opens once the video
        // is saved. With no recording started there is nothing to show.
        if (recordedVideo == null) {
            finish();
            return;
        }
        videoCapture.stopRecording();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops the recording and opens the result screen instead of just leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopRecord();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<String> removeAllBlankLine(List<String> musicTextList) {
        return insertNewBlankLinesToTheEnd(super.removeAllBlankLine(musicTextList));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<String> removeBlankLine(List<String> musicTextList) {
        // Like removeAllBlankLine, this delegates to the parent's removeAllBlankLine, so both
        // overrides remove every blank line before padding.
        return insertNewBlankLinesToTheEnd(super.removeAllBlankLine(musicTextList));
    }

    /**
     * Insere novas linhas em branco no final da letra
     * @param musicTextList lista com o texto da letra da music
     * @return Texto da Musica com a insercao das linhas em branco
     */
    private List<String> insertNewBlankLinesToTheEnd(List<String> musicTextList) {
        final int NUMBER_OF_LINES = 6;
        // The loop uses <=, so it adds seven newline entries, not six.
        for (int i = 0; i <= NUMBER_OF_LINES; i++) {
            musicTextList.add("\n");
        }
        return musicTextList;
    }

}
