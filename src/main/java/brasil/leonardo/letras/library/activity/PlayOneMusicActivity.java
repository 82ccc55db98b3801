/*
 * Plays a single song whose text, id and optional audio path come from intent extras, hiding the
 * previous and next controls, and lets a tap toggle the automatic scroll.
 */
package brasil.leonardo.letras.library.activity;

public class PlayOneMusicActivity extends PlayMusicActivity {

    private String audioFilePath;

    @Override
    protected void initializeMusicText() {
        musicText = getIntent().getStringExtra("musicText");
        // The id is -1 when the extra is missing.
        idMusic = getIntent().getLongExtra("idMusic", -1);
        initializeMusicInformation();
        setSheetPreviousNextGone();
        initializeListeners();
    }

    @Override
    protected void initializeMusicAudio() {
        // A null path means no audio file, so the song plays without listening unless a record
        // path is set.
        audioFilePath = getIntent().getStringExtra("audioFilePath");
    }

    @Override
    protected String getAudioFilePath() {
        return audioFilePath;
    }

    @Override
    protected boolean hasAudioFile() {
        return getAudioFilePath() != null;
    }

    @Override
    protected void doOnClick() {
        // A tap pauses the scroll while it runs and otherwise restarts it.
        if (isScrollActive()) {
            pauseScroll();
        } else {
            restartScroll();
        }
    }

}
