/*
 * Plays a list of songs one after another on top of PlayMusicActivity. Song ids come from
 * "listMusic", the first song from "idMusic", and optional audio files from "audioFilePaths". The
 * field actualPosition indexes both arrays. Next and previous move that index, load the song's
 * text, restart scrolling and playback, and update the menu items and the "n/total" counter. A tap
 * pauses scrolling and slides a previous/next sheet up from the bottom, and another tap hides it
 * and resumes scrolling.
 */
package brasil.leonardo.letras.library.activity;

import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.util.ArrayUtil;

public class PlayListMusicActivity extends PlayMusicActivity {

	private long[] listmusic;
	private int actualPosition;
	private long idMusicStart;

	private String[] audioFilePaths;

	private MenuItem menuItemNext;
	private MenuItem menuItemPrevious;

	@Override
	protected void initializeMusicText() {
		listmusic = getIntent().getLongArrayExtra("listMusic");
		idMusicStart = getIntent().getLongExtra("idMusic", -1);

		// algorithm for get position in listMusic of idMusic
		actualPosition = 0;
		if (idMusicStart != -1) {
			int positionStartSong = ArrayUtil.indexOfLongArray(listmusic,
					idMusicStart);
			if (positionStartSong > -1 && positionStartSong < listmusic.length) {
				actualPosition = positionStartSong;
			}
		}
		showSongInActualPosition();

        updateNumberInList();

        initializeListeners();

		setSheetPreviousNextGone();

	}

    @Override
	protected void doOnClick() {
        ConstraintLayout sheetPreviousNext = findViewById(R.id.sheetPreviousNext);
        if (sheetPreviousNext != null) {
            // Toggles the sheet: hidden pauses scrolling and shows it, visible resumes scrolling
            // and hides it.
            if (sheetPreviousNext.getVisibility() == View.GONE ||
                    sheetPreviousNext.getVisibility() == View.INVISIBLE) {
                pauseScroll();
                setBottomSheetVisible();
            } else if (sheetPreviousNext.getVisibility() == View.VISIBLE) {
                restartScroll();
                setBottomSheetGone();
            }
        }
    }

    private void setBottomSheetVisible() {
        ConstraintLayout sheetPreviousNext = findViewById(R.id.sheetPreviousNext);
        if (sheetPreviousNext != null) {
            if (sheetPreviousNext.getVisibility() == View.GONE
                    || sheetPreviousNext.getVisibility() == View.INVISIBLE) {
                // The sheet is made INVISIBLE first so it takes up layout space. It becomes
                // VISIBLE when the 500 ms slide from one sheet height below to its place begins,
                // and fill-after keeps it in place.
                sheetPreviousNext.setVisibility(View.INVISIBLE);
                TranslateAnimation anim =
                        new TranslateAnimation(0.0f, 0.0f, sheetPreviousNext.getHeight(), 0.0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            sheetPreviousNext.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                sheetPreviousNext.startAnimation(anim);
            }
        }
    }

    private void setBottomSheetGone() {
        ConstraintLayout sheetPreviousNext = findViewById(R.id.sheetPreviousNext);
        if (sheetPreviousNext != null) {
            if (sheetPreviousNext.getVisibility() == View.VISIBLE) {
                TranslateAnimation anim =
                        new TranslateAnimation(0.0f, 0.0f, 0.0f, sheetPreviousNext.getHeight());
                anim.setDuration(500);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sheetPreviousNext.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                sheetPreviousNext.startAnimation(anim);
            }
        }
    }


	@Override
	protected void initializeMusicAudio() {
		audioFilePaths = getIntent().getStringArrayExtra("audioFilePaths");
	}

	@Override
	protected String getAudioFilePath() {
		// The audio paths are indexed like listmusic, so the array must have at least as many
		// entries as the list.
		return audioFilePaths[actualPosition];
	}

	@Override
	protected boolean hasAudioFile() {
		return audioFilePaths != null;
	}

	protected void showSongInActualPosition() {
		long idToShow = listmusic[actualPosition];
		initializeMusic(idToShow);
	}

	protected void showBegin() {
		actualPosition = 0;
		showSongInActualPosition();
		startSong();

		if (menuItemNext != null) {
			// Next is offered only when there is more than one song; previous is hidden because
			// the list restarts at the first song.
			if (listmusic.length > 1) {
				menuItemNext.setVisible(true);
			} else {
				menuItemNext.setVisible(false);
			}
		}

		if (menuItemPrevious != null) {
			menuItemPrevious.setVisible(false);
		}

        updateNumberInList();
	}

	protected void initializeMusic(long idToShow) {
		// Audio for the current song is stopped before the id changes, so the old playback does
		// not continue; a recording goes on across the songs of the list.
		if (!isRecording()) {
			stopMusic();
		}

		this.idMusic = idToShow;
		initializeMusicInformation();
		musicText = getAllMusicText();

	}


	private String getAllMusicText() {
		StringBuilder textInformations = new StringBuilder();

		// music name
		textInformations.append(getString(R.string.musicLabel)).append(": ")
				.append(musicName).append("\n");

		// artist name
		textInformations.append(getString(R.string.artistNameLabel))
				.append(": ").append(artistName).append("\n");

		// Cipher posted by login (nickname)
		textInformations.append(getString(R.string.providerLabel)).append(":")
				.append(provider).append("\n");

		// musicText is set to the song body followed by two newlines, both as a field and as the
		// return value.
		musicText = music + "\n\n";
		return musicText;
	}

	@Override
    protected void showNext() {
        goToSongStart();
        setBottomSheetGone();
        // At the last song nothing is reloaded, but the menu items and counter are still
        // refreshed.
        if (actualPosition + 1 < listmusic.length) {
            actualPosition++;
            initializeMusic(listmusic[actualPosition]);
            startSong();
            playMusic();
            measureMusicTextView();
            initializeCounterStartScroll();
        }
		if (menuItemNext != null) {
			// Next is hidden once the last index is reached, and previous is shown because a move
			// forward always leaves one behind.
			if (actualPosition == listmusic.length - 1) {
				menuItemNext.setVisible(false);
			} else {
				menuItemNext.setVisible(true);
			}
		}
		if (menuItemPrevious != null) {
			menuItemPrevious.setVisible(true);
		}
        updateNumberInList();
	}

	@Override
    protected void showPrevious() {
        goToSongStart();
        setBottomSheetGone();
        // At the first song nothing is reloaded; Next is shown because stepping back always leaves
        // a song ahead.
        if (actualPosition - 1 > -1) {
            actualPosition--;
            initializeMusic(listmusic[actualPosition]);
            startSong();
            playMusic();
            measureMusicTextView();
            initializeCounterStartScroll();
        }
		if (menuItemPrevious != null) {
			if (actualPosition == 0) {
				menuItemPrevious.setVisible(false);
			} else {
				menuItemPrevious.setVisible(true);
			}
		}
		if (menuItemNext != null) {
			menuItemNext.setVisible(true);
		}
        updateNumberInList();
	}

    @Override
    protected void onScrollEnded() {
        super.onScrollEnded();
        // When the text has scrolled to its end, the sheet appears so the user can move to another
        // song.
        setBottomSheetVisible();
    }

    public void goNextSong(View view) {
        showNext();
    }

    public void goPreviousSong(View view) {
        showPrevious();
    }

    private void updateNumberInList() {
        TextView numberInListTextView = findViewById(R.id.numberInListTextView);
        if (numberInListTextView != null) {
            int positionForShow = actualPosition + 1;
            // Shows a 1-based position, so index 2 in a list of 5 displays "3/5".
            numberInListTextView.setText(positionForShow + "/" + listmusic.length);
        }
    }
}
