/*
 * Small stand-in for androidx.camera.core.VideoCapture, which the served camera-core (1.5.3) no
 * longer has, written from the app's calls. It is a UseCase, so it can be bound with the preview,
 * but it records nothing: startRecording creates the output file it is given and stopRecording
 * reports that file saved, on the executor given to startRecording.
 */
package androidx.camera.core;

import android.graphics.ImageFormat;

import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageInputConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.internal.TargetConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {

    private static final int ERROR_FILE_IO = 4;

    private File recordingFile;
    private Executor recordingExecutor;
    private OnVideoSavedCallback recordingCallback;

    VideoCapture(UseCaseConfig<?> config) {
        super(config);
    }

    public void startRecording(OutputFileOptions outputFileOptions, Executor executor, final OnVideoSavedCallback callback) {
        try {
            outputFileOptions.file.createNewFile();
        } catch (final IOException e) {
            executor.execute(() -> callback.onError(ERROR_FILE_IO, "Cannot create the output file", e));
            return;
        }
        // A second call while a recording is pending only replaces the stored file, executor and
        // callback, and the first callback is never called; CameraX instead reports
        // ERROR_RECORDING_IN_PROGRESS to the new callback and keeps the running recording.
        recordingFile = outputFileOptions.file;
        recordingExecutor = executor;
        recordingCallback = callback;
    }

    /**
     * Does nothing when no recording was started.
     */
    public void stopRecording() {
        if (recordingCallback == null) {
            return;
        }
        final OnVideoSavedCallback callback = recordingCallback;
        // These results hold no saved location, unlike CameraX, whose OutputFileResults gives the
        // Uri of the saved file through getSavedUri.
        final OutputFileResults results = new OutputFileResults();
        recordingCallback = null;
        recordingExecutor.execute(() -> callback.onVideoSaved(results));
    }

    @Override
    public UseCaseConfig<?> getDefaultConfig(boolean applyDefaultConfig, UseCaseConfigFactory factory) {
        Config config = factory.getConfig(UseCaseConfigFactory.CaptureType.VIDEO_CAPTURE, ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
        if (applyDefaultConfig) {
            config = Config.mergeConfigs(config, new Builder().getUseCaseConfig());
        }
        return config == null ? null : getUseCaseConfigBuilder(config).getUseCaseConfig();
    }

    @Override
    public UseCaseConfig.Builder<?, ?, ?> getUseCaseConfigBuilder(Config config) {
        return new Builder(MutableOptionsBundle.from(config));
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileOptions {
        private final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        OutputFileResults() {
        }
    }

    static final class VideoCaptureConfig implements UseCaseConfig<VideoCapture>, ImageOutputConfig {
        private final Config config;

        VideoCaptureConfig(Config config) {
            this.config = config;
        }

        @Override
        public Config getConfig() {
            return config;
        }
    }

    /**
     * Builds the use case for the app; CameraX also uses it to merge configurations.
     */
    public static final class Builder implements UseCaseConfig.Builder<VideoCapture, VideoCaptureConfig, Builder> {
        private final MutableOptionsBundle mutableConfig;

        public Builder() {
            this(MutableOptionsBundle.create());
            mutableConfig.insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, ImageFormat.PRIVATE);
            mutableConfig.insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, UseCaseConfigFactory.CaptureType.VIDEO_CAPTURE);
            setTargetClass(VideoCapture.class);
        }

        Builder(MutableOptionsBundle mutableConfig) {
            this.mutableConfig = mutableConfig;
        }

        public Builder setTargetRotation(int rotation) {
            mutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_ROTATION, rotation);
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            mutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, aspectRatio);
            return this;
        }

        /**
         * No audio is recorded by this stand-in.
         */
        public Builder setAudioBitRate(int bitRate) {
            return this;
        }

        @Override
        public VideoCapture build() {
            return new VideoCapture(getUseCaseConfig());
        }

        @Override
        public MutableConfig getMutableConfig() {
            return mutableConfig;
        }

        @Override
        public VideoCaptureConfig getUseCaseConfig() {
            return new VideoCaptureConfig(OptionsBundle.from(mutableConfig));
        }

        @Override
        public Builder setTargetClass(Class<VideoCapture> targetClass) {
            mutableConfig.insertOption(TargetConfig.OPTION_TARGET_CLASS, targetClass);
            return setTargetName(targetClass.getCanonicalName());
        }

        @Override
        public Builder setTargetName(String targetName) {
            mutableConfig.insertOption(TargetConfig.OPTION_TARGET_NAME, targetName);
            return this;
        }

        @Override
        public Builder setDefaultSessionConfig(SessionConfig sessionConfig) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, sessionConfig);
            return this;
        }

        @Override
        public Builder setDefaultCaptureConfig(CaptureConfig captureConfig) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, captureConfig);
            return this;
        }

        @Override
        public Builder setSessionOptionUnpacker(SessionConfig.OptionUnpacker optionUnpacker) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, optionUnpacker);
            return this;
        }

        @Override
        public Builder setCaptureOptionUnpacker(CaptureConfig.OptionUnpacker optionUnpacker) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, optionUnpacker);
            return this;
        }

        @Override
        public Builder setSurfaceOccupancyPriority(int priority) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, priority);
            return this;
        }

        @Override
        public Builder setZslDisabled(boolean disabled) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_ZSL_DISABLED, disabled);
            return this;
        }

        @Override
        public Builder setHighResolutionDisabled(boolean disabled) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_HIGH_RESOLUTION_DISABLED, disabled);
            return this;
        }

        @Override
        public Builder setCaptureType(UseCaseConfigFactory.CaptureType captureType) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, captureType);
            return this;
        }

        @Override
        public Builder setStreamUseCase(StreamUseCase streamUseCase) {
            mutableConfig.insertOption(UseCaseConfig.OPTION_STREAM_USE_CASE, streamUseCase);
            return this;
        }
    }
}
