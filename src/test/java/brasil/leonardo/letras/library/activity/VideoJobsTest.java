/*
 * Robolectric tests of the video flow, driven through the app's screens. The song screen's
 * record-video choice asks for camera and microphone permission and then starts
 * PlayRecordVideoActivity. That screen records with a fake front camera and, when stopped, hands
 * the file path to ShowRecordActivity. ShowRecordActivity plays the file through a content URI,
 * can share it, open it and save it into a picked folder, and a second save in the same run shows
 * the subscription-day message. The last test puts the recorder through a screen off and on, and
 * checks that the video screen starts only after the main looper runs.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import brasil.leonardo.letras.R;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

	/**
	 * The application context, used for the camera service, the external media folders and the
	 * content resolver in every test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// the device's shared storage, where the app-specific media folder lives
		ShadowEnvironment.addExternalDir("emulated");
		BackupJobsTest.forgetFileProviderRoots();
	}

	@After
	public void tearDown() {
		BackupJobsTest.forgetFileProviderRoots();
	}

	/** The device's front camera, as the camera service describes it. */
	private void frontCamera() {
		// Builds camera id "1" with three output sizes for each format, and registers it with the
		// shadow camera service. The recording tests call this before building the record screen.
		CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
		StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
		// private, YUV and BLOB (JPEG) outputs
		for (int format : new int[] { 0x22, 0x23, 0x21 }) {
			// Every format lists 1920x1080, 320x240 and 256x144, so the recorder has the same
			// three sizes whichever output it configures.
			sizes.addOutputSize(format, new Size(1920, 1080));
			sizes.addOutputSize(format, new Size(320, 240));
			sizes.addOutputSize(format, new Size(256, 144));
		}
		shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
		shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
		shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
		shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
		shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
	}

	@Test
	public void aVideoIsRecordedWhileTheSongPlaysAndHandedToTheVideoScreen() throws Exception {
		frontCamera();
		ShowMusicActivity song = Seed.songScreen(Seed.song("Trio Serrano", "Cantiga", "C  G\nla la"));
		Seed.choose(song, R.string.recordVideo);
		// the camera and the microphone are asked for first; a refusal leaves the song screen
		ShadowActivity.PermissionsRequest ask = shadowOf(song).getLastRequestedPermission();
		// The request code must be 1, because the test answers with that code.
		assertEquals(1, ask.requestCode);
		// Robolectric records the permission request as a started activity. Popping it here means
		// the later assertNull sees only what the denial started.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(song).getNextStartedActivity().getAction());
		// One result per requested permission, both refused.
		song.onRequestPermissionsResult(1, ask.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(song).getNextStartedActivity());
		song.onRequestPermissionsResult(1, ask.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		Intent record = shadowOf(song).getNextStartedActivity();
		assertEquals(PlayRecordVideoActivity.class.getName(), record.getComponent().getClassName());

		// setup() takes the screen through create, start and resume.
		PlayRecordVideoActivity screen = Robolectric.buildActivity(PlayRecordVideoActivity.class, record).setup().get();
		View preview = screen.findViewById(R.id.viewFinder);
		// Polls for up to 500 rounds of 10 ms (about five seconds). Sleeping lets background
		// camera work move on, and idling runs the callbacks it posts to the main thread. A
		// visible viewfinder is taken as the sign that recording has started.
		for (int i = 0; i < 500 && preview.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("recording", View.VISIBLE, preview.getVisibility());
		ViewGroup layout = screen.findViewById(R.id.layoutOneColumn);
		// The last child of the one-column layout is clicked as the stop control. Reordering that
		// layout would break this step.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent show = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowRecordActivity.class.getName(), show.getComponent().getClassName());
		File video = new File(show.getStringExtra("filePath"));
		assertTrue(video.exists());
		assertEquals(new File(context.getExternalMediaDirs()[0], "record-folder"), video.getParentFile());
		// The file name must be "video" followed by digits, with the .mp4 extension.
		assertTrue(video.getName().matches("video\\d+\\.mp4"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theRecordedVideoIsPlayedSharedOpenedAndSavedOnceADay() throws Exception {
		// AsyncTask work now runs at once on the calling thread, so the save finishes within the
		// click and the idle that follow it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PickedFolders.install();
		File folder = new File(context.getExternalMediaDirs()[0], "record-folder");
		folder.mkdirs();
		File video = new File(folder, "video20240101.mp4");
		// Eight bytes are written, and both the provider read and the saved copy are later checked
		// against that length.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		ShowRecordActivity screen = Robolectric.buildActivity(ShowRecordActivity.class,
				new Intent(context, ShowRecordActivity.class).putExtra("filePath", video.getPath())).setup().get();

		// The player is given a content URI from the app's provider rather than a file path.
		Uri played = ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri;
		assertEquals("brasil.leonardo.letras.library.provider", played.getAuthority());
		try (InputStream in = context.getContentResolver().openInputStream(played)) {
			assertEquals(8, in.readAllBytes().length);
		}
		screen.findViewById(R.id.record_share_button).performClick();
		// The started activity is a chooser, and the share intent it wraps is read from
		// EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("video/mp4", share.getType());
		assertEquals(played, share.getParcelableExtra(Intent.EXTRA_STREAM));
		ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.record_share_button).getParent();
		// The third child of the share button's parent is taken, by position, as the open button.
		buttons.getChildAt(2).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(played, open.getData());
		// Without the read grant, the app that opens the URI could not read through the provider.
		assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		screen.findViewById(R.id.record_save_button).performClick();
		File picked = new File(context.getCacheDir(), "Videos");
		picked.mkdirs();
		// Answers the save's folder request with the cache folder "Videos", then idles so the copy
		// completes.
		BackupJobsTest.pick(screen, PickedFolders.tree(picked));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, new File(picked, video.getName()).length());
		// A second save in the same run must show the subscription-day message instead of copying
		// again.
		screen.findViewById(R.id.record_save_button).performClick();
		assertEquals(context.getString(R.string.subscriptionDayMessage), ShareAndPrintJobsTest.message());
	}

	@Test
	public void aScreenOffAndOnKeepsTheOneRecordingAndTheVideoScreenWaitsForItsSave() throws Exception {
		frontCamera();
		// Granted up front, so the record screen starts without the permission round.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		ShowMusicActivity song = Seed.songScreen(Seed.song("Trio Serrano", "Cantiga", "C  G\nla la"));
		Seed.choose(song, R.string.recordVideo);
		ActivityController<PlayRecordVideoActivity> screen = Robolectric.buildActivity(PlayRecordVideoActivity.class,
				shadowOf(song).getNextStartedActivity()).setup();
		View preview = screen.get().findViewById(R.id.viewFinder);
		for (int i = 0; i < 500 && preview.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		File[] recorded = new File(context.getExternalMediaDirs()[0], "record-folder").listFiles();
		// Exactly one file exists once recording has started.
		assertEquals(1, recorded.length);
		// More than a second passes before the screen goes off and on. The folder must then list
		// only this same file.
		Thread.sleep(1100);
		// Imitates the screen turning off and on again.
		screen.pause().stop().restart().start().resume();
		// Fifty rounds of 10 ms give any restart work time to post and run.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertArrayEquals(recorded, recorded[0].getParentFile().listFiles());

		// Stops directly with a null view. No screen is started until the main looper runs, and
		// then the video screen gets the one recorded file's path.
		screen.get().onStopRecord(null);
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(recorded[0].getPath(), shadowOf(screen.get()).getNextStartedActivity().getStringExtra("filePath"));
	}
}
