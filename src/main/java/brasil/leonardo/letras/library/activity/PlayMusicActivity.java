/*
 * Shows a song's text full screen and scrolls it automatically, optionally playing an audio file
 * alongside it or recording the microphone while it is shown. onCreate reads intent extras, lets
 * the subclass load the audio path and text, picks a one- or two-column layout and, if a record
 * path is given, starts recording at once. The first onResume lays out the text, jumps to the top
 * and runs an optional countdown before a CountDownTimer moves the scroll view one pixel per tick.
 * Pausing, restarting and reaching the end of the content all cancel or restart that shared timer.
 * Subclasses supply the text and audio path and decide what a tap does through doOnClick, showNext
 * and showPrevious, while the listeners map taps, long presses and keys to scrolling.
 */
package brasil.leonardo.letras.library.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.components.ScrollViewExt;
import brasil.leonardo.letras.library.components.ScrollViewListener;
import brasil.leonardo.letras.library.util.ChordUtil;
import brasil.leonardo.letras.library.util.PrefsUtils;
import brasil.leonardo.letras.library.util.UriUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class PlayMusicActivity extends MusicActivity {

    /**
     * Modes held in playState: PLAY is the default, PLAY_AND_LISTEN is set when an audio file
     * exists, and PLAY_AND_RECORD is set when a record path is given, which overrides listening
     * because it is set later in onCreate.
     */
    public static final int PLAY = 0;
    public static final int PLAY_AND_LISTEN = 1;
    public static final int PLAY_AND_RECORD = 2;

    protected ScrollViewExt backgroundMusic;
    protected TextView musicTextView, musictTextViewLeft, musictTextViewRight;
    private MediaPlayer audioPlayer;
    private MediaRecorder mediaRecorder;
    private int playState;
    private String pathToRecord;
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    private boolean started;
    /**
     * Starts from the intent's viewSize, is replaced by the text view's bottom in
     * measureMusicTextView, and is multiplied by 1000 to become the scroll timer's duration in
     * milliseconds.
     */
    private int totalSize; // total scrolling size
    private boolean isTwoColumns = false;
    private ConstraintLayout layoutTwoColumn;
    protected ConstraintLayout layoutOneColumn;
    private CountDownTimer countDownScroll;
    private CountDownTimer countDownStartScroll;
    private boolean scrollActive;
    /**
     * Last scroll target from the manual scroll methods; goToSongStart sets it back to 0.
     */
    private int actualYposition = 0;
    /**
     * Pixel step for a tap in fast touch mode and a long press in usual mode.
     */
    private static int LONG_SCROLL_SIZE = 900;
    private File pathRecording;
    private int linesVisible;
    private File audioRecording;
    /**
     * Signed pixel distance for the next MusicViewTouchListener scroll: negative scrolls up,
     * positive scrolls down.
     */
    private int newposition;
    private ViewAnimator menuViewAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // linesVisible defaults to 0 when the extra is missing.
        linesVisible = getIntent().getIntExtra("linesVisible", 0);
        playState = PLAY;
        scrollActive = false;
        totalSize = getIntent().getIntExtra("viewSize", 2000);
        // The subclass must load its audio path here, before hasAudioFile is asked.
        initializeMusicAudio();
        if (hasAudioFile()) {
            playState = PLAY_AND_LISTEN;
        }
        // Runs after the listen check, so a record path wins over an audio file.
        initializeRecord();
        turnOnPowerManagement();
        setFullScreen();
        // The layout must exist before initializeMusicText, because subclasses attach listeners to
        // the text views found here.
        initializeLayout();
        initializeMusicText();
        hideSystemBar();
        // Makes the first onResume lay out the song and start the countdown.
        started = false;
    }

    private void initializeRecord() {
        pathToRecord = getIntent().getStringExtra("pathToRecord");
        if (pathToRecord != null) {
            playState = PLAY_AND_RECORD;
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            pathRecording = new File(pathToRecord);
            try {
                // Creates a uniquely named .3gp file inside the given directory; a failure here or
                // in prepare turns into a RuntimeException, so onCreate cannot finish.
                audioRecording = File.createTempFile("recording", ".3gp",
                        pathRecording);
            } catch (IOException e) {
                throw new RuntimeException(
                        "Couldn't create recording audio file", e);
            }
            mediaRecorder.setOutputFile(audioRecording.getAbsolutePath());
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IllegalStateException e) {
                throw new RuntimeException(
                        "IllegalStateException on MediaRecorder.prepare", e);
            } catch (IOException e) {
                throw new RuntimeException(
                        "IOException on MediaRecorder.prepare", e);
            }
        }
    }

    private void setFullScreen() {
    }

    protected void hideSystemBar() {
        // Above Q the WindowInsetsController API hides both bars, and they come back only briefly
        // when the user swipes; older versions use the immersive system UI flags instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                );
            }
        } else {
            Window decorWindow = getWindow();
            View decorView = decorWindow.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    protected abstract void initializeMusicAudio();

    protected abstract void initializeMusicText();

    protected abstract String getAudioFilePath();

    protected abstract boolean hasAudioFile();

    public boolean isListen() {
        return playState == PLAY_AND_LISTEN;
    }

    public boolean isRecording() {
        return playState == PLAY_AND_RECORD;
    }

    public boolean isScrollActive() {
        return scrollActive;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume lays out the song and starts the countdown; later resumes keep the
        // text where it is.
        if (!started) {
            startSong();
            initializeCounterStartScroll();
        }
        // Runs on every resume because onPause releases the player, so listening restarts the
        // audio from the beginning.
        if (isListen()) {
            playMusic();
        }
        doInResume();
    }

    protected void doInResume() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once the window has focus, when the text views have been laid out and getBottom
        // reports a real position.
        measureMusicTextView();
    }

    /**
     * Mede o tamanho da view da música
     */
    protected void measureMusicTextView() {
        // Falls back to 2000 when neither column view exists or its bottom is still 0; the
        // intent's viewSize is overwritten either way.
        totalSize = 2000;
        int totalSongSize = 0;
        if (musicTextView != null) {
            totalSongSize = musicTextView.getBottom();
        } else if (musictTextViewLeft != null) {
            totalSongSize = musictTextViewLeft.getBottom();
        }
        if (totalSongSize > 0) {
            totalSize = totalSongSize;
        }
    }

    protected void initializeLayout() {
        isTwoColumns = isUseTwoComuns();
        if (!isTwoColumns) {
            // Both layouts must contain the backgroundMusicScrollView and regressiveCountStart ids
            // used later.
            setContentView(R.layout.playmusic);
            initializeBackground();
            musicTextView = findViewById(R.id.musicText);
            changeFont(musicTextView);
            layoutOneColumn = findViewById(R.id.layoutOneColumn);
        } else {
            setContentView(R.layout.playmusictwocolumns);
            initializeBackground();
            musictTextViewLeft = findViewById(R.id.musicTextLeft);
            changeFont(musictTextViewLeft);
            musictTextViewRight = findViewById(R.id.musicTextRight);
            changeFont(musictTextViewRight);
            layoutTwoColumn = findViewById(R.id.layoutTwoColumns);
        }
    }

    protected void initializeBackground() {
        backgroundMusic = this.findViewById(R.id.backgroundMusicScrollView);
        backgroundMusic.setVerticalScrollBarEnabled(false);
        backgroundMusic.setSmoothScrollingEnabled(true);
        // Returning false from the touch listener leaves the scroll view's own touch handling in
        // place.
        backgroundMusic.setOnTouchListener(new DoNothingTouchListener());
        backgroundMusic.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExt scrollView, int x, int y,
                                        int oldx, int oldy) {
                int scrollViewHeight = scrollView.getHeight();
                View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // Zero means the visible bottom lines up with the content's bottom; for example, a
                // child bottom of 3000, a height of 1000 and a scrollY of 2000 give 0, which stops
                // the automatic scroll.
                int bottomDetector = child.getBottom() - (scrollViewHeight + scrollView.getScrollY());
                if (bottomDetector == 0) {
                    onScrollEnded();
                }
            }
        });
    }

    protected void initializeCounterStartScroll() {
        final TextView counterTextView = findViewById(R.id.regressiveCountStart);
        int countStartSeconds=PrefsUtils.getTimeBeforeScroll(this);
        if (countStartSeconds!=0) {
            // Adds one second so the counter can count down to 0 before onFinish fires; a
            // preference of 3 gives a 4000 ms timer.
            countStartSeconds++;
        }
        // The countdown runs only when the counter view exists, scrolling is enabled and a delay
        // is set; otherwise the counter is hidden and scrolling starts at once.
        if (counterTextView != null && scrollVelocity != 0 && countStartSeconds != 0) {
            counterTextView.setVisibility(View.VISIBLE);
            counterTextView.setTextColor(Color.RED);
            countDownStartScroll = new CountDownTimer(countStartSeconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, truncated; when this reaches 0 the number turns green.
                    int secondsUntilFinished = (int) millisUntilFinished / 1000;
                    counterTextView.setText(String.valueOf(secondsUntilFinished));
                    if (secondsUntilFinished == 0) {
                        counterTextView.setTextColor(Color.GREEN);
                    }
                }

                @Override
                public void onFinish() {
                    counterTextView.setVisibility(View.GONE);
                    // Scrolling starts only when the countdown ends, so pausing during the
                    // countdown prevents it from starting.
                    startAutomaticScroll();
                }
            }.start();
        } else {
            counterTextView.setVisibility(View.GONE);
            startAutomaticScroll();
        }
    }

    class DoNothingTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    protected void setCounterTextViewGone() {
        TextView counterTextView = findViewById(R.id.regressiveCountStart);
        if (counterTextView != null) {
            counterTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the automatic scroll once the content's end is reached; subclasses may add to this.
     */
    protected void onScrollEnded() {
        if (countDownScroll != null) {
            countDownScroll.cancel();
        }
    }

    private void turnOnPowerManagement() {
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // The recorder is stopped before release; stop throws if nothing was recorded since start,
        // and the recorder is released all the same.
        super.onDestroy();
        if (wl != null) {
            wl.release();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        if (countDownStartScroll != null) {
            countDownStartScroll.cancel();
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
        }
    }

    protected void doOnClick() {
    }

    @Override
    protected void playMusic() {
        // A new player is built on each call and started only from onPrepared, after prepareAsync
        // finishes in the background.
        if (isListen() && getAudioFilePath() != null) {
            Uri audioUri = UriUtil.getUriRead(getAudioFilePath(), getContentResolver(), this);
            audioPlayer = new MediaPlayer();
            audioPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build());
            try {
                audioPlayer.reset();
                audioPlayer.setDataSource(getApplicationContext(), audioUri);
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        audioPlayer.start();
                    }
                });
                audioPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Releasing and clearing the player leaves hasAudio false and keeps onPause and
                // stopMusic from touching it.
                audioPlayer.release();
                audioPlayer = null;
            }
        } else if (isRecording()) {
            // Restarts the recorder when playMusic is called in record mode. Going to another song
            // of a list finds it still recording since onCreate, and the recording goes on.
            try {
                mediaRecorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void stopMusic() {
        if (isListen() && audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        } else if (isRecording()) {
            // In record mode, stopping closes the activity, and onDestroy stops and releases the
            // recorder.
            finish();
        }
    }

    public boolean hasAudio() {
        return audioPlayer != null;
    }

    protected void startSong() {
        started = true;
        // Info is stripped from musicText before it is shown or split, so both columns get the
        // cleaned text.
        hideInformations();
        doAfterHideInformations();
        int fontColor = getColorFont();
        int fontBackground = getColorBackground();
        if (!isTwoColumns) {
            musicTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            musicTextView.setTextColor(fontColor);
            layoutOneColumn.setBackgroundResource(fontBackground);
            setMusicText(musicText, musicTextView);
        } else {
            // Splits at the first line break at or after the middle; with a length of 100 and a
            // break at 57, the left column gets characters 0 to 56 and the right starts at 58,
            // which drops the break itself.
            int pos = musicText.length() / 2;
            pos = musicText.indexOf("\n", pos);
            if (pos < 0) {
                // no line break after the middle: the whole text goes to the left column
                pos = musicText.length();
            }
            String musicLeft = musicText.substring(0, pos);
            String musicRight = pos < musicText.length() ? musicText.substring(pos + 1, musicText.length()) : "";
            setMusicText(musicLeft, musictTextViewLeft);
            setMusicText(musicRight, musictTextViewRight);
            musictTextViewLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            musictTextViewLeft.setTextColor(fontColor);
            musictTextViewRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            musictTextViewRight.setTextColor(fontColor);
            layoutTwoColumn.setBackgroundResource(fontBackground);
        }
        // Cancels any scroll left running, then jumps back to the top.
        if (countDownScroll != null) {
            countDownScroll.cancel();
        }
        goToSongStart();
    }

    protected void goToSongStart() {
        if (backgroundMusic != null) {
            backgroundMusic.fullScroll(View.FOCUS_UP);
            actualYposition = 0;
        }
    }

    protected void doAfterHideInformations() {

    }

    private void startAutomaticScroll() {
        if (scrollVelocity != 0) {
            // The timer runs for totalSize times 1000 ms and ticks every scrollVelocity ms,
            // smooth-scrolling one pixel per tick; a size of 2000 and a velocity of 50 give a
            // 2,000,000 ms timer that moves one pixel every 50 ms.
            totalSize = totalSize * 1000;
            scrollActive = true;
            countDownScroll = new CountDownTimer(
                    totalSize, scrollVelocity) {
                private int posicao = 1;

                @Override
                public void onTick(long l) {
                    backgroundMusic.smoothScrollBy(0, posicao);
                }

                @Override
                public void onFinish() {
                    scrollActive = false;
                }

            }.start();
        }
    }

    protected void pauseScroll() {
        // Cancels the countdown as well, so a pause before scrolling starts also stops it from
        // starting.
        if (countDownStartScroll != null) {
            scrollActive = false;
            countDownStartScroll.cancel();
            setCounterTextViewGone();
        }
        if (countDownScroll != null) {
            scrollActive = false;
            countDownScroll.cancel();
        }
    }

    protected void restartScroll() {
        if (countDownScroll != null) {
            // CountDownTimer.start begins again with the full duration, so scrolling resumes from
            // the current position with a fresh time budget.
            countDownScroll.start();
            scrollActive = true;
        } else {
            startAutomaticScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the scroll timer is cancelled here; the player is released and rebuilt by playMusic
        // on the next resume when listening.
        if (countDownScroll != null) {
            countDownScroll.cancel();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    public void hideInformations() {
        // Rewrites musicText in place, using the hide-extra-info and hide-all-blank-lines
        // preferences, only when getClearMusic allows it.
        if (getClearMusic()) {
            musicText = ChordUtil.hideInformations(musicText, false, PrefsUtils.getHideExtraInfo(this), PrefsUtils.getHideAllBlankLines(this));
        }
    }

    private List<String> hideExtraInfo(List<String> texto) {
        return ChordUtil.hideExtraInfo(texto);
    }

    protected List<String> removeBlankLine(List<String> musics) {
        return ChordUtil.removeBlankLine(musics);
    }

    protected List<String> removeAllBlankLine(List<String> musics) {
        return ChordUtil.removeAllBlankLine(musics);
    }

    protected void addMenuItemPlay(Menu menu) {
        MenuItem play = menu.add(getString(R.string.buttonPlay));
        play.setIcon(android.R.drawable.ic_media_play).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void addMenuItemStop(Menu menu) {
        MenuItem stop = menu.add(getString(R.string.buttonStop));
        stop.setIcon(R.drawable.ic_media_stop).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Play and stop items appear only in listen mode; the first is always in the action bar,
        // the second only if there is room.
        if (playState == PLAY_AND_LISTEN) {
            addMenuItemPlay(menu);
            addMenuItemStop(menu);
        }
        return true;
    }

    protected void setSheetPreviousNextGone() {
        ConstraintLayout sheetPreviousNext = findViewById(R.id.sheetPreviousNext);
        if (sheetPreviousNext != null) {
            sheetPreviousNext.setVisibility(View.GONE);
        }

    }

    protected void showPrevious() {
    }

    protected void showNext() {
    }

    protected void scrollDown(int size) {
        if (backgroundMusic != null) {
            // The target is taken from the view's position, which the automatic scroll also
            // moves; goToSongStart resets it to 0.
            actualYposition = backgroundMusic.getScrollY() + size;
            // Animates the scroll view's scrollY property to the target over 800 ms instead of
            // jumping there.
            ObjectAnimator scrollYProperty = ObjectAnimator.ofInt(backgroundMusic, "scrollY", actualYposition);
            scrollYProperty.setDuration(800L);
            scrollYProperty.start();
        }
    }

    protected void scrollUp(int size) {
        // Only the starting position is checked, so a large step can make the target negative.
        if (backgroundMusic != null && backgroundMusic.getScrollY() > 0) {
            actualYposition = backgroundMusic.getScrollY() - size;
            ObjectAnimator scrollYProperty = ObjectAnimator.ofInt(backgroundMusic, "scrollY", actualYposition);
            scrollYProperty.setDuration(800L);
            scrollYProperty.start();
        }
    }

    class DoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            doOnClick();
        }
    }

    class DoLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            doOnClick();
            return true;
        }
    }

    class ScrollDownOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            scrollDown(LONG_SCROLL_SIZE);
        }
    }

    class ScrollDownLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            scrollDown(LONG_SCROLL_SIZE);
            return true;
        }
    }

    class KeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // Only key presses are handled; arrow and page keys scroll but return false, so the
            // event still reaches other handlers, while right, left and space consume it.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    showNext();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    showPrevious();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                    doOnClick();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    scrollDown(150);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    scrollUp(150);
                } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                    scrollDown(500);
                } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                    scrollUp(500);
                }
            }
            return false;
        }
    }

    protected void initializeListeners() {
        initializeTextViewListener(musicTextView);
        initializeTextViewListener(musictTextViewLeft);
        initializeTextViewListener(musictTextViewRight);
    }

    private void initializeTextViewListener(TextView text) {
        if (text != null) {
            // The fast touch preference swaps the two gestures: in fast mode a tap scrolls and a
            // long press calls doOnClick; in usual mode it is the reverse.
            if (PrefsUtils.getFastTouch(this)) {
                initializeListenerFastTouchMode(text);
            } else {
                initializeListenerUsualMode(text);
            }
        }
    }

    private void initializeListenerUsualMode(TextView text) {
        text.setOnClickListener(new DoOnClickListener());
        text.setOnLongClickListener(new ScrollDownLongClickListener());
        text.setOnKeyListener(new KeyListener());
    }

    private void initializeListenerFastTouchMode(TextView text) {
        text.setOnClickListener(new ScrollDownOnClickListener());
        text.setOnLongClickListener(new DoLongClickListener());
        text.setOnKeyListener(new KeyListener());
    }

    class MusicViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                int sTop = 0, sBottom = 0, sCenter;
                int rowHeight = 70;
                // Compares the view's visible part with its full height to find which part of the
                // song is on screen.
                int maxSize = v.getHeight();
                Rect r = new Rect();
                v.getLocalVisibleRect(r);
                sTop = r.top;
                sBottom = r.bottom;
                // sCenter holds the visible height, not a center coordinate.
                sCenter = r.height();

                float touchY = event.getY();
                // A touch in the upper half of the visible part pages up and one in the lower half
                // pages down. With 1000 visible pixels, both directions move 930 pixels, so 70
                // pixels of the old page stay visible. Nothing happens when the view is already at
                // its top or bottom.
                if (touchY - sTop < sCenter / 2) {
                    //for touch on top enabled
                    if (sTop!=0) {
                        newposition = rowHeight - sCenter;
                        up();
                    }
                } else {
                    if (sBottom!=maxSize) {
                        newposition = sCenter - rowHeight;
                        down();
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                System.out.println("teste");
            }

            // Returns false, so clicks and long clicks on the view still fire after the paging
            // scroll.
            return false;
        }

        public void down() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backgroundMusic.scrollBy(0, newposition);
                }
            });
        }

        public void up() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    backgroundMusic.scrollBy(0, newposition);
                }
            });
        }
    }

}
