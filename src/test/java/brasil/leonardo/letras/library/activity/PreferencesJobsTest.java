/*
 * Drives the preference screen through its rows and dialogs, then checks that the stored choices
 * reach a song created afterwards, both in the song screen and in the player that screen starts.
 * After each tap the helpers advance the main looper, so each dialog is showing and each choice is
 * written before the next step. choose finds a row by preference key and answers its dialog
 * according to the preference type. A second test adds a whole-number preference to the live
 * screen and checks that submitting an empty field leaves the stored integer as it was.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.components.IntEditTextPreference;

/**
 * The preference screen and what its choices change in the song screen and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesJobsTest {

	/**
	 * The application context, so the colors, fonts and display metrics read by the assertions
	 * come from the same resources the screens use.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static void idle() {
		// Moves the main looper's clock one second ahead and runs whatever falls due in that time,
		// so work the screens delay briefly also runs, not only what is already queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the row of the preference, then answers its dialog as the user would. */
	private static void choose(ListView rows, String key, Object value) {
		// Every row is scanned instead of stopping at the first match; if two rows shared a key,
		// each would be tapped and answered.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Preference preference = (Preference) rows.getAdapter().getItem(i);
			if (key.equals(preference.getKey())) {
				// No view is passed; position and id are both the row index, which is how the
				// preference list maps a click to its preference.
				rows.performItemClick(null, i, i);
				idle();
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// List preferences are answered by clicking the entry whose stored value equals
				// the given string, so callers pass values such as "24", not the labels shown.
				if (preference instanceof ListPreference) {
					shadowOf(dialog).clickOnItem(((ListPreference) preference).findIndexOfValue((String) value));
				} else if (value instanceof Integer) {
					// Integer values go to the first NumberPicker in the dialog and are confirmed
					// with the positive button; any other value, such as the Boolean given for
					// some rows, gets no dialog answer and the row tap is the only action.
					findPicker(dialog.getWindow().getDecorView()).setValue((Integer) value);
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				}
				// Lets the dialog close and the chosen value be saved before the next row is
				// looked up.
				idle();
			}
		}
	}

	/**
	 * Depth-first search in child order that returns the first NumberPicker found, starting with
	 * the view itself, or null when the tree holds none.
	 */
	private static NumberPicker findPicker(View view) {
		if (view instanceof NumberPicker) {
			return (NumberPicker) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				NumberPicker picker = findPicker(((ViewGroup) view).getChildAt(i));
				if (picker != null) {
					return picker;
				}
			}
		}
		return null;
	}

	private static ListView openPreferences() {
		// setup() takes the activity through create, start and resume, so its preference fragment
		// is attached before the list is read.
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		idle();
		// Returns the framework list whose adapter items are the Preference objects themselves,
		// which is what choose casts them to.
		return prefs.findViewById(android.R.id.list);
	}

	@Test
	public void changedPreferencesShowInTheSongScreenAndThePlayer() {
		ListView rows = openPreferences();
		choose(rows, "fontSize", "24");
		choose(rows, "fontType", "CutiveMono.ttf");
		choose(rows, "lineSpacing", "1.5");
		choose(rows, "colorFont", "1");
		choose(rows, "colorBackground", "0");
		// The later assertion on the player's scrollVelocity expects exactly this 100.
		choose(rows, "velocityScroll", "100");
		// An Integer, so this row is answered through the number picker; the countdown checks at
		// the end rely on this 3.
		choose(rows, "timeBeforeScroll", 3);
		// Boolean rows are toggled by the tap alone; the value itself is never read.
		choose(rows, "numColumns", true);
		choose(rows, "hideExtraInfo", true);
		choose(rows, "hideAllBlankLines", true);

		// a song the user makes after the change
		RepertorioCifrasActivity home = ShellJobsTest.launch();
		long id = home.createCifra("Clara Ventura", "Cantiga");
		ContentValues text = new ContentValues();
		// Stored text: a parenthesised line, a chord line, a lyric line, two blank lines, then
		// another chord and lyric pair; the player's expected text below lacks the parenthesised
		// line and both blank lines.
		text.put("music", "(intro)\nC  G\nla la\n\n\nG  C\nlo lo");
		home.statusData.updateMusic(id, text);

		// The song screen gets the song id and a one-element list holding the same id.
		Intent open = new Intent(context, ShowMusicActivity.class).putExtra("idMusic", id).putExtra("listMusic", new long[] { id });
		ShowMusicActivity song = Robolectric.buildActivity(ShowMusicActivity.class, open).setup().get();
		TextView lyric = song.findViewById(R.id.musicText);
		// 24 sp converted to pixels with the current display metrics, compared with a 0.01 pixel
		// tolerance.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context.getResources().getDisplayMetrics()),
				lyric.getTextSize(), 0.01);
		assertEquals(1.5f, lyric.getLineSpacingMultiplier(), 0.001);
		assertEquals(ContextCompat.getColor(context, R.color.prefFontWhite), lyric.getCurrentTextColor());
		assertEquals(ContextCompat.getColor(context, R.color.prefBackgroundBlack),
				((ColorDrawable) song.findViewById(R.id.layoutOneColumn).getBackground()).getColor());
		// The shadow's font description keeps the family name the typeface was built from, so the
		// suffix check proves the chosen font file was loaded.
		assertTrue(shadowOf(lyric.getTypeface()).getFontDescription().getFamilyName().endsWith("font/CutiveMono.ttf"));

		song.findViewById(R.id.buttonPlay).performClick();
		// Nothing starts the player automatically here; it is built by hand from the intent the
		// play button recorded.
		PlayOneMusicActivity player = Robolectric.buildActivity(PlayOneMusicActivity.class,
				shadowOf(song).getNextStartedActivity()).setup().get();
		assertEquals(100, player.scrollVelocity);
		TextView left = player.findViewById(R.id.musicTextLeft);
		TextView right = player.findViewById(R.id.musicTextRight);
		// The left and right column texts are joined with one newline, so the expected string
		// holds the whole song as split across both columns.
		String played = left.getText() + "\n" + right.getText();
		assertEquals("C  G\nla la\nG  C\nlo lo\n", played);
		assertEquals(lyric.getTextSize(), left.getTextSize(), 0.01);
		assertEquals(ContextCompat.getColor(context, R.color.prefFontWhite), right.getCurrentTextColor());
		TextView countdown = player.findViewById(R.id.regressiveCountStart);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		// Five seconds of looper time is past the three seconds chosen earlier; the countdown must
		// then be hidden and the player still running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, countdown.getVisibility());
		assertFalse(player.isFinishing());
	}

	@Test
	public void clearingAWholeNumberSettingKeepsItsValue() {
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		idle();
		PreferenceFragment screen = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
		// Created in code and added to the live screen, so the test does not depend on the
		// screen's own layout containing such a row.
		IntEditTextPreference number = new IntEditTextPreference(prefs);
		number.setKey("wholeNumber");
		screen.getPreferenceScreen().addPreference(number);
		// Set after the preference joins the screen, so the value is persisted under its key; the
		// final check reads it back as an int.
		number.setText("7");
		ListView rows = prefs.findViewById(android.R.id.list);
		idle();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Compared by identity, since the adapter items are the Preference objects.
			if (rows.getAdapter().getItem(i) == number) {
				rows.performItemClick(null, i, i);
			}
		}
		idle();
		// Empties the field inside the open dialog; the positive button then submits the empty
		// text.
		number.getEditText().setText("");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The default -1 would show if the key had been dropped; 7 means the empty submission left
		// the stored int as it was.
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(context).getInt("wholeNumber", -1));
	}
}
