/*
 * Robolectric tests for the performance screens that a song screen opens. They cover the countdown
 * and auto-scroll, pausing, skipping ahead and key scrolling, two-column display with hidden blank
 * lines, stepping through a list, playing along with a picked audio file, and recording into a
 * folder chosen in the file browser. Timing is driven by advancing the paused main looper's clock
 * with `idleFor`, so scroll positions depend only on the amount of time advanced. `recordFrom`
 * leaves the player it opened in the `player` field for the test that called it.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.androidfilebrowser.FileBrowserActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

	/**
	 * Builds a song long enough to scroll: an intro line and two blank lines, then numbered lines.
	 * For example, ("la la", 2) gives "(Intro: C G)\n\n\nla la 0\nla la 1\n".
	 */
	private static String longSong(String line, int lines) {
		StringBuilder text = new StringBuilder("(Intro: C G)\n\n\n");
		for (int i = 0; i < lines; i++) {
			text.append(line).append(' ').append(i).append('\n');
		}
		return text.toString();
	}

	/**
	 * Advances the main looper's clock by ms and runs every task that falls due in that time.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playASongWithAutoScroll() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", longSong("la la", 40));
		Seed.song("Outro", "Valsa", "x");
		// A 2-second countdown before scrolling starts. hideExtraInfo drops the intro, so the text
		// begins at "la la 0".
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("timeBeforeScroll", 2).putBoolean("hideExtraInfo", true).commit();
		ShowMusicActivity song = Seed.songScreen(cantiga);
		Seed.choose(song, R.string.automaticScrolling);
		// Item 11 of the speed picker stores a velocity of 10, as asserted.
		Seed.pick(11);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(10, Seed.data().getScrollVelocityByMusicId(cantiga));

		song.onPlay(null);
		PlayOneMusicActivity play = Seed.next(song, PlayOneMusicActivity.class);
		TextView text = play.findViewById(R.id.musicText);
		ScrollView scroll = play.findViewById(R.id.backgroundMusicScrollView);
		TextView counter = play.findViewById(R.id.regressiveCountStart);
		assertTrue(text.getText().toString().startsWith("la la 0\n"));
		assertEquals("2", counter.getText().toString());
		// The counter reaches 0 after 2000 ms without any scrolling. It is hidden, and scrolling
		// turns on, within the next 1100 ms.
		idleFor(2000);
		assertEquals("0", counter.getText().toString());
		assertEquals(0, scroll.getScrollY());
		idleFor(1100);
		assertEquals(View.GONE, counter.getVisibility());
		assertTrue(play.isScrollActive());
		idleFor(1000);
		int y = scroll.getScrollY();
		assertTrue(y > 50);

		// A tap toggles the pause; while paused the position stays exactly where it was.
		text.performClick();
		assertFalse(play.isScrollActive());
		idleFor(1000);
		assertEquals(y, scroll.getScrollY());
		text.performClick();
		assertTrue(play.isScrollActive());
		// A long press jumps ahead, reaching at least 900 px within a second.
		text.performLongClick();
		idleFor(1000);
		assertTrue(scroll.getScrollY() >= 900);

		// The end is the content height minus the viewport height, which is the furthest the
		// ScrollView can go. 25 ms per pixel is enough time to get there. A next task time of zero
		// shows that nothing is still scheduled once the end is reached.
		int end = scroll.getChildAt(0).getHeight() - scroll.getHeight();
		idleFor(end * 25L);
		assertEquals(end, scroll.getScrollY());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void twoColumnsAndHiddenBlankLinesApply() {
		// With two columns and hidden blank lines, the blank lines are dropped and the text splits
		// into "C\nla\n(bis)" on the left and "G\nle\n" on the right.
		long cantiga = Seed.song("Trio Serrano", "Cantiga", "C\n\nla\n(bis)\nG\n\nle");
		Seed.song("Outro", "Valsa", "x");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("numColumns", true).putBoolean("hideAllBlankLines", true).commit();
		ShowMusicActivity song = Seed.songScreen(cantiga);
		song.onPlay(null);
		PlayOneMusicActivity play = Seed.next(song, PlayOneMusicActivity.class);
		assertEquals("C\nla\n(bis)", ((TextView) play.findViewById(R.id.musicTextLeft)).getText().toString());
		assertEquals("G\nle\n", ((TextView) play.findViewById(R.id.musicTextRight)).getText().toString());
	}

	@Test
	public void playAList() {
		long um = Seed.song("A", "Um", longSong("um", 15));
		long dois = Seed.song("B", "Dois", longSong("dois", 15));
		long tres = Seed.song("C", "Tres", longSong("tres", 15));
		Seed.list("Show", um, dois, tres);
		RepertorioCifrasActivity home = Seed.home();
		Seed.drawer(home, R.id.nav_myList);
		Seed.tap((ListView) home.findViewById(R.id.listViewCategory), 0);
		MusicListActivity list = Seed.next(home, MusicListActivity.class);
		Seed.choose(list, R.string.titlePlayList);
		PlayListMusicActivity play = Seed.next(list, PlayListMusicActivity.class);
		TextView counter = play.findViewById(R.id.numberInListTextView);
		TextView text = play.findViewById(R.id.musicText);
		// The counter reads position/count.
		assertEquals("1/3", counter.getText().toString());
		play.goNextSong(null);
		play.goNextSong(null);
		assertEquals("3/3", counter.getText().toString());
		assertTrue(text.getText().toString().contains("tres 0\n"));
		play.goPreviousSong(null);
		assertEquals("2/3", counter.getText().toString());
		assertTrue(text.getText().toString().contains("dois 0\n"));

		// The previous/next sheet stays hidden until scrolling has reached the end; 60 ms per
		// pixel allows enough time for this.
		View sheet = play.findViewById(R.id.sheetPreviousNext);
		assertEquals(View.GONE, sheet.getVisibility());
		ScrollView scroll = play.findViewById(R.id.backgroundMusicScrollView);
		idleFor((scroll.getChildAt(0).getHeight() - scroll.getHeight()) * 60L);
		assertEquals(View.VISIBLE, sheet.getVisibility());
	}

	@Test
	public void playAndListen() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", "C\nla la");
		Seed.song("Outro", "Valsa", "x");
		ShowMusicActivity song = Seed.songScreen(cantiga);
		Seed.choose(song, R.string.buttonPlayAndListen);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		Intent picker = shadowOf(song).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		assertEquals("audio/*", picker.getType());

		// Gives ShadowMediaPlayer a 180000 ms track for this Uri so the player can prepare it. The
		// returned Uri is stored as the song's audio path, and the player opens in listen mode.
		Uri audio = Uri.parse("content://com.android.providers.media.documents/document/audio%3A42");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), audio),
				new ShadowMediaPlayer.MediaInfo(180000, 0));
		shadowOf(song).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(audio).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
		assertEquals(audio.toString(), Seed.data().getAudioFilePathByMusicId(cantiga));
		PlayOneMusicActivity play = Seed.next(song, PlayOneMusicActivity.class);
		assertTrue(play.isListen());
		assertTrue(play.hasAudio());
		// Stop releases the audio and play loads it again.
		Seed.choose(play, R.string.buttonStop);
		assertFalse(play.hasAudio());
		Seed.choose(play, R.string.buttonPlay);
		assertTrue(play.hasAudio());

		// Unlinking clears the stored audio path.
		Seed.choose(song, R.string.buttonUnlink);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(null, Seed.data().getAudioFilePathByMusicId(cantiga));
	}

	/**
	 * Set by recordFrom so a test can reach the player activity it opened.
	 */
	private PlayMusicActivity player;

	/**
	 * Grants camera and microphone, then walks the file browser. In that layout, child 2 is the
	 * folder list, child 0 shows the current path and child 1 confirms. Row 1 enters "gravacoes",
	 * and the chosen player must be recording in that folder, which is returned.
	 */
	private File recordFrom(ShowMusicActivity song, Class<? extends PlayMusicActivity> player) {
		File folder = new File(song.getExternalFilesDir(null), "gravacoes");
		folder.mkdirs();
		shadowOf(song.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		song.onPlayAndRecord(null);
		Seed.answer(AlertDialog.BUTTON_POSITIVE);
		FileBrowserActivity browser = Seed.next(song, FileBrowserActivity.class);
		ViewGroup layout = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		ListView folders = (ListView) layout.getChildAt(2);
		Seed.tap(folders, 1);
		assertEquals(folder.getAbsolutePath(), ((TextView) layout.getChildAt(0)).getText().toString());
		layout.getChildAt(1).performClick();
		Seed.back(browser, song);
		this.player = Seed.next(song, player);
		assertTrue(this.player.isRecording());
		return folder;
	}

	@Test
	public void playAndRecord() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", "C\nla la");
		Seed.song("Outro", "Valsa", "x");
		File[] recordings = recordFrom(Seed.songScreen(cantiga), PlayOneMusicActivity.class).listFiles();
		assertEquals(1, recordings.length);
		// One file named recording….3gp is written.
		assertTrue(recordings[0].getName().matches("recording.*\\.3gp"));
	}

	@Test
	public void recordsAlsoWhenTheSongWasOpenedFromAList() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", "C\nla la");
		long valsa = Seed.song("Outro", "Valsa", "x");
		// A listMusic extra makes play-and-record open PlayListMusicActivity.
		ShowMusicActivity song = Seed.start(ShowMusicActivity.class,
				new Intent().putExtra("idMusic", cantiga).putExtra("listMusic", new long[] { cantiga, valsa }));
		assertEquals(1, recordFrom(song, PlayListMusicActivity.class).listFiles().length);
		// The recorder is read from the player's private field. Moving to the next song keeps the
		// same activity and leaves the recorder recording.
		MediaRecorder recorder = ReflectionHelpers.getField(player, "mediaRecorder");
		assertFalse(player.isFinishing());
		((PlayListMusicActivity) player).goNextSong(null);
		assertFalse(player.isFinishing());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
	}

	@Test
	public void thePlayerGetsTheLinesTheSongScreenShows() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", longSong("la la", 40));
		Seed.song("Outro", "Valsa", "x");
		ShowMusicActivity song = Seed.songScreen(cantiga);
		song.onPlay(null);
		// The song screen passes the number of lines it shows as linesVisible, and the value is
		// above 0.
		assertTrue(shadowOf(song).getNextStartedActivity().getIntExtra("linesVisible", 0) > 0);
	}

	@Test
	public void keysScrollOnFromWhereTheAutomaticScrollGot() {
		long cantiga = Seed.song("Trio Serrano", "Cantiga", longSong("la la", 40));
		Seed.song("Outro", "Valsa", "x");
		// No countdown, so scrolling starts at once. After 10 seconds and a pause, DPAD up moves
		// back 150 px and DPAD down returns to where the scrolling stopped.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("timeBeforeScroll", 0).commit();
		ShowMusicActivity song = Seed.songScreen(cantiga);
		song.onPlay(null);
		PlayOneMusicActivity play = Seed.next(song, PlayOneMusicActivity.class);
		TextView text = play.findViewById(R.id.musicText);
		ScrollView scroll = play.findViewById(R.id.backgroundMusicScrollView);
		idleFor(10000);
		text.performClick();
		idleFor(500);
		int y = scroll.getScrollY();
		assertTrue(y > 150);
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		idleFor(1000);
		assertEquals(y - 150, scroll.getScrollY());
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		idleFor(1000);
		assertEquals(y, scroll.getScrollY());
	}

	@Test
	public void backToTheFirstSongOfTheList() {
		long um = Seed.song("A", "Um", longSong("um", 15));
		long dois = Seed.song("B", "Dois", longSong("dois", 15));
		long tres = Seed.song("C", "Tres", longSong("tres", 15));
		ShowMusicActivity song = Seed.start(ShowMusicActivity.class,
				new Intent().putExtra("idMusic", um).putExtra("listMusic", new long[] { um, dois, tres }));
		song.onPlay(null);
		PlayListMusicActivity play = Seed.next(song, PlayListMusicActivity.class);
		play.goNextSong(null);
		play.goNextSong(null);
		// showBegin jumps back to the first song, so the counter reads 1/3 and the text shows "um
		// 0".
		play.showBegin();
		assertEquals("1/3", ((TextView) play.findViewById(R.id.numberInListTextView)).getText().toString());
		assertTrue(((TextView) play.findViewById(R.id.musicText)).getText().toString().contains("um 0\n"));
	}
}
