package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import brasil.leonardo.letras.library.db.StatusData;

import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: songs and lists seeded into the app's database, and the steps a user takes between
 * the app's screens (drawer, menus, lists, dialogs, started screens and their results).
 */
final class Seed {

	private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();
	private static final Set<Activity> paused = new HashSet<>();

	static StatusData data() {
		return ((RepertorioCifrasApplication) RuntimeEnvironment.getApplication()).getStatusData();
	}

	static long song(String artist, String name, String text) {
		long id = data().getLatestMusicId() + 1;
		ContentValues values = new ContentValues();
		values.put(StatusData.C_ID, id);
		values.put(StatusData.C_ARTIST, artist);
		values.put(StatusData.C_MUSIC_NAME, name);
		values.put(StatusData.C_PROVIDER, "Minha autoria");
		values.put(StatusData.C_URL, "");
		values.put(StatusData.C_MUSIC, text);
		values.put(StatusData.C_FONT_SIZE, 18f);
		values.put(StatusData.C_SCROLL_VELOCITY, 50);
		data().insertOrIgnoreMusic(values);
		return id;
	}

	static long list(String name, long... songs) {
		long id = data().getLatestUserListId() + 1;
		ContentValues values = new ContentValues();
		values.put(StatusData.C_ID, id);
		values.put(StatusData.C_LIST_NAME, name);
		data().insertOrIgnorUserList(values);
		for (long song : songs) {
			data().inserMusinInUserList(id, song);
		}
		return id;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.put(screen.get(), screen);
		idle();
		return screen.get();
	}

	/** The launcher, past the welcome dialog a free user gets ("continue free"). */
	static RepertorioCifrasActivity home() {
		RepertorioCifrasActivity home = start(RepertorioCifrasActivity.class, new Intent(Intent.ACTION_MAIN));
		answer(AlertDialog.BUTTON_NEGATIVE);
		return home;
	}

	/** The song screen as the app opens it for one song. */
	static ShowMusicActivity songScreen(long id) {
		return start(ShowMusicActivity.class, new Intent().putExtra("idMusic", id));
	}

	/** Starts the screen the given one asked for, which must be of the given type; the first one pauses. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		if (screens.containsKey(from) && paused.add(from)) {
			screens.get(from).pause();
		}
		return start(type, intent);
	}

	/** Hands the finished screen's result back to the screen that started it, which resumes. */
	static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		if (paused.remove(parent)) {
			screens.get(parent).resume();
		}
		idle();
	}

	static void drawer(RepertorioCifrasActivity home, int item) {
		((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		idle();
	}

	static void tap(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Long-presses a row, then picks an option of the menu that opens. */
	static void longPress(AbsListView list, int position, int option) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
		idle();
		pick(option);
	}

	/** Picks a toolbar (or action bar) item by its title. */
	static void choose(Activity activity, int title) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar2) != null ? activity.findViewById(R.id.toolbar2) : activity.findViewById(R.id.toolbar);
		Menu menu = toolbar != null ? toolbar.getMenu() : shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (activity.getString(title).contentEquals(item.getTitle())) {
				activity.onOptionsItemSelected(item);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(title));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void pick(int position) {
		shadowOf(dialog()).clickOnItem(position);
		idle();
	}

	static void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Text of the latest toast (the app's toasts carry their text in R.id.text). */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
