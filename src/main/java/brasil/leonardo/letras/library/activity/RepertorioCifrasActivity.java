/*
 * Main screen of the app. It sets up the toolbar and navigation drawer, may show an upgrade dialog
 * and a subscription prompt, overwrites the provider preference, and on start fills the category
 * container with a top-songs fragment or a category fragment, depending on the stored
 * initial-screen preference. The category view in use (artists or user lists) is stored in the
 * shared preference "mainView", which the isMainView checks read back. Picking a row resolves the
 * artist name from the adapter, then either starts MusicListActivity or, when musicListFragment is
 * non-null, reloads that pane. Results of started activities return through onActivityResult,
 * which can step to the next or previous artist with wraparound.
 */
package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.interfaces.MusicFragmentListenerInterface;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import brasil.leonardo.letras.library.entity.InitialScreenEnum;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.util.AppUtil;
import brasil.leonardo.letras.library.util.MaterialShowCaseUtil;
import brasil.leonardo.letras.library.util.PrefsUtils;
import brasil.leonardo.letras.library.util.ToastUtil;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;

/**
 * Handles row clicks from the category list, callbacks from music fragments and drawer selections;
 * application, position and the RESULT_CODE constants are inherited.
 */
public class RepertorioCifrasActivity extends MainActivity implements
		AdapterView.OnItemClickListener, MusicFragmentListenerInterface,
		NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Embedded song-list pane; while null, row picks start MusicListActivity and
	 * onCreateOptionsMenu hands the song action labels to addContextualMenu.
	 */
	private MusicListFragment musicListFragment;
	/**
	 * Made visible after the embedded pane switches artist; the call is skipped while this is
	 * null.
	 */
	private MenuItem itemPlayList;
	static {
		// Runs once when the class loads, before any instance inflates views.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		setContentView(R.layout.activity_main);
		// Cleared on every creation, so item picks go to MusicListActivity until a pane is set.
		musicListFragment = null;
		initializeToolbarAndNavigationView();
		// The upgrade check runs before the subscription prompt, so both dialogs can be shown on
		// the same launch.
		verifiyUpdate();
		showMessagePro();
		// The provider preference is rewritten on every creation, whatever the user stored before.
		initializeSource();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The container is only filled when empty, so a fragment the fragment manager restores
		// after recreation is kept.
		if (getFragment() == null) {
			InitialScreenEnum inicialScreenPreference = PrefsUtils
					.getInicialScreenPreference(this);
			// For MY_SONGS, an absent "fragment" extra or "artist" selects the artist view and
			// "list" selects user lists; any other value leaves "mainView" unchanged.
			switch (inicialScreenPreference) {
			case TOP_SONGS:
				changeToTopSongs();
				break;
			case MY_LISTS:
				initilizeCategoryFragment();
				goToUserListView();
				break;
			case MY_SONGS:
				initilizeCategoryFragment();
				String fragment = getIntent().getStringExtra("fragment");
				if (fragment != null) {
					if (fragment.equals("artist")) {
						goToArtistList();
					} else if (fragment.equals("list")) {
						goToUserListView();
					}
				} else {
					goToArtistList();
				}
				break;
			default:
				break;
			}
		}

		// Runs on every start, whatever screen was chosen.
		startAdd();
	}

	/**
	 * Replaces the container content with a new CategoryFragment unless one is already there;
	 * commitNow attaches it at once, so callers can cast getFragment() right after.
	 */
	private void initilizeCategoryFragment() {
		// The second clause reduces to "not a CategoryFragment": a TopFragment is replaced, an
		// existing CategoryFragment is kept.
		if (getFragment() == null
				|| (getFragment() != null && !(getFragment() instanceof CategoryFragment))) {
			getSupportFragmentManager().beginTransaction()
					.setReorderingAllowed(true)
					.replace(R.id.flistCategory, CategoryFragment.class, null)
					.commitNow();
		}
	}

	/**
	 * Returns whatever fragment fills R.id.flistCategory, or null; callers cast the result to
	 * CategoryFragment or TopFragment.
	 */
	protected Fragment getFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.flistCategory);
	}

	protected void initializeToolbarAndNavigationView() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		// Aligns the drawer icon with the drawer's current open or closed state.
		toggle.syncState();
		NavigationView navigationView = findViewById(R.id.nav_view);
		// Menu and header are inflated here, not taken from the layout.
		navigationView.inflateMenu(R.menu.activity_main_drawer);
		navigationView.inflateHeaderView(R.layout.nav_header_main);
		navigationView.setNavigationItemSelectedListener(this);
	}

	@Override
	protected LinearLayout getLayoutAdd() {
		// Supplies the ad container this screen uses to the superclass.
		return (LinearLayout) findViewById(R.id.layoutAddCategory);
	}

	private void initializeSource() {
		// The provider is always set to vagalume
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("provider", Providers.getURL("Vagalume"))
				.commit();
	}

	private void showMessagePro() {
		// Runs on every onCreate, including recreation, for free users without a subscription.
		if (application.isFreeAndNotHaveSubscription()) {
			TextView welcomeMessage = new TextView(this);
			welcomeMessage.setId(R.id.welcome_message);
			welcomeMessage.setPadding(40, 40, 30, 10);
			// Without a movement method, links in the HTML text would not respond to taps.
			welcomeMessage.setMovementMethod(LinkMovementMethod.getInstance());
			welcomeMessage.setTextSize(16);
			// The fromHtml overload with a mode flag exists from API 24 (N); older releases use
			// the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				welcomeMessage.setText(Html.fromHtml(
						getString(R.string.initialMessage),
						Html.FROM_HTML_MODE_COMPACT));
			} else {
				welcomeMessage.setText(Html.fromHtml(getString(R.string.initialMessage)));
			}

			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(getString(R.string.app_name));
			builder.setView(welcomeMessage);
			// Not cancelable, so the user has to pick one of the two buttons to close it.
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.subscribe),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							openBuySubscription();
						}
					});
			builder.setNegativeButton(getString(R.string.contineFree),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});

			// Create the alert dialog using alerBuilder.
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Compares the stored version with the running one. Example: stored "1.11", running "1.12":
	 * the dialog is shown, the prefs hook runs and "1.12" is stored. When nothing is stored yet
	 * (first run), the version is only recorded and no dialog is shown. When both are equal,
	 * nothing happens.
	 */
	private void verifiyUpdate() {
		String lastVersion = PrefsUtils.getLastVersion(this);
		RepertorioCifrasApplication application = this.getRepertorioCifrasApplication();
		String aplicationVersion = application.getAplicationVersion();
		if (aplicationVersion != null && lastVersion != null
				&& !lastVersion.equals(aplicationVersion)) {
			showUpgradeMessage(aplicationVersion);
			changePrefsInThisVersion(aplicationVersion);
			PrefsUtils.updateLastVersion(this, aplicationVersion);
		}
		if (lastVersion == null) {
			PrefsUtils.updateLastVersion(this, aplicationVersion);
		}
	}

	private void showUpgradeMessage(String version) {
		// A dialog appears only for versions that map to a message; other versions show nothing.
		Integer message = returnUpdateMessage(version);
		if (message != null) {
			TextView textView = new TextView(this);
			textView.setPadding(10, 10, 10, 10);
			textView.setText(Html.fromHtml(getString(message)));
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			// Uses an explicit SP unit; the welcome dialog relies on the default unit.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(getString(R.string.titleVersion) + " " + version);
			builder.setView(textView);
			// Unlike the subscription prompt, this dialog can be dismissed with back or an outside
			// tap.
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(getString(R.string.titleReceitas),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							AppUtil.openReceitas(RepertorioCifrasActivity.this,
									getApplication());
						}
					});

			// Create the alert dialog using alerBuilder.
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	private void changePrefsInThisVersion(String version) {
		if (version.equals("1.12")) {
		}
	}

	/**
	 * Maps a version string to its release-notes string resource; only "1.12" has one, and any
	 * other version yields null.
	 */
	public Integer returnUpdateMessage(String version) {
		if (version.equals("1.12")) {
			return R.string.updateVersionMessage;
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		initializeArtist(position);
	}

	/**
	 * Stores position in the inherited field, then reads the name by asking the adapter to build
	 * the row view and taking the TextView at child index 1. The row layout therefore has to be a
	 * LinearLayout whose second child holds the name.
	 */
	private void initializeArtist(int position) {
		this.position = position;
		ListAdapter adapter = ((CategoryFragment) getFragment()).getListView()
				.getAdapter();
		String artist = ((TextView) ((LinearLayout) adapter.getView(position,
				null, null)).getChildAt(1)).getText().toString();
		// The "all" entry means no artist filter
		artist = artist.equals(getString(R.string.all)) ? null : artist;
		// With no embedded pane, a new MusicListActivity is started; with one, the pane reloads
		// and keeps its current order.
		if (musicListFragment == null) {
			openItem(artist, position);
		} else {
			musicListFragment.updateContent(artist,
					musicListFragment.getAtualOrder());
			initializeMenuItemPlayList();
		}
	}

	/**
	 * Open item, in one screen view is used one fragment in another screen view only one fragment of
	 * list will be open
	 * 
	 * @param item
	 * @param position
	 */
	private void openItem(String item, int position) {
		// Started with request code 0; onActivityResult branches on the result code only.
		Intent intent = new Intent(this, MusicListActivity.class);
		intent.putExtra("parentItem", item);
		intent.putExtra("atualposition", position);
		startActivityForResult(intent, 0);
	}

	private void initializeMenuItemPlayList() {
		if (itemPlayList != null) {
			itemPlayList.setVisible(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any activity started from here can trigger these
		// branches.
		if (resultCode == RESULT_CODE_EXCLUDE) {
			if (musicListFragment != null) {
				musicListFragment.setArtistExcluded();
			}
			ToastUtil.makeText(this, getString(R.string.messageExcludeSucess),
					Toast.LENGTH_LONG);
		} else if (resultCode == RESULT_CODE_NEW_LIST_MUSIC) {
			// The position defaults to 0 and the direction to DIRECTION_NEXT when the extras lack
			// them; data has to be non-null on this path.
			int position = data.getExtras().getInt("position", 0);

			goToNextArtist(data.getExtras().getInt("direction", DIRECTION_NEXT), position);
		} else if (resultCode == RESULT_CODE_ORDER_LIST_SUCESS) {
			if (musicListFragment != null) {
				musicListFragment.reorderList(data.getExtras().getLongArray(
						"arrayIds"));
			}
		} else if (resultCode == RESULT_CODE_ADD_SONGS_LIST) {
			String listName = data.getStringExtra("listName");
			data.getLongExtra("listId", -1);
			// Opens the song list for the list that was just filled, by its name, at position 0.
			openItem(listName, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Steps forward with wraparound. Example: with 5 rows and position 4, 5 >= 5 wraps to 0. An
	 * empty list does nothing.
	 */
	private void getNextArtist(int position) {
		int size = ((CategoryFragment) getFragment()).getListView()
				.getAdapter().getCount();
		if (size > 0) {
			int nextArtist = position + 1;
			if (nextArtist >= size) {
				nextArtist = 0;
			}
			initializeArtist(nextArtist);
		}
	}

	/**
	 * Steps back with wraparound. Example: with 5 rows and position 0, -1 wraps to 4.
	 */
	private void getPreviousArtist(int position) {
		int size = ((CategoryFragment) getFragment()).getListView()
				.getAdapter().getCount();
		if (size > 0) {
			int nextArtist = position - 1;
			if (nextArtist < 0) {
				nextArtist = size - 1;
			}
			initializeArtist(nextArtist);
		}
	}

	@Override
	protected void goToNextArtist(int direction, int position) {
		// A positive direction moves forward, a negative one moves back, and zero does nothing.
		if (direction > 0) {
			getNextArtist(position);
		} else if (direction < 0) {
			getPreviousArtist(position);
		}
	}

	@Override
	public void changeToArtistList() {
		// A CategoryFragment is attached before the cast below; the switch only happens from the
		// user-list view, so choosing artists again while already there changes nothing.
		initilizeCategoryFragment();
		if (isMainViewUserList()) {
			goToArtistList();
			((CategoryFragment) getFragment()).updateCursor(false);
			if (musicListFragment != null) {
				musicListFragment.updateContent(null, null);
			}
			// The create-list control is hidden in the artist view and shown in the list view (see
			// changeToMyList).
			setVisibleCreateList(false);
		}
	}

	private void setMenuChecked(int id) {
		NavigationMenuItemView artistMenuItem = findViewById(id);
		// Expects the drawer item's view to be inflated already.
		artistMenuItem.setChecked(true);
	}

	@Override
	public void changeToMyList() {
		initilizeCategoryFragment();
		// Mirrors changeToArtistList and only switches when the artist view is active.
		if (isMainViewArtistList()) {
			goToUserListView();
			((CategoryFragment) getFragment()).updateCursor(false);
			if (musicListFragment != null) {
				musicListFragment.updateContent(null, null);
			}
			setVisibleCreateList(true);
		}
	}

	/**
	 * Always replaces the container, even if a TopFragment is already shown; commitNow makes
	 * getFragment() return the new TopFragment for the init call.
	 */
	private void changeToTopSongs() {
		getSupportFragmentManager().beginTransaction()
				.setReorderingAllowed(true)
				.replace(R.id.flistCategory, TopFragment.class, null)
				.commitNow();
		((TopFragment) getFragment()).initilizeTopSongFragment();
	}

	/**
	 * Only records the mode; callers refresh the CategoryFragment cursor themselves.
	 */
	private void goToUserListView() {
		PreferenceManager
				.getDefaultSharedPreferences(this)
				.edit()
				.putInt("mainView",
						RepertorioCifrasApplication.USER_LIST_MAIN_VIEW)
				.commit();
	}

	private void goToArtistList() {
		PreferenceManager
				.getDefaultSharedPreferences(this)
				.edit()
				.putInt("mainView",
						RepertorioCifrasApplication.ARTIST_LIST_MAIN_VIEW)
				.commit();
	}

	@Override
	protected void afterCreateList(String message, long listId, String listName) {
		// The category cursor is refreshed only in the user-list view, and only when a
		// CategoryFragment fills the container.
		if (isMainViewUserList()) {
			// Change on fragment
			if (getFragment() instanceof CategoryFragment) {
				((CategoryFragment) getFragment()).updateCursor(false);
			}
		}
		if (message != null) {
			// Show message
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		// A listId of -1 or lower means no list was created to fill, so no song picker opens.
		if (listId > -1) {
			addSongs(listId, listName);
		}
	}

	public void addSongs(long listId, String listName) {
		Intent intent = new Intent(this, ChooseSongsActivity.class);
		if (listId > -1) {
			intent.putExtra("listId", listId);
			intent.putExtra("listName", listName);
			// Its result returns through onActivityResult, where RESULT_CODE_ADD_SONGS_LIST opens
			// the filled list.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void afterCreateCifraManual(Long idMusic) {
		Intent intent = new Intent(RepertorioCifrasActivity.this,
				EditMusicActivity.class);
		intent.putExtra("idMusic", idMusic);
		intent.putExtra("textSize",
				getPreferenceFontSize());
		// The request code is RESULT_EDIT_MUSIC_SUCESS; orderList runs right away and does not
		// wait for the edit to finish.
		startActivityForResult(intent, RESULT_EDIT_MUSIC_SUCESS);
		orderList();
	}

	@Override
	protected void playList() {
		// Each of these delegations does nothing while there is no embedded pane.
		if(musicListFragment != null) {
			musicListFragment.playList();
		}
	}

	@Override
	protected void playAndListenList() {
		if(musicListFragment != null) {
			musicListFragment.playAndListenList();
		}
	}

	@Override
	public void addSongs() {
		if(musicListFragment != null) {
			musicListFragment.addSongs();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void onCreateList(View view) {
		if(getFragment() != null) {
			((CategoryFragment) getFragment()).onCreateList(view);
		}
	}

	@Override
	protected void orderList() {
		// Reordering applies only when a pane exists and the user-list view is active.
		if(musicListFragment != null && isMainViewUserList()) {
			this.musicListFragment.orderList();
		}
	}

	@Override
	public void onChangeView(View parentitem) {
		if(musicListFragment != null) {
			this.musicListFragment.onChangeView(parentitem);
		}
	}

	public void refreshMusicFragment() {
		if (musicListFragment != null) {
			/*
			 * Just udpate fragment after select other view and arist, to verify
			 * where we are
			 */
			if (isMainViewArtistList()) {
				// In the artist view, the pane is reloaded for row 0 of the category list.
				initializeArtist(0);
			} else {
				// Just update list
				musicListFragment.updateContent(null, null);
			}
		}
	}

	/**
	 * Assumes a CategoryFragment fills the container.
	 */
	@Override
	public void refreshOnDelete() {
		((CategoryFragment) getFragment()).updateCursor(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With no embedded pane, addContextualMenu receives the song action labels (one array for
		// the artist view, one for the list view) and the create-list control is hidden.
		if (musicListFragment == null) {
			if (isMainViewArtistList()) {
				addContextualMenu(
						menu,
						new int[] { R.string.titlePlayList,
								R.string.titlePlayAndListenList,
								R.string.titleOrderList, R.string.buttonPlay,
								R.string.buttonPlayAndListen,
								R.string.automaticScrolling,
								R.string.buttonUnlink, R.string.titleTonChance,
								R.string.titleEditMusic, R.string.addInList,
								R.string.titleSendMusic, R.string.sendEmail,
								R.string.titleShare, R.string.sendEmail,
								R.string.buttonIncreaseHalfTon,
								R.string.buttonDecreaseHalfTon,
								R.string.buttonView, R.string.previousLabel,
								R.string.nextLabel, R.string.recordVideo,
								R.string.playOnApp, R.string.titleAddSongsInList, R.string.printSong });
			} else {
				addContextualMenu(
						menu,
						new int[] { R.string.titlePlayList,
								R.string.titlePlayAndListenList,
								R.string.titleOrderList, R.string.buttonPlay,
								R.string.buttonPlayAndListen,
								R.string.automaticScrolling,
								R.string.buttonUnlink, R.string.titleTonChance,
								R.string.titleEditMusic, R.string.addInList,
								R.string.titleSendMusic, R.string.sendEmail,
								R.string.titleShare,
								R.string.buttonIncreaseHalfTon,
								R.string.buttonDecreaseHalfTon,
								R.string.buttonView, R.string.previousLabel,
								R.string.nextLabel, R.string.recordVideo, R.string.printSong,
								R.string.playOnApp, R.string.titleAddSongsInList});
			}
			setVisibleCreateList(false);
		}
		// The create, search and help items are added every time, with or without a pane.
		addMenuCreateItem(menu);
		addMenuSearch(menu);
		addMenuHelpScreen(menu);
		return true;
	}

	@Override
	protected void openHelpScreen() {
		// Called with a null id; that id is passed on to MaterialShowCaseUtil.getSequence.
		showHelp(null);
	}
	
	/**
	 * Builds a two-step showcase anchored to the create and search menu items, with text chosen by
	 * the current view mode.
	 */
	private void showHelp(String id) {
		//TODO put values inside string
		MaterialShowcaseSequence sequence = null;
		// The first step is given the "next" label and the last one the "got it" label.
		String textGotIt = getString(R.string.gotIt); 
		String textNext = getString(R.string.gotItNext); 
		if (isMainViewArtistList()) {
			sequence = MaterialShowCaseUtil.getSequence(this, id,Arrays.asList(MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.item_menu_create_item), textNext, "A ideia do aplicativo Letras é ser o seu repertório de musicas.\n\n" +
					"Você consegue inserir as músicas de diversas formas...\n\n" +
					"Nesse botão você consegue criar músicas do zero ou então procurar por músicas em sites da internet."), MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.item_menu_search), textGotIt, "Já nesse botão você consegue procurar as músicas que você já criou ou importou.\n\n" +
					"Também consegue procurar por músicas de nossos parceiros e salvar elas no seu dispositivo\n")));
		} else {
			sequence = MaterialShowCaseUtil.getSequence(this, id,Arrays.asList(MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.item_menu_create_item), textNext, "Nessa tela você ver suas listas.\n\n" +
					"Uma lista permite que você ordene as músicas e toque elas em sequência.\n\n" +
					"Nesse botão você consegue criar uma lista nova."), MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.item_menu_search), textGotIt, "Já nesse botão você consegue procurar músicas em outros lugares, " +
					"como sites internet, e importar elas através da opção de Compartilhar do browser.")));
		}
		if (sequence != null) {
			sequence.start();
		}
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// Back closes an open drawer first and only leaves the screen when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.nav_artist) {
			changeToArtistList();
		} else if (id == R.id.nav_myList) {
			changeToMyList();
		} else if (id == R.id.nav_top_songs) {
			changeToTopSongs();
		} else if (id == R.id.nav_search) {
			openSeachDialog();
		} else if (id == R.id.nav_import) {
			importMusic(null);
		} else if (id == R.id.nav_export) {
			exportMusic();
		} else if (id == R.id.nav_preferences) {
			openPreference();
		} else if (id == R.id.nav_allfriends) {
			openSocialNetworkDialog();
		} else if (id == R.id.nav_otherApp) {
			openOthersApps();
		} else if (id == R.id.nav_help) {
			openHelp();
		} else if (id == R.id.nav_info_detais) {
			openAbout();
		} else if (id == R.id.nav_subscription) {
			openBuySubscription();
		}

		// The drawer closes after every selection, including ids that match no branch; returning
		// true shows the item as selected.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	protected int getAddViewId() {
		return R.id.adViewCategory;
	}

}
