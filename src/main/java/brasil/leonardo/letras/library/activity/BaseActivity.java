/*
 * Shared base for the app's activities. On create it takes the application object and its
 * StatusData, and every list, song and count operation here goes through that StatusData. It
 * builds option menus by adding items, then dispatches onOptionsItemSelected by comparing each
 * item's title with string resources and calling protected hooks, most of them empty here, that
 * subclasses override. Import and export start system document pickers; their results come back to
 * onActivityResult and are forwarded as Intent extras to dedicated import or export activities. It
 * also reads display and behaviour preferences with range checks, shows or removes ads for free
 * users, and asks runtime permissions, answering with grantPermission or treatPermissionDenied.
 */
package brasil.leonardo.letras.library.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import brasil.leonardo.letras.library.db.StatusData;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.util.AlertUtil;
import brasil.leonardo.letras.library.util.AppUtil;
import brasil.leonardo.letras.library.util.ClipBoardUtil;
import brasil.leonardo.letras.library.util.ColorUtil;
import brasil.leonardo.letras.library.util.CursorUtil;
import brasil.leonardo.letras.library.util.DateUtils;
import brasil.leonardo.letras.library.util.FileUtils;
import brasil.leonardo.letras.library.util.MarketUtil;
import brasil.leonardo.letras.library.util.NetworkUtil;
import brasil.leonardo.letras.library.util.StringUtil;
import brasil.leonardo.letras.library.util.ToastUtil;
import brasil.leonardo.letras.library.util.URLUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abstract, so each screen extends it. Menu items get their effect from the hooks a subclass
 * overrides, and ads appear only where getAddViewId and getLayoutAdd are overridden.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These codes travel between screens, and onActivityResult also compares a request code with
     * RESULT_EDIT_MUSIC_SUCESS. They must therefore stay apart from the REQUEST_CODE_ values 100
     * to 106, or two branches could claim the same result.
     */
    protected static final int RESULT_CODE_EXCLUDE = 200;
    protected static final int RESULT_CODE_NEW_LIST_MUSIC = 201;
    protected static final int RESULT_CODE_ORDER_LIST_SUCESS = 202;
    /**
     * This is 203, a code of this app. It is not Activity.RESULT_CANCELED, which is 0 and is what
     * onActivityResult checks to skip cancelled results.
     */
    protected static final int RESULT_CANCEL = 203;
    protected static final int RESULT_TON_CHANGE_SUCESS = 204;
    protected static final int RESULT_EDIT_MUSIC_SUCESS = 205;
    protected static final int RESULT_TON_CHANGE_2_SUCESS = 206;
    protected static final int RESULT_TON_CHANGE_UNDO = 207;
    protected static final int RESULT_CODE_ADD_SONGS_LIST = 208;

    /**
     * Public so other classes can build content URIs with it; nothing in this class reads it.
     */
    public static final String PROVIDER_AUTHORITY = "brasil.leonardo.letras.library.provider";
    /**
     * Intent extra key under which search() passes the chosen search type to AZGridViewActivity or
     * GridResultActivity.
     */
    public static final String SEARCH_TYPE_STRING = "searchType";
    /**
     * getSearchBehavior returns one of these two values, chosen from the stored
     * afterSearchBehavior preference.
     */
    public static final int SEARCH_BEHAVIOR_KEEP_SEARCHING = 11;
    protected static final int SEARCH_BEHAVIOR_OPEN_CHORD = 10;
    /**
     * Request codes for startActivityForResult. In this class, onActivityResult handles only 100,
     * 102 and 105, all as imports; the rest are there for subclasses.
     */
    protected static final int REQUEST_CODE_PICK_DIR_IMPORT = 100;
    protected static final int REQUEST_CODE_PICK_DIR_EXPORT = 101;
    protected static final int REQUEST_CODE_PICK_FILE = 102;
    protected static final int REQUEST_CODE_PICK_DIR_RECORD = 103;
    protected static final int REQUEST_CODE_VOICE_RECOGNITION_START = 104;
    protected static final int REQUEST_CODE_PICK_ZIPED_FILE_IMPORT = 105;
    protected static final int REQUEST_CODE_SAVE_RECORDED_VIDEO = 106;

    /**
     * Set in onCreate, so methods that use it, such as startAdd and verifySubscriptionByDate, only
     * work after onCreate has run.
     */
    protected RepertorioCifrasApplication application;
    /**
     * Database access taken from the application in onCreate. It serves list creation, song
     * creation, list membership and song counts.
     */
    protected StatusData statusData;
    /**
     * Not assigned in this class. getProviderText and getProviderURL read the provider from
     * preferences instead.
     */
    protected String provider;
    protected Toolbar simpleToolbar;
    /**
     * Set only by addContextualMenu, and only when R.string.createList is not excluded there.
     * setVisibleCreateList dereferences it, so addContextualMenu must have added the item first.
     */
    private MenuItem createList;
    /**
     * Kept after addMenuSearch adds the search action under the fixed id item_menu_search.
     */
    private MenuItem menuSearch;
    protected ProgressDialog progressDialog;

    public RepertorioCifrasApplication getRepertorioCifrasApplication() {
        return application;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The cast requires the app's Application class to be RepertorioCifrasApplication; any
        // other class throws ClassCastException here.
        application = ((RepertorioCifrasApplication) this.getApplication());
        statusData = application.getStatusData();
    }

    /**
     * Call after setContentView with a layout that contains toolbar2. The toolbar becomes the
     * action bar with an up arrow, and a press on that arrow reaches onOptionsItemSelected as
     * android.R.id.home.
     */
    protected void initializeSimpleToolBar() {
        simpleToolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(simpleToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setSimpleToolBarTitle(String title) {
        // The null check lets a subclass set a title whether or not initializeSimpleToolBar ran.
        if (simpleToolbar != null) simpleToolbar.setTitle(title);
    }

    public void setVisibleCreateList(boolean enable) {
        createList.setVisible(enable);
    }

    /**
     * Default reaction to an item titled app_name in onOptionsItemSelected. The up arrow does not
     * come here; it calls finish directly.
     */
    protected void onHomeButtonPressed() {
        finish();
    }

    protected void openHelp() {
        Intent i;
        i = new Intent(this, HelpActivity.class);

        startActivity(i);
    }

    protected void openSocialNetworkDialog() {
        // The dialog has a single entry, so the match inside the click handler is always true and
        // the intent always gets its data set before it starts.
        final CharSequence[] items = {getString(R.string.facebookFanPage)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.titleSocialNetwork);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                CharSequence selectedItem = items[item];
                Intent intent = new Intent(Intent.ACTION_VIEW);

                if (selectedItem.toString().equals(getString(R.string.facebookFanPage))) {
                    intent.setData(Uri.parse("http://fanpage.example/"));
                }

                startActivity(intent);
            }

        });
        builder.show();
    }

    /**
     * Menu hook for the addInList title, empty here. The overload below does the work once a song
     * id is known.
     */
    protected void addInList() {

    }

    /**
     * Shows every user list in a multi-choice dialog, ticked where the song is already a member.
     * Each tick or untick is written to the database at once, not on a confirm button. With no
     * lists at all, both cursors are closed and the user is told to create a list first. The View
     * parameter is not read.
     */
    public void addInList(View v, final long idMusic) {
        final Cursor lists = statusData.getAllUserList();
        Cursor listsFromMusicId = statusData.getListsFromMusicId(idMusic);

        if (lists.getCount() > 0) {
            // CursorUtil builds the dialog cursor from both cursors, using _ID, the label column
            // list_name and the link column id_userlist. After that listsFromMusicId is no longer
            // needed and is closed, while lists stays open for the click handler.
            MatrixCursor checkBoxCursor = CursorUtil.getCheckboxCursor(lists, listsFromMusicId, BaseColumns._ID, "list_name", "id_userlist");
            listsFromMusicId.close();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.addInList);

            builder.setMultiChoiceItems(checkBoxCursor, CursorUtil.CHECKED_COLUMN
                    , "list_name", new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, boolean isSelected) {
                            // Row i of the dialog is taken as row i of lists, so this relies on
                            // the checkbox cursor keeping the order of lists. Column 0 of lists is
                            // read as the list id.
                            lists.moveToPosition(i);
                            Long idList = lists.getLong(0);

                            if (isSelected) {
                                // Checking membership first means a tick never inserts the same
                                // list and song pair twice, and an untick only deletes a pair that
                                // is present.
                                if (!statusData.verifyIfMusicExistsInList(idList.longValue(), idMusic)) {
                                    statusData.inserMusinInUserList(idList.longValue(), idMusic);
                                }
                            } else {
                                if (statusData.verifyIfMusicExistsInList(idList.longValue(), idMusic)) {
                                    statusData.deleteMusicFromList(idList.longValue(), idMusic);
                                }
                            }
                        }
                    });
            // The ticks read lists while the dialog is open, so it is closed only when it goes.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    lists.close();
                }
            });

            builder.show();
        } else {
            // On this path no dialog owns the cursors, so both are closed here before the toast.
            lists.close();
            listsFromMusicId.close();
            ToastUtil.makeText(this, R.string.createListFirstMessage, Toast.LENGTH_SHORT);
        }
    }

    protected void openSeachDialog() {
        // The labels double as identifiers: each click compares the chosen label with string
        // resources. Artist and alphabetical go to search() with the GridResultActivity constants;
        // external goes to externalSearch with this activity.
        final CharSequence[] items = {getString(R.string.titleExternalSearch), getString(R.string.titleArtistSearch),
                getString(R.string.titleAlphabeticalSearch)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.titleSearch));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                CharSequence selectedItem = items[item];

                if (selectedItem.toString().equals(getString(R.string.titleGenericSearch))) {
                    // Providers decides per provider text whether generic search is offered. When
                    // it is not, a plain OK dialog explains that the source is not supported.
                    if (Providers.hasGenericSearch(getProviderText())) {
                        search(GridResultActivity.GENERIC_SEARCH);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setTitle(getString(R.string.titleGenericSearch));
                        builder.setMessage(getString(R.string.messageSearchSourceNotSupported));
                        builder.setPositiveButton(getString(R.string.ok), null);

                        builder.create().show();
                    }
                } else if (selectedItem.toString().equals(getString(R.string.titleArtistSearch))) {
                    search(GridResultActivity.ARTIST_SEARCH);
                } else if (selectedItem.toString().equals(getString(R.string.titleAlphabeticalSearch))) {
                    search(GridResultActivity.ALPHABETICAL_SEARCH);
                } else if (selectedItem.toString().equals(getString(R.string.titleExternalSearch))) {
                    externalSearch(BaseActivity.this);
                }
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * While the showExternalSearchHelp preference is unset or true, the help dialog comes first
     * and its OK leads to chooseSource. Otherwise the source list opens directly. Nothing in this
     * class writes that key.
     */
    protected void externalSearch(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (prefs.getBoolean("showExternalSearchHelp", true)) {
            showHelpExternalSearchdialog(activity);
        } else {
            chooseSource(activity);
        }
    }

    /**
     * The given activity is passed through to chooseSource, so it can be finished once a site
     * opens. The Help button in chooseSource passes null, so help reopened from there finishes
     * nothing.
     */
    private void showHelpExternalSearchdialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.titleExternalSearch);

        TextView textView = new TextView(this);
        // Padding is in raw pixels, while the text size is 14 sp and so follows the user's font
        // scale.
        textView.setPadding(30, 30, 25, 30);
        // The string resource is parsed as HTML, and LinkMovementMethod makes its links respond to
        // taps.
        textView.setText(Html.fromHtml(getString(R.string.externalSearchMessage)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        builder.setView(textView);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseSource(activity);
            }
        });

        builder.show();
    }

    /**
     * Lists the entries of R.array.sourcePtBr. The clicked entry's text is read back from the same
     * array by index, so the click handler and the list always agree.
     */
    private void chooseSource(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.titleExternalSearch));

        builder.setItems(R.array.sourcePtBr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                String provider = getResources().getStringArray(R.array.sourcePtBr)[item];

                // The paste entry opens createPasteURL with exitActivity false, so the calling
                // screen stays open after that dialog closes.
                if (provider.equals(getString(R.string.pasteURL))) {
                    createPasteURL(false, BaseActivity.this);
                } else {
                    // The scheme and www prefix are put in front of whatever host Providers.getURL
                    // returns for the chosen entry.
                    String url = "http://www." + Providers.getURL(provider);

                    if (dialog != null) dialog.dismiss();

                    // The caller is finished before the browser starts, so backing out of the
                    // browser does not return to it.
                    if (activity != null) activity.finish();

                    Intent browser = new Intent(Intent.ACTION_VIEW);
                    browser.setData(Uri.parse(url));
                    startActivity(browser);
                }
            }
        });

        // The negative slot is used as a Help button. It reopens the help dialog with no activity
        // and dismisses this list.
        builder.setNegativeButton(R.string.titleHelp, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showHelpExternalSearchdialog(null);

                if (dialog != null) dialog.dismiss();
            }
        });

        // The positive slot is labelled Cancel and has no listener, so it only closes the dialog.
        builder.setPositiveButton(R.string.buttonCancel, null);

        // Back dismisses the dialog and returns false, so the default back handling still runs as
        // well.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && dialog != null) {
                    dialog.dismiss();
                    handled = false;
                }

                return handled;
            }
        });

        builder.create();
        builder.show();
    }

    protected void createList() {
        // Asks for a new list name. setCancelable(false) means only Cancel or back closes the
        // dialog. A bad name keeps it open with a toast, because the OK button's listener is
        // replaced after show().
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.createlistdialog, null);

        final EditText listName = layout.findViewById(R.id.editTextNameList);
        listName.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setTitle(getResources().getString(R.string.titleCreateList));
        builder.setView(layout);
        builder.setCancelable(false);

        // This empty listener makes the dialog create a positive button. Without it,
        // getButton(BUTTON_POSITIVE) after show() would have no button to return.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton(R.string.buttonCancel, null);

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && dialog != null) {
                    dialog.dismiss();
                    handled = false;
                }

                return handled;
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();

        // Setting the View listener directly bypasses the dialog's automatic dismiss, so dismissal
        // happens only on success. With an empty name the toast is messageNameListEmpty. With a
        // name that already exists, createList returns -1 and the toast is messageListDuplicated.
        // With a new name the dialog closes and afterCreateList gets the new id.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean wantToCloseDialog = false;

                String listNameString = listName.getText().toString();

                long idNewList = -1;

                if (listNameString != null && !listNameString.equals("")) {
                    idNewList = createList(listNameString);

                    if (idNewList == -1) {
                        ToastUtil.makeText(BaseActivity.this, R.string.messageListDuplicated, Toast.LENGTH_LONG);
                    } else {
                        wantToCloseDialog = true;
                    }

                } else {
                    ToastUtil.makeText(BaseActivity.this, R.string.messageNameListEmpty, Toast.LENGTH_LONG);
                }

                if (wantToCloseDialog) {
                    alert.dismiss();
                    // afterCreateList is an empty hook here; subclasses use it to refresh their
                    // view with the new list.
                    afterCreateList(null, idNewList, listNameString);
                }
            }
        });
    }

    /**
     * Returns -1 when a list with that list_name exists. Otherwise the id is computed here as the
     * latest id plus one: with a latest id of 7 the new list is stored as 8. The row is then
     * inserted through insertOrIgnorUserList.
     */
    public long createList(String listName) {
        ContentValues values = new ContentValues();
        values.put("list_name", listName);

        boolean userListExists = statusData.verifyIfListExists(values);

        long idNewList = -1;

        if (!userListExists) {
            idNewList = statusData.getLatestUserListId() + 1L;
            values.put(BaseColumns._ID, idNewList);

            statusData.insertOrIgnorUserList(values);
        }
        return idNewList;
    }

    /**
     * The artist, music_name, provider and empty url values act both as the duplicate check and as
     * the new row. On a duplicate it returns null, which OnCreateMusic reports as duplicatedMusic.
     */
    public Long createCifra(String artist, String music) {
        ContentValues values = new ContentValues();
        values.put("artist", artist);
        values.put("music_name", music);
        values.put("provider", Providers.getProviderText(""));
        values.put("url", "");

        boolean musicExists = statusData.verifyIfMusicExists(values);

        Long idNewCifra = null;

        if (!musicExists) {
            // The id is the latest song id plus one: if that is 41, the new song gets 42. It
            // starts with empty music text.
            idNewCifra = statusData.getLatestMusicId() + 1L;
            values.put("music", "");
            values.put(BaseColumns._ID, idNewCifra);
            // The new song starts with the current font size and scroll speed preferences, for
            // example 18.0 and 50 with the defaults.
            values.put("font_size", getPreferenceFontSize());
            values.put("scroll_velocity", getPreferedVelocityScroll());
            statusData.insertOrIgnoreMusic(values);
        }

        return idNewCifra;
    }

    protected void openAbout() {
        Intent i;
        i = new Intent(this, AboutActivity.class);

        startActivity(i);
    }

    /**
     * Asks the Play review API for a ReviewInfo. If that request fails, it opens the store page
     * through MarketUtil instead. On success it launches the in-app flow and attaches three
     * listeners: a failure toast, a completion handler and a success toast.
     */
    protected void rate() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        ToastUtil.makeText(BaseActivity.this, R.string.errorLater, Toast.LENGTH_SHORT);
                    }
                });
                // Completion fires after success and after failure alike, so the store page opens
                // in either case, after the thank-you or error toast.
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        MarketUtil.openLetras(BaseActivity.this);
                    }
                });
                flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        ToastUtil.makeText(BaseActivity.this, R.string.thankYouEvaluation, Toast.LENGTH_SHORT);
                    }
                });
            } else {
                // The review flow could not be requested, open the store page instead.
                MarketUtil.openLetras(this);
            }
        });
    }

    protected void openOthersApps() {
        // The dialog has a single entry, titleCifras, which opens through AppUtil.openCifras with
        // the application context.
        final CharSequence[] items = {getString(R.string.titleCifras)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.otherApp);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                CharSequence selectedItem = items[item];

                if (selectedItem.toString().equals(getString(R.string.titleCifras))) {
                    AppUtil.openCifras(BaseActivity.this, getApplication());
                } else if (selectedItem.toString().equals(getString(R.string.titleReceitas))) {
                    AppUtil.openReceitas(BaseActivity.this, getApplication());

                }
            }
        });
        builder.show();
    }

    protected void openBuySubscription() {

        // Request code 0 matches no branch in onActivityResult, so that result only reaches super.
        startActivityForResult(new Intent(this, SubscriptionActivity.class), 0);
    }

    /**
     * Offers a single file, a folder or Cancel. Each choice launches a system picker and then
     * finishes the given activity, if any. The picker result still arrives in onActivityResult of
     * this instance, because this instance started it.
     */
    protected void importMusic(Activity activity) {
        final CharSequence[] items = {getString(R.string.importFile), getString(R.string.importFolder)
                , getString(R.string.buttonCancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.optionChoose));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                CharSequence selectedItem = items[item];

                if (selectedItem.toString().equals(getString(R.string.importFile))) {
                    importFile();

                    if (activity != null) activity.finish();
                } else if (selectedItem.toString().equals(getString(R.string.importFolder))) {
                    ArrayList<String> extensions = new ArrayList<>();
                    // The folder import is launched with only the TXT extension in its extensions
                    // list.
                    extensions.add(FileUtils.TXT_EXTENSION);

                    importFolder(extensions, null);
                    if (activity != null) activity.finish();
                } else if (selectedItem.toString().equals(getString(R.string.importZipedFile))) {
                    ArrayList<String> extensions = new ArrayList<>();

                    extensions.add(FileUtils.ZIP_EXTENSION);

                    importZipedFile();

                    if (activity != null) activity.finish();

                } else if (selectedItem.toString().equals(getString(R.string.buttonCancel))) {

                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void exportMusic() {

        final CharSequence[] items = {getString(R.string.exportFolder), getString(R.string.seletiveBackup)
                , getString(R.string.restoreZippedFile), getString(R.string.restoreFolder), getString(R.string.buttonCancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.optionChoose));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                CharSequence selectedItem = items[item];

                if (selectedItem.toString().equals(getString(R.string.exportFolder))) {
                    exportFolder();
                } else if (selectedItem.toString().equals(getString(R.string.seletiveBackup))) {
                    doPartialBackup();
                } else if (selectedItem.toString().equals(getString(R.string.restoreZippedFile))) {
                    importZipedFile();
                } else if (selectedItem.toString().equals(getString(R.string.restoreFolder))) {
                    ArrayList<String> extesions = new ArrayList<>();
                    // Restoring a folder uses the same tree picker as the import, here with the
                    // CFS extension and the restoreResult title. Its result comes back under
                    // REQUEST_CODE_PICK_DIR_IMPORT.
                    extesions.add(FileUtils.CFS_EXTENSION);

                    importFolder(extesions, getString(R.string.restoreResult));
                } else if (selectedItem.toString().equals(getString(R.string.syncronizeGoogleDrive))) {

                } else if (selectedItem.toString().equals(getString(R.string.syncronizeDropbox))) {

                } else if (selectedItem.toString().equals(getString(R.string.buttonCancel))) {

                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void syncronize(int syncronizeType) {
    }

    /**
     * PartialBackupActivity opens only when at least one song is stored; with zero songs an error
     * alert is shown instead.
     */
    protected void doPartialBackup() {
        long count = statusData.getMusicQuantity();

        if (count > 0)
            startActivity(new Intent(this, PartialBackupActivity.class));
        else
            AlertUtil.showOkAlert(this, getString(R.string.titleError), getString(R.string.errorFullBackup));
    }

    /**
     * Sends plain text with a subject and a body made of the share description and the store link.
     * It goes through a chooser, so the user picks the target app each time.
     */
    protected void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        String bodyText = getString(R.string.defaultShareDescription)
                + "\n\n" + getString(R.string.downloadTheApp) + " https://play.google.com/store/apps/details?id=brasil.leonardo.cifras";

        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.defaultShareSubject));
        share.putExtra(Intent.EXTRA_TEXT, bodyText);

        startActivity(Intent.createChooser(share, getString(R.string.shareTitle)));
    }

    protected void sendMusic() {
        // The page comes from Providers for the provider currently chosen in preferences.
        String sendTabUrl = Providers.getSendTabUrl(getProviderText());

        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(sendTabUrl));
        startActivity(browser);
    }

    protected void openMetronome() {
    }

    /**
     * Alphabetical search opens AZGridViewActivity; every other type opens GridResultActivity.
     * Both receive the type under SEARCH_TYPE_STRING.
     */
    protected void search(int searchType) {
        Intent intent;

        if (searchType == GridResultActivity.ALPHABETICAL_SEARCH) {
            intent = new Intent(this, AZGridViewActivity.class);
            intent.putExtra(SEARCH_TYPE_STRING, searchType);
            startActivity(intent);
        } else {
            intent = new Intent(this, GridResultActivity.class);
            intent.putExtra(SEARCH_TYPE_STRING, searchType);
            startActivity(intent);
        }
    }

    private void importFile() {
        // System document picker limited to openable text files. The chosen file returns under
        // REQUEST_CODE_PICK_FILE and is forwarded to ImportMusicActivity with isFile true. The
        // toast appears while the picker opens.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
        ToastUtil.makeText(this, R.string.selectFile, Toast.LENGTH_LONG);
    }

    private void importZipedFile() {
        // Same as importFile, limited to zip files. The result returns under
        // REQUEST_CODE_PICK_ZIPED_FILE_IMPORT and goes to ImportZipedMusicActivity.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        startActivityForResult(intent, REQUEST_CODE_PICK_ZIPED_FILE_IMPORT);
        ToastUtil.makeText(this, R.string.selectFile, Toast.LENGTH_LONG);
    }

    private void importFolder(ArrayList<String> extensions, String title) {
        // Opens the system folder picker. The extensions list, and the title when given, are
        // attached to this picker intent. The chosen tree returns under
        // REQUEST_CODE_PICK_DIR_IMPORT.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

        intent.putStringArrayListExtra("extensions", extensions);

        if (title != null)
            intent.putExtra("title", title);

        startActivityForResult(intent, REQUEST_CODE_PICK_DIR_IMPORT);
        ToastUtil.makeText(this, R.string.selectFolder, Toast.LENGTH_LONG);
    }

    /**
     * Runs a full backup only when songs exist. ExportMusicActivity receives the backupResult
     * title, isFile false, no song id list and the fullBackupFileName string.
     */
    private void exportFolder() {
        long count = statusData.getMusicQuantity();

        if (count > 0)
            callBackupRestoreActivityRecipe(ExportMusicActivity.class, null, null, getString(R.string.backupResult), false, null, getString(R.string.fullBackupFileName));
        else
            AlertUtil.showOkAlert(this, getString(R.string.titleError), getString(R.string.errorFullBackup));
    }

    /**
     * This and the other empty hooks below are reached from onOptionsItemSelected. A menu item
     * whose hook a subclass does not override does nothing when chosen.
     */
    protected void viewOnline() {
    }

    protected void onSave() {
    }

    protected void onCancel() {
    }

    protected void playList() {
    }

    protected void playAndListenList() {
    }

    protected void changeToMyList() {
    }

    protected void changeToArtistList() {
    }

    public void addSongs() {
    }

    protected void editMusic() {
    }

    protected void delete() {
    }

    protected void increaseHalfTon() {
    }

    protected void decreaseHalfTon() {
    }

    protected void changeTon() {
    }

    protected void changeTon(final Integer songId, boolean undo) {
    }

    protected void onSendEmail() {
    }

    protected void onRecordVideo() {
    }

    protected void onPlayonApp() {
    }

    protected void onPrintSong() {
    }

    protected void openHelpScreen() {
    }

    protected void onPaste() {
    }

    protected void unlink() {
    }

    /**
     * Returns false here; subclasses may override it.
     */
    protected boolean isSimplifiedMusicVersion() {
        return false;
    }

    /**
     * Returns the stored provider preference as it is, defaulting to the clickgratisSite string.
     * getProviderText maps the same value through Providers.
     */
    public String getProviderURL() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString("provider", getString(R.string.clickgratisSite));
    }

    protected int getColorBackground() {
        // Both color getters hand a preference key and a default string to ColorUtil: "1" for the
        // background and "0" for the font.
        return ColorUtil.getColorBackground(this, "colorBackground", "1");
    }

    protected int getColorFont() {
        return ColorUtil.getColorPreference(this, "colorFont", "0");
    }

    /**
     * The size is stored as a string, so it is parsed first. A value outside 8 to 60 is written
     * back as "18" with a synchronous commit, and 18 is returned: "72" yields 18, while "8" and
     * "60" stay as they are. A non-numeric string throws NumberFormatException from
     * Integer.valueOf.
     */
    public float getPreferenceFontSize() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String fontSizeS = prefs.getString("fontSize", "18");

        Integer fontSize = Integer.valueOf(fontSizeS);
        if (fontSize < 8 || fontSize > 60) { // verifica se está fora do padrão
            prefs.edit().putString("fontSize", "18").commit();

            fontSize = 18;
        }

        return fontSize;
    }

    /**
     * Stored "0" gives SEARCH_BEHAVIOR_OPEN_CHORD and "1" gives SEARCH_BEHAVIOR_KEEP_SEARCHING.
     * Any other number, such as "2", falls back to OPEN_CHORD.
     */
    public int getSearchBehavior() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Integer searchBehavior = Integer.valueOf(prefs.getString("afterSearchBehavior", "0"));

        if (searchBehavior == 0) {
            return SEARCH_BEHAVIOR_OPEN_CHORD;
        } else if (searchBehavior == 1) {
            return SEARCH_BEHAVIOR_KEEP_SEARCHING;
        } else {
            return SEARCH_BEHAVIOR_OPEN_CHORD;
        }
    }

    /**
     * Hides the soft keyboard using the window token of v, so v must be attached to this window.
     */
    public void closeVirtualBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The speed is stored as a string, defaulting to "50". A value outside 0 to 1000, for example
     * "1500", is committed back as "50" and 50 is returned. getVelocityScroll below applies the
     * same rule to the same key.
     */
    public int getPreferedVelocityScroll() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String velocity = prefs.getString("velocityScroll", "50");

        Integer velScroll = Integer.valueOf(velocity);
        if (velScroll < 0 || velScroll > 1000) { // verifica se está fora do padrão
            prefs.edit().putString("velocityScroll", "50").commit();

            velScroll = 50;
        }

        return velScroll;
    }

    protected int getVelocityScroll() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String velocity = prefs.getString("velocityScroll", "50");

        Integer velScroll = Integer.valueOf(velocity);
        if (velScroll < 0 || velScroll > 1000) { // verifica se está fora do padrão
            prefs.edit().putString("velocityScroll", "50").commit();

            velScroll = 50;
        }

        return velScroll;
    }

    /**
     * Reads a boolean preference. The defaults are clearMusic true, numColumns false and
     * isBoldChord true.
     */
    private boolean getCheckBoxPreference(String key, boolean defaultValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean(key, defaultValue);
    }

    protected boolean getClearMusic() {
        return getCheckBoxPreference("clearMusic", true);
    }

    protected boolean isUseTwoComuns() {
        return getCheckBoxPreference("numColumns", false);
    }

    protected boolean isBoldChord() {
        return getCheckBoxPreference("isBoldChord", true);
    }

    public String getProviderText() {
        // Reads the same provider preference as getProviderURL, but returns the text Providers
        // gives for it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String providerName = prefs.getString("provider", getString(R.string.clickgratisSite));

        return Providers.getProviderText(providerName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE_PICK_DIR_IMPORT
                    || requestCode == REQUEST_CODE_PICK_FILE
                    || requestCode == REQUEST_CODE_PICK_ZIPED_FILE_IMPORT) { // Import

                Uri uri = null;

                // data can be null when a picker returns nothing, so the uri stays null in that
                // case.
                if (data != null) {
                    uri = data.getData();
                }

                if (resultCode == RESULT_OK) {
                    String path = uri.getPath();

                    if (requestCode == REQUEST_CODE_PICK_DIR_IMPORT) {
                        callImportMusic(uri, null, getString(R.string.importResult), false);
                    } else if (requestCode == REQUEST_CODE_PICK_FILE) {
                        callImportMusic(uri, null, getString(R.string.importResult), true);
                    } else if (requestCode == REQUEST_CODE_PICK_ZIPED_FILE_IMPORT) {
                        callImportZipedFile(uri, null, getString(R.string.importZipedFile), true);
                    }
                }
            } else if (requestCode == RESULT_EDIT_MUSIC_SUCESS) {
                // A missing idMusic extra gives 0, and 0 means no song is opened. Otherwise
                // ShowMusicActivity opens with that id.
                Long idMusic = data.getLongExtra("idMusic", 0);

                if (idMusic != null && !idMusic.equals(0L)) {
                    Intent i = new Intent(this, ShowMusicActivity.class);
                    i.putExtra("idMusic", idMusic);
                    startActivityForResult(i, 0);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards with no extensions, no song ids and no file name; the title becomes the result
     * screen's title.
     */
    private void callImportMusic(Uri uri, ArrayList<String> extensions, String title, boolean isFile) {


        callBackupRestoreActivityRecipe(ImportMusicActivity.class, uri, extensions, title, isFile, null, null);
    }

    private void callImportZipedFile(Uri uri, ArrayList<String> extensions, String title, boolean isFile) {

        callBackupRestoreActivityRecipe(ImportZipedMusicActivity.class, uri, extensions, title, isFile, null, null);
    }

    /**
     * Packs every argument as an extra under the keys uri, title, isFile, songsIds, extensions and
     * fileName; null arguments become null extras. songsIds is cast to ArrayList, so it must be an
     * ArrayList or null, otherwise a ClassCastException is thrown.
     */
    protected void callBackupRestoreActivityRecipe(Class activity, Uri uri, ArrayList<String> extensions, String title, boolean isFile, List<Integer> songsIds, String fileName) {

        Intent intent = new Intent(this, activity);
        intent.putExtra("uri", uri);
        intent.putExtra("title", title);
        intent.putExtra("isFile", isFile);
        intent.putIntegerArrayListExtra("songsIds", (ArrayList) songsIds);
        intent.putStringArrayListExtra("extensions", extensions);
        intent.putExtra("fileName", fileName);

        startActivity(intent);
    }


    /**
     * Unlike the string preferences above, mainView is stored as an int. It defaults to the artist
     * list, which decides what the create-item action builds.
     */
    private int getMainView() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("mainView", RepertorioCifrasApplication.ARTIST_LIST_MAIN_VIEW);
    }

    public boolean isMainViewUserList() {
        return isMainViewValue(RepertorioCifrasApplication.USER_LIST_MAIN_VIEW);
    }

    public boolean isMainViewArtistList() {
        return isMainViewValue(RepertorioCifrasApplication.ARTIST_LIST_MAIN_VIEW);
    }

    private boolean isMainViewValue(int value) {
        return getMainView() == value;
    }

    protected void openPreference() {
        final Intent i = new Intent(this, PrefsActivity.class);
        startActivity(i);
    }

    private void onLogin() {
    }

    @Deprecated
    protected void advancedSearch() {
    }

    protected void addMenuSearch(Menu menu) {
        // Only a few adders give their item an id; dispatch still happens by title in
        // onOptionsItemSelected, not by id.
        menuSearch = menu.add(Menu.NONE, R.id.item_menu_search, Menu.NONE, getString(R.string.titleSearch));
        menuSearch.setIcon(R.drawable.ic_menu_search_white);
        MenuItemCompat.setShowAsAction(menuSearch, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void addMenuPrefs(Menu menu) {
        MenuItem menuPreference = menu.add(Menu.NONE, R.id.item_menu_prefs, Menu.NONE, getString(R.string.titlePrefs));
        menuPreference.setIcon(R.drawable.ic_menu_settings_white);
        MenuItemCompat.setShowAsAction(menuPreference, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuPlay(Menu menu) {
        // Items added with a title only and no id, like this one, can be told apart only by their
        // text. Two items with the same title, such as this and the contextual buttonPlay, run the
        // same branch.
        MenuItem menuShare = menu.add(getString(R.string.buttonPlay));
        menuShare.setIcon(android.R.drawable.ic_media_play);
        MenuItemCompat.setShowAsAction(menuShare, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuPlayAndListen(Menu menu) {
        MenuItem menuShare = menu.add(getString(R.string.buttonPlayAndListen));
        menuShare.setIcon(android.R.drawable.ic_media_rew);
        MenuItemCompat.setShowAsAction(menuShare, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuIncreaseFont(Menu menu) {
        MenuItem menuAddItem = menu.add(getString(R.string.titleIncreasesFont));
        menuAddItem.setIcon(android.R.drawable.ic_menu_add);
        MenuItemCompat.setShowAsAction(menuAddItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuHelp(Menu menu) {
        MenuItem menuAddItem = menu.add(getString(R.string.titleHelp));
        menuAddItem.setIcon(android.R.drawable.ic_menu_help);
        MenuItemCompat.setShowAsAction(menuAddItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuHelpScreen(Menu menu) {
        MenuItem menuAddItem = menu.add(getString(R.string.titleHelpScreen));
        menuAddItem.setIcon(R.drawable.ic_menu_help_white);
        MenuItemCompat.setShowAsAction(menuAddItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void addMenuEdit(Menu menu) {
        MenuItem menuEdit = menu.add(getString(R.string.titleEditMusic));
        menuEdit.setIcon(android.R.drawable.ic_menu_edit);
        MenuItemCompat.setShowAsAction(menuEdit, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuSave(Menu menu) {
        MenuItem menuSave = menu.add(Menu.NONE, R.id.item_menu_save, Menu.NONE, getString(R.string.buttonSave));
        menuSave.setIcon(R.drawable.ic_action_save);
        MenuItemCompat.setShowAsAction(menuSave, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuCancel(Menu menu) {
        MenuItem menuCancel = menu.add(Menu.NONE, R.id.item_menu_cancel, Menu.NONE, getString(R.string.buttonCancel));
        menuCancel.setIcon(R.drawable.ic_menu_close_box_white);
        MenuItemCompat.setShowAsAction(menuCancel, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuPaste(Menu menu) {
        MenuItem menuPaste = menu.add(Menu.NONE, R.id.item_menu_paste, Menu.NONE, getString(R.string.paste));
        menuPaste.setIcon(R.drawable.ic_action_content_paste);
        MenuItemCompat.setShowAsAction(menuPaste, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuLogin(Menu menu) {
        MenuItem menuLogin = menu.add(getString(R.string.login));
        menuLogin.setIcon(android.R.drawable.ic_menu_rotate);
        MenuItemCompat.setShowAsAction(menuLogin, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    protected void addMenuCreateItem(Menu menu) {
        MenuItem createItem = menu.add(Menu.NONE, R.id.item_menu_create_item, Menu.NONE, getString(R.string.titleCreateItem));
        createItem.setIcon(R.drawable.ic_menu_plus_box_outline_white);
        MenuItemCompat.setShowAsAction(createItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void addMenuAddSongInList(Menu menu) {
        MenuItem addIntem = menu.add(getString(R.string.titleAddSongsInList));
        addIntem.setIcon(R.drawable.ic_menu_plus_box_outline_white);
        MenuItemCompat.setShowAsAction(addIntem, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Adds up to nineteen items in a fixed order, skipping each one whose string resource id is in
     * idsToNotInclude. A null array excludes nothing. Passing R.string.createList, for example,
     * leaves the createList field unset.
     */
    protected Menu addContextualMenu(Menu menu, int[] idsToNotInclude) {

        if (idsToNotInclude == null)
            idsToNotInclude = new int[]{};

        // The ints are boxed into a list so that contains can compare the resource ids.
        List<Integer> idsToNotIncludierL = new ArrayList<Integer>();
        for (int id : idsToNotInclude)
            idsToNotIncludierL.add(id);

        // Only this item is kept in a field, so that setVisibleCreateList can show or hide it
        // later.
        if (!idsToNotIncludierL.contains(R.string.createList))
            createList = menu.add(getString(R.string.createList));

        if (!idsToNotIncludierL.contains(R.string.titlePlayList))
            menu.add(getString(R.string.titlePlayList));

        if (!idsToNotIncludierL.contains(R.string.titlePlayAndListenList))
            menu.add(getString(R.string.titlePlayAndListenList));

        if (!idsToNotIncludierL.contains(R.string.titleOrderList))
            menu.add(getString(R.string.titleOrderList));

        if (!idsToNotIncludierL.contains(R.string.titleAddSongsInList))
            menu.add(getString(R.string.titleAddSongsInList));

        if (!idsToNotIncludierL.contains(R.string.buttonPlay))
            menu.add(getString(R.string.buttonPlay));

        if (!idsToNotIncludierL.contains(R.string.buttonPlayAndListen))
            menu.add(getString(R.string.buttonPlayAndListen));

        if (!idsToNotIncludierL.contains(R.string.automaticScrolling))
            menu.add(getString(R.string.automaticScrolling));

        if (!idsToNotIncludierL.contains(R.string.buttonUnlink))
            menu.add(getString(R.string.buttonUnlink));

        if (!idsToNotIncludierL.contains(R.string.titleEditMusic))
            menu.add(getString(R.string.titleEditMusic));

        if (!idsToNotIncludierL.contains(R.string.addInList))
            menu.add(getString(R.string.addInList));

        if (!idsToNotIncludierL.contains(R.string.sendEmail))
            menu.add(getString(R.string.sendEmail));

        if (!idsToNotIncludierL.contains(R.string.titleShare))
            menu.add(getString(R.string.titleShare));

        if (!idsToNotIncludierL.contains(R.string.buttonView))
            menu.add(getString(R.string.buttonView));

        if (!idsToNotIncludierL.contains(R.string.recordVideo))
            menu.add(getString(R.string.recordVideo));

        if (!idsToNotIncludierL.contains(R.string.playOnApp))
            menu.add(getString(R.string.playOnApp));

        if (!idsToNotIncludierL.contains(R.string.printSong))
            menu.add(getString(R.string.printSong));

        if (!idsToNotIncludierL.contains(R.string.titlePrefs))
            menu.add(getString(R.string.titlePrefs));

        if (!idsToNotIncludierL.contains(R.string.titleHelp))
            menu.add(getString(R.string.titleHelp));

        return menu;
    }

    /**
     * The home id is checked first. After that, every item is matched by its displayed title
     * against string resources, in a fixed chain, and the first match runs its hook and returns
     * true. A title that matches nothing falls to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes directly, without calling onHomeButtonPressed, so
                // overriding that hook changes only the item titled app_name.
                finish();
                return super.onOptionsItemSelected(item);
        }

        if (item.getTitle().equals(getString(R.string.app_name))) {

            onHomeButtonPressed();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleSearch))) { // Buscar
            openSeachDialog();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleImport))) {
            importMusic(null);
            return true;
        } else if (item.getTitle().equals(getString(R.string.titlePlayList))) {
            playList();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titlePlayAndListenList))) {
            playAndListenList();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titlePrefs))) { // Configurações
            openPreference();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleHelp))) {
            openHelp();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleHelpScreen))) {
            openHelpScreen();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleDelete))) {
            delete();
            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonView))) {
            viewOnline();
            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonPlay))) {
            playMusic();
            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonStop))) {
            stopMusic();
            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonIncreaseHalfTon))) {
            increaseHalfTon();
            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonDecreaseHalfTon))) {
            decreaseHalfTon();
            return true;
        } else if (item.getTitle().equals(getString(R.string.automaticScrolling))) {
            changeScroll();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleAbout))) {
            openAbout();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleShare))) {
            share();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleSendMusic))) {
            sendMusic();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleEditMusic))) {
            editMusic();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleExport))) {
            exportMusic();
            return true;
        } else if (item.getTitle().equals(getString(R.string.createList))) {
            createList();
            return true;
        } else if (item.getTitle().equals(getString(R.string.addInList))) {
            addInList();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleSocialNetwork))) {
            openSocialNetworkDialog();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleOrderList))) {
            orderList();
            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonUnlink))) {
            unlink();
            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonPlayAndListen))) {
            playAndListen();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleCifras))) {
            AppUtil.openCifras(this, getApplication());
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleCreateItem))) {
            // With the artist list as main view, a chooser opens for a manual song or an external
            // search; otherwise the list creation dialog opens.
            if (isMainViewArtistList())
                createCifra();
            else
                createList();

            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonSave))) {
            onSave();
            return true;
        } else if (item.getTitle().equals(getString(R.string.buttonCancel))) {
            onCancel();
            return true;
        } else if (item.getTitle().equals(getString(R.string.sendEmail))) {
            onSendEmail();
            return true;
        } else if (item.getTitle().equals(getString(R.string.recordVideo))) {
            onRecordVideo();
            return true;
        } else if (item.getTitle().equals(getString(R.string.playOnApp))) {
            onPlayonApp();
            return true;
        } else if (item.getTitle().equals(getString(R.string.paste))) {
            onPaste();
            return true;
        } else if (item.getTitle().equals(getString(R.string.titleAddSongsInList))) {
            addSongs();
            return true;
        } else if (item.getTitle().equals(getString(R.string.printSong))) {
            onPrintSong();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void playMusic() {
    }

    protected void playAndListen() {
    }

    protected void orderList() {
    }

    protected void afterCreateList() {
    }

    protected void afterCreateList(String message, long idlist, String listName) {
    }

    protected void afterCreateCifraManual(Long idCifra) {
    }

    protected void stopMusic() {
    }

    protected void changeScroll() {
    }

    /**
     * Song creation dialog that cannot be cancelled from outside. OK uses a standard dialog
     * listener, so the dialog closes on every OK press, even when a field is empty and only a
     * toast follows; createList instead keeps its dialog open.
     */
    protected void createCifraManualy(Activity activity) {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.createcifradialog, null);

        final EditText artistName = layout.findViewById(R.id.editTextArtistName);
        artistName.requestFocus();
        final EditText songName = layout.findViewById(R.id.editTextMusicName);

        final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setView(layout);
        builder.setCancelable(false);

        builder.setTitle(getString(R.string.titleCreateCifra));

        builder.setPositiveButton(R.string.ok, new OnCreateMusic(artistName, songName, activity));

        builder.setNegativeButton(R.string.buttonCancel, null);

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && dialog != null) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        builder.create().show();
    }

    /**
     * Inner, not static, so it can call createCifra and show toasts on the enclosing activity. It
     * keeps the two fields and the activity to finish after a successful create.
     */
    class OnCreateMusic implements DialogInterface.OnClickListener {

        EditText artistName;
        EditText songName;
        Activity activity;

        public OnCreateMusic(EditText artistName, EditText songName, Activity activity) {
            this.artistName = artistName;
            this.songName = songName;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Both names are trimmed, so input made only of spaces counts as empty. The song is
            // checked before the artist, so with both empty only the song message appears.
            String song = songName.getText().toString().trim();
            String artist = artistName.getText().toString().trim();

            if (song == null || song.equals("")) {
                ToastUtil.makeText(BaseActivity.this, R.string.erroSongNameEmpty, Toast.LENGTH_LONG);
            } else {
                if (artist == null || artist.equals("")) {
                    ToastUtil.makeText(BaseActivity.this, R.string.erroArtistNameEmpty, Toast.LENGTH_LONG);
                } else {
                    Long idCifra = createCifra(artist, song);

                    if (idCifra == null) {
                        ToastUtil.makeText(BaseActivity.this, R.string.duplicatedMusic, Toast.LENGTH_LONG);
                    } else {

                        // The given activity is finished first, then afterCreateCifraManual
                        // receives the new id; the hook is empty here.
                        if (activity != null) activity.finish();

                        afterCreateCifraManual(idCifra);
                    }
                }
            }

        }

    }

    private void createCifra() {

        // Both choices pass a null activity, so nothing is finished from this path. The dialog
        // title reuses titleSearch.
        final CharSequence[] items = {getString(R.string.createMusic), getString(R.string.titleExternalSearch)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.titleSearch));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                CharSequence selectedItem = items[item];

                if (selectedItem.toString().equals(getString(R.string.createMusic))) {

                    createCifraManualy(null);

                } else if (selectedItem.toString().equals(getString(R.string.titleExternalSearch))) {

                    externalSearch(null);

                }
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Dialog for a pasted address. OK and Paste get empty listeners at build time so the buttons
     * exist, then their View listeners are replaced after show() so neither closes the dialog by
     * itself. When exitActivity is true, activity must not be null, because Cancel, back and a
     * valid OK all finish it.
     */
    protected void createPasteURL(final boolean exitActivity, final Activity activity) {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.pasteurldialog, null);

        final EditText url = layout.findViewById(R.id.editPasteURL);

        final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setView(layout);
        builder.setCancelable(false);

        builder.setTitle(getString(R.string.pasteURL));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();

                if (exitActivity) activity.finish();
            }
        });

        builder.setNeutralButton(R.string.paste, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && dialog != null) {
                    dialog.dismiss();
                    if (exitActivity) activity.finish();
                }
                return false;
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();

        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean validated = false;

                String typedUrl = url.getText().toString();
                // Both an empty check and URLUtil.validateURL must pass. Anything else keeps the
                // dialog open with the validAdress toast.
                if (!StringUtil.isEmpty(typedUrl) && URLUtil.validateURL(typedUrl)) {
                    // The address reaches BrowserShareActivity in the form of a text share:
                    // ACTION_SEND, text/plain, with the text in EXTRA_TEXT.
                    Intent intent = new Intent(BaseActivity.this, BrowserShareActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, url.getText().toString());
                    startActivity(intent);
                    alert.dismiss();
                    if (exitActivity) activity.finish();
                    validated = true;
                }

                if (!validated)
                    ToastUtil.makeText(BaseActivity.this, R.string.validAdress, Toast.LENGTH_SHORT);
            }
        });

        alert.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the edit field from the clipboard; the dialog stays open so the user can
                // still check the text.
                ClipBoardUtil.pastePlainText(BaseActivity.this, BaseActivity.this, url);
            }
        });

    }

    /**
     * A null message is replaced by the onlyProFuncionality text. The pro button opens the
     * subscription screen, and the free button only dismisses.
     */
    protected void showOnlyProMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);

        if (message == null)
            message = getString(R.string.onlyProFuncionality);

        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.proVersion), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openBuySubscription();
            }
        });

        builder.setNegativeButton(getString(R.string.contineFree), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();
            }
        });

        builder.create().show();
    }

    protected boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(this);
    }

    /**
     * These defaults turn ads off. A subclass returns its AdView id and container to take part in
     * startAdd and stopAdd.
     */
    protected int getAddViewId() {
        return 0;
    }

    protected LinearLayout getLayoutAdd() {
        return null;
    }

    /**
     * Runs only for free users without a subscription. A fresh AdRequest is loaded into the AdView
     * found by id, and the container is then made visible. If the id is 0 or no view is found,
     * nothing is shown.
     */
    protected void startAdd() {
        if (application.isFreeAndNotHaveSubscription()) {
            final int idAdd = getAddViewId();

            if (idAdd != 0) {
                AdView adView = findViewById(idAdd);

                if (adView != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);

                    final LinearLayout layoutAdd = getLayoutAdd();

                    if (layoutAdd != null)
                        layoutAdd.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs whatever the subscription state. The AdView is hidden, disabled and removed from its
     * container, and the container is hidden. Once removed, a later findViewById in startAdd no
     * longer finds it.
     */
    protected void stopAdd() {
        final int idAdd = getAddViewId();
        if (idAdd != 0) {
            AdView adView = findViewById(idAdd);
            final LinearLayout layoutAdd = getLayoutAdd();
            if (layoutAdd != null) {
                adView.setVisibility(View.GONE);
                adView.setEnabled(false);
                layoutAdd.removeView(adView);
                layoutAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests storage read and write together under code 0. Only the ones not yet granted are
     * asked for.
     */
    protected void verifyCardPermission() {
        verifyPermission(new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE },
                0);
    }

    /**
     * Uses the same code 0 as verifyCardPermission, so the results of the two calls are not told
     * apart by request code.
     */
    protected void verifyReadCardPermission() {
        verifyPermission(new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE },
                0);
    }

    protected void verifyCameraPermission() {
        // Camera and microphone are asked together under code 1.
        verifyPermission(new String[] { Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO },
                1);
    }

    /**
     * Sorts the given permissions into held and missing, and asks the system only for the missing
     * ones. If read is held and write is not, only write is requested under the code. If none are
     * missing, grantPermission is called at once with null grantResults.
     */
    private void verifyPermission(String[] permissions, int code) {

        List<String> grantedPermissions = new ArrayList<String>();
        List<String> DeniedPermissions = new ArrayList<String>();

        for (String permission : permissions) {

            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                DeniedPermissions.add(permission);
            } else {
                grantedPermissions.add(permission);
            }

        }

        if (DeniedPermissions.size() > 0) {
            String[] toRequest = new String[DeniedPermissions.size()];

            toRequest = DeniedPermissions.toArray(toRequest);

            ActivityCompat.requestPermissions(this,
                    toRequest, code);

        } else {
            grantPermission(code, permissions, null);
        }
    }

    /**
     * Empty hook. It receives null grantResults when everything was already held, and the system's
     * array after a dialog, so overrides must accept both.
     */
    protected void grantPermission(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Each result that is not granted calls treatPermissionDenied once, so a request with two
     * refusals calls it twice. grantPermission runs only when every entry is granted. An empty
     * result array, as when the request is cancelled, grants nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // It starts true only for a non-empty array, and the loop can only clear it. Results of
        // granted then denied give one treatPermissionDenied call and no grantPermission.
        boolean hasNoDenied = grantResults.length > 0;

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasNoDenied = false;

                treatPermissionDenied(requestCode, permissions, grantResults);
            }
        }

        if (hasNoDenied) {
            grantPermission(requestCode, permissions, grantResults);
        }
    }

    protected void treatPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * A subscriber always gets true, and so does a null date. Otherwise it is true only when the
     * date is not today: a free user passing today's date gets false.
     */
    public boolean verifySubscriptionByDate(Date date) {
        if (getRepertorioCifrasApplication().hasAppSubscription()) return true;

        final boolean verifyIsToday;
        if (date != null) {
            verifyIsToday = DateUtils.isToday(date);
        } else
            return true;

        return !verifyIsToday;
    }

    public void showSubscriptionOneDayMessage() {
        // Cancel only closes; the monthly plan button opens the subscription screen.
        // showSubscriptionOnyMessage below differs only in its message text.
        AlertUtil.showOkCancelAlert(BaseActivity.this, getString(R.string.subscriptionTitle), getString(R.string.subscriptionDayMessage)
                , getString(R.string.buttonCancel), null, getString(R.string.montlyPlanSubs), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBuySubscription();
                    }
                });
    }

    public void showSubscriptionOnyMessage() {

        AlertUtil.showOkCancelAlert(BaseActivity.this, getString(R.string.subscriptionTitle), getString(R.string.subscriptionOnlyMessage)
                , getString(R.string.buttonCancel), null, getString(R.string.montlyPlanSubs), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBuySubscription();
                    }
                });
    }

    /**
     * Thin wrapper so callers can show an OK alert on any given activity through AlertUtil.
     */
    public void showOkAlertBuilder(Activity activity, String title, String message) {
        AlertUtil.showOkAlert(activity, title, message);
    }

    static {
        // Runs once when the class loads, so vector support is on before any subclass instance
        // builds its views; onCreate sets it again.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
