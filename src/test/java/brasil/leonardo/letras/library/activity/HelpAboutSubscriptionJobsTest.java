/*
 * Runs the help, about and subscription screens under Robolectric and checks what each one shows
 * or starts. Screens are built with setup(), and then the main looper is advanced one second so
 * that delayed posts such as tour dialogs have run. A tour is followed by pressing each dialog's
 * positive button until no dialog stays shown. Billing is exercised by calling the
 * BillingManager's purchase callback directly with built results and purchases.
 */
package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Help topics and guided tours, About (share, rate) and the subscription screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutSubscriptionJobsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void idle() {
		// idleFor runs every task due within one second of the looper clock, not only the tasks
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Chooses the "help screen" toolbar item, then presses the button of each tour step shown. */
	private static List<String> playTour(BaseActivity activity, int toolbarId) {
		Menu menu = ((Toolbar) activity.findViewById(toolbarId)).getMenu();
		// The item is found by its title, so the tour starts whatever its menu id or position.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(activity.getString(R.string.titleHelpScreen))) {
				activity.onOptionsItemSelected(menu.getItem(i));
			}
		}
		List<String> steps = new ArrayList<>();
		idle();
		AlertDialog step = ShadowAlertDialog.getLatestAlertDialog();
		// Stops once the latest dialog is null or hidden. A step that opens no new dialog ends the
		// tour.
		while (step != null && step.isShowing()) {
			steps.add(shadowOf(step).getMessage().toString());
			step.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			step = ShadowAlertDialog.getLatestAlertDialog();
		}
		return steps;
	}

	@Test
	public void eachHelpTopicOpensItsText() {
		HelpActivity help = start(HelpActivity.class, new Intent(context, HelpActivity.class));
		// Rows and topic strings are paired by index, so both arrays must keep the same order and
		// length.
		int[] rows = { R.id.help_layout1, R.id.help_layout2, R.id.help_layout3, R.id.help_layout4,
				R.id.help_layout5, R.id.help_layout6, R.id.help_layout7, R.id.help_layout8 };
		int[] topics = { R.string.topicSection1, R.string.topicSection2, R.string.topicSection3, R.string.topicSection4,
				R.string.topicSection5, R.string.topicSection6, R.string.topicSection7, R.string.topicSection8 };
		for (int i = 0; i < rows.length; i++) {
			help.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(help).getNextStartedActivity();
			TopicActivity topic = start(TopicActivity.class, intent);
			// Compared as Html.fromHtml text, so any markup in the string resource is stripped
			// first.
			assertEquals(Html.fromHtml(context.getString(topics[i])).toString(),
					((TextView) topic.findViewById(R.id.topicText)).getText().toString());
		}
	}

	@Test
	public void theToursOfHomeExportAndRecordedVideoPlayThrough() throws Exception {
		List<String> home = playTour(ShellJobsTest.launch(), R.id.toolbar);
		assertEquals(2, home.size());
		assertTrue(home.get(0).startsWith("A ideia do aplicativo"));

		Seed.song("Clara Ventura", "Cantiga", "C  G\nla la");
		// Set before launching, so the export screen's background work runs at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		RepertorioCifrasActivity launcher = ShellJobsTest.launch();
		Seed.drawer(launcher, R.id.nav_export);
		// Item 0 of the export dialog starts the full backup screen, whose tour has three steps.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ExportMusicActivity export = start(ExportMusicActivity.class, shadowOf(launcher).getNextStartedActivity());
		assertEquals(Arrays.asList(context.getString(R.string.exportHelpContent1), context.getString(R.string.exportHelpContent2),
				context.getString(R.string.exportHelpContent3)), playTour(export, R.id.toolbar2));

		// Gives the app an external media dir. An empty video file there is all the screen is
		// given.
		ShadowEnvironment.addExternalDir("storage");
		File video = new File(context.getExternalMediaDirs()[0], "record-folder/video.mp4");
		video.getParentFile().mkdirs();
		video.createNewFile();
		Intent intent = new Intent(context, ShowRecordActivity.class).putExtra("filePath", video.getPath());
		assertEquals(Arrays.asList(context.getString(R.string.showRecordHelp1), context.getString(R.string.showRecordHelp2),
				context.getString(R.string.showRecordHelp3)), playTour(start(ShowRecordActivity.class, intent), R.id.toolbar2));
	}

	@Test
	public void aboutSharesTheAppAndRateFallsBackToTheStorePage() throws Exception {
		AboutActivity about = start(AboutActivity.class, new Intent(context, AboutActivity.class));
		about.findViewById(R.id.buttonShare).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
		// The screen closes itself after handing off the share.
		assertTrue(about.isFinishing());

		// no Play store on this machine: its review service cannot be bound
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
		about = start(AboutActivity.class, new Intent(context, AboutActivity.class));
		about.findViewById(R.id.buttonRate).performClick();
		Intent store = null;
		// The store fallback arrives asynchronously, so it is polled up to 50 times at 100 ms, 5
		// seconds in all, idling the looper each time.
		for (int i = 0; i < 50 && store == null; i++) {
			Thread.sleep(100);
			idle();
			store = shadowOf(about).getNextStartedActivity();
		}
		// The fallback opens the store page through a market URI carrying the app id.
		assertEquals("market://details?id=com.example.letras", store.getDataString());
	}

	@Test
	public void subscriptionBuysThroughBillingStaysUnpaidAndShowsTheBoughtTextOnceRecorded() throws Exception {
		SubscriptionActivity subscription = start(SubscriptionActivity.class, new Intent(context, SubscriptionActivity.class));
		View buy = subscription.findViewById(R.id.buttonMontlySubs);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals(View.GONE, subscription.findViewById(R.id.textBought).getVisibility());
		// No purchase has been delivered, so the tap leaves the app unsubscribed and the bought
		// text hidden.
		buy.performClick();
		idle();
		assertFalse(subscription.getRepertorioCifrasApplication().hasAppSubscription());
		assertEquals(View.GONE, subscription.findViewById(R.id.textBought).getVisibility());

		// what Play answers the purchase screen with: only the plan asked for counts
		BillingManager billing = subscription.getRepertorioCifrasApplication().getBillingManager();
		BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
		// Apart from productId the two purchases match, so ignoring the first and accepting the
		// second shows that the product id decides.
		billing.onPurchasesUpdated(ok, Arrays.asList(new Purchase("{\"productId\":\"outro_plano\",\"purchaseState\":1,\"acknowledged\":true}", "")));
		assertFalse(subscription.getRepertorioCifrasApplication().hasAppSubscription());
		billing.onPurchasesUpdated(ok, Arrays.asList(new Purchase("{\"productId\":\"assinatura_letras_free_01\",\"purchaseState\":1,\"acknowledged\":true}", "")));
		// Once the purchase is recorded, the live screen swaps the buy button for the bought text
		// without being rebuilt.
		assertEquals(View.VISIBLE, subscription.findViewById(R.id.textBought).getVisibility());
		assertEquals(View.GONE, subscription.findViewById(R.id.buttonMontlySubs).getVisibility());
	}
}
