/*
 * Checks the launcher activity as a new user meets it: the welcome dialog and its buttons, the app
 * version kept in preferences, which fragment the initial-screen preference opens, every drawer
 * item, the link dialogs, the banner layouts, the side menu and the storage permission check.
 * launch starts the activity from the package's own launch intent and idles the main looper, so
 * dialogs and fragments are in place before assertions run. The assertions read the next started
 * intent, the latest dialog or the category label. Several tests change preferences and relaunch,
 * so a second launch sees what the first one stored.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.util.PrefsUtils;

/**
 * The launcher screen as a new user meets it: the welcome dialog, the stored version, the initial
 * screen, the drawer, the social page / other apps links and the ad banners.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * The application context, whose default preferences the tests write before relaunching.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Static so other test classes can open the home screen the same way.
	 */
	static RepertorioCifrasActivity launch() {
		Context c = RuntimeEnvironment.getApplication();
		// Uses the manifest's launcher entry for this package instead of naming an intent by hand.
		Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		RepertorioCifrasActivity activity = Robolectric.buildActivity(RepertorioCifrasActivity.class, launch).setup().get();
		// Runs what setup posted to the main looper, such as the welcome dialog, before the caller
		// inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String started(RepertorioCifrasActivity activity) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls each see the
		// next screen started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String label(RepertorioCifrasActivity activity) {
		return ((TextView) activity.findViewById(R.id.idCategoryLabel)).getText().toString();
	}

	/**
	 * First entry of the latest list dialog, which is how the tests tell apart the dialogs the
	 * drawer opens.
	 */
	private static String firstItem() {
		return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString();
	}

	@Test
	public void welcomeDialogSubscribeOpensSubscriptionAndContinueFreeClosesIt() {
		RepertorioCifrasActivity activity = launch();
		// The welcome dialog's message view must start with the Portuguese greeting.
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) welcome.findViewById(R.id.welcome_message)).getText().toString().startsWith("Bem-vindo"));
		// The positive button starts the subscription screen.
		welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SubscriptionActivity.class.getName(), started(activity));

		// A second launch shows a new welcome dialog; the negative button only closes it.
		launch();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(second != welcome && second.isShowing());
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isShowing());
	}

	@Test
	public void firstStartStoresTheVersionAndAChangedVersionUpdatesItWithItsOwnMessage() {
		RepertorioCifrasActivity activity = launch();
		// The version the application reports must already be stored after the first launch.
		String version = activity.getRepertorioCifrasApplication().getAplicationVersion();
		assertEquals(version, PrefsUtils.getLastVersion(context));

		// Stores an older version, so the next launch takes the changed-version path and stores
		// the current one again.
		PrefsUtils.updateLastVersion(context, "1.11");
		// Clears the record of shown dialogs, so the count below covers only the second launch.
		ShadowDialog.reset();
		activity = launch();
		assertEquals(version, PrefsUtils.getLastVersion(context));
		// this version has no upgrade message: only the welcome dialog shows
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNull(activity.returnUpdateMessage(version));
		// Returns the update message resource for "1.12" and null for the current version.
		assertEquals(Integer.valueOf(R.string.updateVersionMessage), activity.returnUpdateMessage("1.12"));
	}

	@Test
	public void initialScreenPreferenceOpensMySongsMyListsOrTopSongs() {
		// Each value is stored and the app relaunched: "2" must open TopFragment, "1" the category
		// list labelled with myList, "0" the one labelled with artists.
		String[] values = { "0", "1", "2" };
		for (String value : values) {
			// commit() writes at once, so the launch right after reads the new value.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("initialScreenOption", value).commit();
			RepertorioCifrasActivity activity = launch();
			if (value.equals("2")) {
				assertTrue(activity.getFragment() instanceof TopFragment);
			} else {
				assertTrue(activity.getFragment() instanceof CategoryFragment);
				assertEquals(context.getString(value.equals("1") ? R.string.myList : R.string.artists), label(activity));
			}
		}
	}

	@Test
	public void eachDrawerItemOpensItsScreenOrDialog() {
		RepertorioCifrasActivity activity = launch();
		// The first three items swap the fragment or label in place, the next three open list
		// dialogs told apart by their first entry, and the last four start activities checked one
		// by one.
		Seed.drawer(activity, R.id.nav_myList);
		assertEquals(context.getString(R.string.myList), label(activity));
		Seed.drawer(activity, R.id.nav_artist);
		assertEquals(context.getString(R.string.artists), label(activity));
		Seed.drawer(activity, R.id.nav_top_songs);
		assertTrue(activity.getFragment() instanceof TopFragment);

		Seed.drawer(activity, R.id.nav_search);
		assertEquals(context.getString(R.string.titleExternalSearch), firstItem());
		Seed.drawer(activity, R.id.nav_import);
		assertEquals(context.getString(R.string.importFile), firstItem());
		Seed.drawer(activity, R.id.nav_export);
		assertEquals(context.getString(R.string.exportFolder), firstItem());

		Seed.drawer(activity, R.id.nav_preferences);
		assertEquals(PrefsActivity.class.getName(), started(activity));
		Seed.drawer(activity, R.id.nav_help);
		assertEquals(HelpActivity.class.getName(), started(activity));
		Seed.drawer(activity, R.id.nav_info_detais);
		assertEquals(AboutActivity.class.getName(), started(activity));
		Seed.drawer(activity, R.id.nav_subscription);
		assertEquals(SubscriptionActivity.class.getName(), started(activity));
	}

	@Test
	public void socialPageAndOtherAppsOpenTheirLinks() {
		RepertorioCifrasActivity activity = launch();
		// The first entry of the link dialog opens a page with ACTION_VIEW.
		Seed.drawer(activity, R.id.nav_allfriends);
		assertEquals(context.getString(R.string.facebookFanPage), firstItem());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://fanpage.example/", page.getDataString());

		// The first entry of the other-apps dialog opens a market details address.
		Seed.drawer(activity, R.id.nav_otherApp);
		assertEquals(context.getString(R.string.titleCifras), firstItem());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("market://details?id=com.example.cifras", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFreeUserGetsTheBannersAndASubscriberNone() {
		// With no purchase stored, the banner layouts on the home screen and the song list are
		// visible.
		RepertorioCifrasActivity home = launch();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutAddCategory).getVisibility());
		MusicListActivity songs = songList();
		assertEquals(View.VISIBLE, songs.findViewById(R.id.layoutAddListMusic).getVisibility());

		// After a purchase is stored and the app relaunched, no dialog shows at all and both
		// banner layouts are gone.
		PrefsUtils.updateMontlyPlanPurchase(context, true);
		ShadowDialog.reset();
		home = launch();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, home.findViewById(R.id.layoutAddCategory).getVisibility());
		assertEquals(View.GONE, songList().findViewById(R.id.layoutAddListMusic).getVisibility());
	}

	private MusicListActivity songList() {
		Intent intent = new Intent(context, MusicListActivity.class);
		// The String cast picks putExtra(String, String); a bare null would match several
		// overloads and not compile.
		intent.putExtra("parentItem", (String) null);
		intent.putExtra("atualposition", 0);
		MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void sideMenuRowsRunTheirOwnActionsAfterOneIsRemoved() {
		RepertorioCifrasActivity activity = launch();
		MenuListFragment menu = new MenuListFragment();
		// commitNow adds the fragment at once, so its list exists before removeItem and the click
		// run.
		activity.getSupportFragmentManager().beginTransaction().add(menu, "menu").commitNow();
		// Removing a row shifts the rows after it; the row now at position 1 must open the search
		// dialog, not the action the removed row's position used to have.
		menu.removeItem(activity.getString(R.string.myList));
		menu.onListItemClick(menu.getListView(), null, 1, 1);
		assertEquals(activity.getString(R.string.titleSearch), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void storageGrantedAsksForNothingMore() {
		RepertorioCifrasActivity activity = launch();
		// With both storage permissions already granted, verifyCardPermission must request
		// nothing.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.verifyCardPermission();
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}
}
