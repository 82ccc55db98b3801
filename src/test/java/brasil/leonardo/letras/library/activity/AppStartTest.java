/*
 * Boots the application through its launcher intent and checks that a user without a subscription
 * lands on TopFragment under the welcome dialog. Site requests are routed through the letras.sites
 * property to a local SitesServer. The visible texts of the activity window and the dialog window
 * are gathered. The picture is the dimmed activity window with the dialog window centred over it.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import stubs.sites.SitesServer;

/**
 * Starts the app as the launcher does, with the lyrics sites stand-in, prints the texts of its first screen and
 * draws it to target/first-screen.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void aFreeUserStartsOnTopSongsWithTheWelcomeDialog() throws Exception {
		SitesServer sites = new SitesServer(Paths.get("stubs/sites/catalog.txt"), 0);
		// Set before the activity is built, because HttpClientUtil.newClient reads the property
		// only when a client is created.
		System.setProperty("letras.sites", sites.address());
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context instanceof RepertorioCifrasApplication);
		// Ensures that the manifest's launcher entry is the activity the rest of the test drives.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(RepertorioCifrasActivity.class.getName(), launch.getComponent().getClassName());

		RepertorioCifrasActivity activity = Robolectric.buildActivity(RepertorioCifrasActivity.class, launch).setup().get();
		assertTrue(activity.getFragment() instanceof TopFragment);
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());

		View screen = activity.getWindow().getDecorView();
		View dialog = welcome.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(screen, texts);
		collectTexts(dialog, texts);
		System.out.println("First screen: " + texts);
		assertTrue(texts.contains("VAGALUME"));
		// The button may hold its text as written or upper-cased, so either form passes.
		assertTrue(texts.contains(context.getString(R.string.contineFree).toUpperCase())
				|| texts.contains(context.getString(R.string.contineFree)));

		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		screen.draw(canvas);
		// Translucent black, alpha 120 of 255, imitates the dimming behind a dialog.
		canvas.drawARGB(120, 0, 0, 0);
		// Centres the dialog. A 480-wide screen and a 400-wide dialog shift it right by 40.
		canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
		dialog.draw(canvas);
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Otherwise later tests in the same JVM would still get rerouted clients.
		System.clearProperty("letras.sites");
		sites.stop();
	}

	/**
	 * Walks depth-first in child order. A view that is not shown ends that branch, so its whole
	 * subtree is skipped. Empty texts are left out.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
