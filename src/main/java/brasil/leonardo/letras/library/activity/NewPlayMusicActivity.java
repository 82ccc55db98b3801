/*
 * Shows a song's text full-screen and scrolls it automatically, optionally playing an audio file
 * or recording from the microphone. The intent extras "audioFilePath" and "pathToRecord" choose
 * the mode in onCreate. The recorder starts at once, while playback starts in onResume. startSong
 * lays the text out in one or two columns and starts a CountDownTimer that scrolls the ScrollView
 * a little on each tick. onPause cancels the timer and stops playback, and onDestroy releases the
 * recorder. Tapping the upper or lower half of the text view scrolls it by almost one visible
 * page.
 */
package brasil.leonardo.letras.library.activity;

import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AsyncPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import brasil.leonardo.letras.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class NewPlayMusicActivity extends MusicActivity {

    public static final int PLAY = 0;
    public static final int PLAY_AND_LISTEN = 1;
    public static final int PLAY_AND_RECORD = 2;

    /**
     * Holds one of PLAY, PLAY_AND_LISTEN or PLAY_AND_RECORD; isListen and isRecording read it to
     * choose what playMusic and stopMusic do.
     */
    private int playState;
    boolean  started;

    CountDownTimer ct;
    /**
     * Tick period in milliseconds for the scroll timer; zero means no automatic scroll.
     */
    int inverval;
    int  startSong;

    int totalSize,newposition;
    ScrollView backgroundMusic;

    PowerManager pm;
    PowerManager.WakeLock wl;
    LinearLayout topRound;

    ViewAnimator menuViewAnimator;
    RelativeLayout layoutOneColumn,layoutTwoColumn;
    TextView musicTextView,musictTextViewLeft,musictTextViewRight;
    boolean isTwoColumns=false;
    AsyncPlayer audioPlayer;
    String audioFilePath;

    String pathToRecord;
    MediaRecorder mediaRecorder;
    File audioRecording,pathRecording;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playState = PLAY;
        String intentStrValue = getIntent().getStringExtra("audioFilePath");
        if (intentStrValue != null) {
            this.playState = PLAY_AND_LISTEN;
            audioPlayer = new AsyncPlayer("AsyncPlayer");
            audioFilePath = intentStrValue;
        }
        // The recording extra is checked second, so when both extras are present playState ends as
        // PLAY_AND_RECORD even though audioPlayer was already created.
        intentStrValue = getIntent().getStringExtra("pathToRecord");
       if (intentStrValue != null) {
            this.playState = PLAY_AND_RECORD;
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs source, then format, then encoder set in this order, and the
            // output file set before prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            pathToRecord = intentStrValue;
            pathRecording=new File(pathToRecord);


            try {
                // Creates a uniquely named "recording*.3gp" in the given directory; a failure is
                // rethrown unchecked, so the activity does not start without a file.
                audioRecording = File.createTempFile("recording", ".3gp",pathRecording);
            }  catch (IOException e) {
                throw new RuntimeException("Couldn't create recording audio file", e);
            }

            mediaRecorder.setOutputFile(audioRecording.getAbsolutePath());

            try {
                // Recording begins here in onCreate, before the layout is set or the text shown.
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IllegalStateException e) {
                throw new RuntimeException("IllegalStateException on MediaRecorder.prepare", e);
            } catch (IOException e) {
                throw new RuntimeException("IOException on MediaRecorder.prepare", e);
            }

        }

        started=false;
        setSupportProgressBarVisibility(false);
        turnOnPowerManagement();

        // Full screen and the text are set before the layout is inflated; a subclass can override
        // initializeMusicText to load a different text.
        setFullScreen();
        initializeMusicText();
        initializeLayout();



    }

    public boolean isListen() {
		return this.playState == PLAY_AND_LISTEN;
	}

    public boolean isRecording() {
        return this.playState == PLAY_AND_RECORD;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback is requested again on each resume, because onPause stops the player.
        if (isListen()) {
            playMusic();
        }
    }

    private void initializeLayout() {
        setContentView(R.layout.newplaymusic);
	}


    private void setFullScreen() {
        // The action bar is hidden only in plain PLAY mode; with audio or recording it stays
        // visible.
        if (!isListen() && !isRecording()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().hide();
        }
    }

	private void turnOnPowerManagement() {
    }




    protected void initializeMusicText() {
        musicText = this.getIntent().getStringExtra("musicText");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wl != null) {
            wl.release();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        if (mediaRecorder != null) {
            // stop() is called before release(); the recorder is started in onCreate, so for a
            // normal exit it is running at this point. It throws when no audio was captured yet.
            try {
                // Stopping a recorder that captured nothing throws a RuntimeException; it is
                // caught so release still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
        }

    }

    @Override
    protected void playMusic() {
        if (isListen()) {
            audioPlayer.play(this, Uri.parse("file://" + audioFilePath), false,
                    AudioManager.STREAM_MUSIC);
        } else if (isRecording()) {
            mediaRecorder.start();
        }
    }

    @Override
    protected void stopMusic() {
        if (isListen()) {
            audioPlayer.stop();
        } else if (isRecording()) {
            // In record mode stopping ends the activity; onDestroy then stops and releases the
            // recorder, which completes the file.
            this.finish();
        }
    }

    public boolean hasAudio() {
        // True whenever the "audioFilePath" extra was given, even if the recording extra later
        // switched the mode.
        return audioPlayer != null;
    }

    protected void startSong() {

        started = true;

        // Read before any layout work; zero skips the timer below.
        inverval = getVelocityScroll();
        // Runs before the text is placed in the views, so any rewrite of musicText is what gets
        // shown.
        hideInformations();

        int colorFont=getColorFont();
        int colorBackground=getColorBackground();


        if (isTwoColumns == false) {
            musicTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
            musicTextView.setTextColor(colorFont);
            layoutOneColumn.setBackgroundResource(colorBackground);
            setMusicText(musicText, musicTextView);
        }
		 else {
            // The text is split at the first newline at or after the middle. For a 100-character
            // text with a newline at index 57, the left column gets characters 0 to 56, the right
            // column gets characters from 58 on, and the newline itself is dropped.
            int lenghtMusic = musicText.length();
            int half = lenghtMusic / 2;

            // If there is no newline after the midpoint, the whole text goes to the left column.
            int posHalfSong = musicText.indexOf("\n", half);
            if (posHalfSong < 0) {
                posHalfSong = lenghtMusic;
            }
            String firstStr = musicText.substring(0, (posHalfSong));

            // When posHalfSong equals the length, this clamps the start index so substring returns
            // an empty right column instead of throwing.
            int fromindex = Math.min(posHalfSong + 1, lenghtMusic);
            int toindex = musicText.length();
            String secondStr = musicText.substring(fromindex, toindex);

            this.setMusicText(firstStr, musictTextViewLeft);
            this.setMusicText(secondStr, musictTextViewRight);
            musictTextViewLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
            musictTextViewLeft.setTextColor(colorFont);
            musictTextViewRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            musictTextViewRight.setTextColor(colorFont);
            layoutTwoColumn.setBackgroundResource(colorBackground);

        }
		topRound.setVisibility(View.GONE);
        if(inverval!=0)
        {
        // The field is multiplied in place, so it holds milliseconds from here on.
        totalSize *= 1000;

        // Example: totalSize 180 becomes 180000 ms, and with an interval of 100 ms the timer ticks
        // about 1800 times, scrolling 1 pixel each time.
        ct = new CountDownTimer(totalSize, inverval) {
            private int posicao = 1;

            @Override
            public void onTick(long millisUntilFinished) {
                // smoothScrollBy moves relative to the current position, so the scroll advances 1
                // pixel on every tick.
                backgroundMusic.smoothScrollBy(0, posicao);

            }


            @Override
            public void onFinish() {


            }
        };

        ct.start();
        }

    }

    @Override
	protected void onPause() {
		super.onPause();
		if (ct!=null)
			ct.cancel();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
	}

    public void hideInformations() {

        if (getClearMusic()) {
            // Splitting on newline drops trailing empty strings, and rejoining adds a newline
            // after each line. For example, "a\n\nb\n\n\n" becomes "a\n\nb\n": trailing blank
            // lines go, inner blank lines stay.
            List<String> musicAndBlankLines = new ArrayList<String>(Arrays.asList(musicText.split("\\n")));

            StringBuilder correctMusicTextSb = new StringBuilder();
            for (String musicLine : musicAndBlankLines) {
                correctMusicTextSb.append(musicLine + "\n");
            }
            musicText = correctMusicTextSb.toString();
        }
    }

    // Drops leading blank lines and collapses consecutive blank lines into one
    private List<String> removeBlankLine( List<String> lines) {
        // Example: ["", "a", "", "", "b", ""] gives ["a", "", "b", ""]; one trailing blank line is
        // kept.
        List<String> result = new ArrayList<String>();
        boolean beforeFirstLine = true;
        boolean justAddedBlankLine = false;
        for (String line : lines) {
            // Whitespace-only lines count as blank because of trim.
            if (line.trim().equals("")) {
                if (beforeFirstLine || justAddedBlankLine) {
                    continue;
                }
                justAddedBlankLine = true;
            } else {
                beforeFirstLine = false;
                justAddedBlankLine = false;
            }

            result.add(line);
        }
        return result;
    }

    /**
     * Keeps only lines with at least one non-whitespace character, so the result may be empty.
     */
    private List<String> removeAllBlankLine( List<String> lines) {
        List<String> result = new ArrayList<String>();
        for (String line : lines) {
            if (!line.trim().equals("")) {
                result.add(line);
            }
        }
        return result;
    }

    // Removes riff lines and, once per block of riffs, the line just before it
    private List<String> hideRiffs(  List<String> lines) {

        List<String> result = new ArrayList<String>();
        // Stays true across a run of matching lines, so only the first line of a run removes the
        // previous kept line; any kept line resets it.
        boolean addBlankLine = false;
        for (String line : lines) {

            String trimmedLine = line.trim();

            // Matches lines containing "|-" that also contain "-|" or end in "|" or "-", for
            // example "|--3--|".
            if (trimmedLine.contains("|-")
                    && (trimmedLine.contains("-|") || trimmedLine.endsWith("|") || trimmedLine
                    .endsWith("-"))) {
                if (!addBlankLine) {
                    addBlankLine = true;
                    result.remove(result.size() - 1);
                }
            } else if (trimmedLine.startsWith("-")
                    && (trimmedLine.endsWith("-") ||  trimmedLine.endsWith("-|"))) {
                if (!addBlankLine) {
                    addBlankLine = true;
                    result.remove(result.size() - 1);
                }
            } else {
                result.add(line);
                addBlankLine = false;
            }
        }
        return result;
    }

    private List<String> hideExtraInfo( List<String> lines) {
        List<String> result = new ArrayList<String>();

        for (String line : lines) {
            String trimmedLine = line.trim();

            // Only a line wholly wrapped in parentheses, such as "(2x)", is dropped; "(intro) A"
            // is kept.
            if (trimmedLine.startsWith("(") && trimmedLine.endsWith(")")) {
                continue;
            }

            result.add(line);
        }
        return result;
    }

    class DoNothingTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the view's own handling still runs.
            return false;
        }

    }

    class MusicViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int height = v.getHeight();
            Rect rect = new Rect();
            // The visible rectangle is in the view's own coordinates. top 0 means the text is
            // scrolled to its start, and bottom equal to the full height means it is at its end.
            v.getLocalVisibleRect(rect);

            int top = rect.top;
            int bottom = rect.bottom;
            int viewHeight = rect.height();

            // Converts the touch to a position within the visible area, so the halves are measured
            // on what is on screen.
            float y = event.getY() - top;

            if (y < viewHeight / 2) {
                // Upper half of the visible area

                if (top == 0) {
                    // already at the top

                } else {
                    // A negative step scrolls up by the visible height less 70 pixels. With 800
                    // visible pixels the view moves 730 pixels and 70 pixels of the old page stay
                    // in view.
                    newposition = 70 - viewHeight;
                    up();

                }
            } else {
                // Lower half of the visible area
                if (bottom == height) {
                    // already at the bottom

                } else {

                    newposition = viewHeight - 70;
                    down();

                }
            }
            // The touch is not consumed, so scrolling gestures keep working.
            return false;
        }

        public void down() {
            runOnUiThread(new Runnable() {

                public void run() {

                    // The direction comes from the sign of newposition, which onTouch sets; down
                    // and up differ only in which value was stored.
                    backgroundMusic.scrollBy(0, newposition);

                }
            });
        }

        public void up() {
            runOnUiThread(new Runnable() {

                public void run() {

                    backgroundMusic.scrollBy(0, newposition);

                }
            });
        }

    }

}
