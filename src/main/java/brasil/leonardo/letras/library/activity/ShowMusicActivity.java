/*
 * Shows one stored song's text, chosen by the "idMusic" intent extra, and hands it on to the
 * player, recorder, editor, print, share and online screens. onCreate loads the song and builds
 * musicText and the toolbar titles. Every onResume runs startText, which redraws the text and
 * measures how many lines fit. The player screens receive musicText, the view's bottom edge, the
 * text size and that line count. Dialogs and onActivityResult tie the song to an audio file or a
 * record folder, and results from the edit screen reload the song. The fields idMusic, music,
 * musicText, fontSize and statusData come from MusicActivity and are shared by every step.
 */
package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.androidfilebrowser.FileBrowserActivity;
import brasil.leonardo.letras.library.provider.GenericExternalProvider;
import brasil.leonardo.letras.library.util.AlertUtil;
import brasil.leonardo.letras.library.util.FileUtils;
import brasil.leonardo.letras.library.util.MaterialShowCaseUtil;
import brasil.leonardo.letras.library.util.PrefsUtils;
import brasil.leonardo.letras.library.util.SnackBarUtil;
import brasil.leonardo.letras.library.util.StringUtil;
import brasil.leonardo.letras.library.util.ToastUtil;
import brasil.leonardo.letras.library.util.URLUtil;
import brasil.leonardo.letras.library.util.UriUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class ShowMusicActivity extends MusicActivity {

    /**
     * Assigned in startText, so it is null until the first onResume; setTextSize and addInList
     * dereference it.
     */
    private TextView musicTextView;
    /**
     * Song ids from the "listMusic" extra, possibly null; anything other than exactly one id makes
     * playMusic open the playlist player.
     */
    private long[] arrayIds;
    /**
     * Filled by the layout listener registered in getScreenSizes; it stays 0 until the first
     * measured layout and keeps its last value afterwards.
     */
    private int linesVisible;
    /**
     * Snapshot taken by saveToUndo and consumed once by undoMusicText, which sets it back to null.
     */
    private String musicToUndo;
    /* What the camera and microphone request (code 1) goes on with once granted */
    private boolean recordVideo;

    /**
     * Lower bound for onDecreaseFont, in sp, as applied by setTextSize.
     */
    public static final float MIN_TEXT_SIZE = 8.0F;
    /**
     * Upper bound for onIncreaseFont; with steps of 1, a size of 59 becomes 60 and further presses
     * do nothing.
     */
    public static final float MAX_TEXT_SIZE = 60F;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The song id defaults to -1 when the extra is missing; that value selects the fallback
        // text instead of a database lookup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showmusic);
        initializeSimpleToolBar();
        idMusic = getIntent().getLongExtra("idMusic", -1L);
        arrayIds = getIntent().getLongArrayExtra("listMusic");
        if (idMusic != -1L) {
            // initializeMusicInformation must run first, because updateMusicText reads music,
            // artistName and musicName.
            initializeMusicInformation();
            updateMusicText();
        } else {
            musicText = "Cifra não encontrada";
        }
        // Runs in both branches, so the dialog can also appear when no song was found.
        verifyFirstSong();
    }

    /**
     * Shows a success dialog whenever the stored song count is exactly 1; its OK listener has an
     * empty body, so the button only closes the dialog. Because it runs from onCreate, the dialog
     * returns each time the activity is recreated while the count is still 1.
     */
    private void verifyFirstSong() {
        if (statusData.getMusicQuantity() == 1) {
            AlertUtil.showOkAlert(
                    this,
                    getString(R.string.titleSucess),
                    getString(R.string.firstSongDownload),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );
        }
    }

    private void updateMusicText() {
        // Two trailing line breaks are appended to the stored text, so musicText differs from
        // music; every display and every intent extra uses musicText.
        musicText = music + "\n\n";
        simpleToolbar.setSubtitle(artistName);
        simpleToolbar.setTitle(musicName);
        // The titles are set on the toolbar before it becomes the action bar, and this runs again
        // after each edit.
        setSupportActionBar(simpleToolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing here refreshes text, size, font and background after returning from the editor
        // or any other screen.
        startText();
    }

    /**
     * The order matters: the layout listener is registered before the new text is set, so it
     * measures after the new text has been laid out. Size and font are applied afterwards.
     */
    public void startText() {
        musicTextView = findViewById(R.id.musicText);
        getScreenSizes(musicTextView);
        setMusicText(musicText, musicTextView);
        setTextSize(fontSize);
        changeFont(musicTextView);
        ((ConstraintLayout) findViewById(R.id.layoutOneColumn)).setBackgroundResource(getColorBackground());
    }

    /**
     * Registers a one-shot global layout listener that works out how many text lines fit in the
     * part of the view that is on screen.
     */
    private void getScreenSizes(final TextView textView) {
        if (textView != null) {
            ViewTreeObserver vto = textView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    // Removing the listener first makes the measurement run once per startText
                    // instead of on every later layout pass.
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Before the text has a Layout, no measurement is taken and linesVisible keeps
                    // its previous value.
                    if (textView.getLayout() != null) {
                        textView.getHeight();
                        int paddingTop = textView.getTotalPaddingTop();
                        int paddingBottom = textView.getTotalPaddingBottom();
                        int lineHeight = textView.getLineHeight();
                        textView.getTotalPaddingRight();
                        textView.getTotalPaddingLeft();
                        textView.getWidth();
                        textView.getTextSize();

                        Rect rect = new Rect();
                        // getLocalVisibleRect clips to the part on screen, so a text view taller
                        // than the screen counts only the lines that can be seen.
                        textView.getLocalVisibleRect(rect);
                        // Integer division floors the result; for example, a 1200 px visible
                        // height with 20 px top and 20 px bottom padding and a 58 px line height
                        // gives 1160 / 58 = 20 lines.
                        int linesVisible = (rect.height() - paddingTop - paddingBottom) / lineHeight;
                        ShowMusicActivity.this.linesVisible = linesVisible;

                        String text = textView.getText().toString();
                        textView.getPaint().breakText(text, 0, text.length(), true, textView.getWidth(), null);
                    }
                }
            });
        }
    }

    /**
     * Stores the size in the shared fontSize and applies it in sp, so the system font scale also
     * affects it; musicTextView must already be set.
     */
    private void setTextSize(float size) {
        fontSize = size;
        musicTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @Override
    protected void viewOnline() {
        // A null, blank or URLUtil-rejected address only shows a snackbar; otherwise the stored
        // URL opens through ACTION_VIEW.
        String url = statusData.getURLTextByMusicId(idMusic);
        if (url == null || url.trim().equals("") || !URLUtil.validateURL(url)) {
            SnackBarUtil.showBasicSnack(this, findViewById(R.id.layoutBackgroundMusic), getString(R.string.urlInvalid));
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    @Override
    protected void share() {
        // Sharing goes through the same pro or date check as the email button.
        onSendEmail();
    }

    /**
     * Confirmation cannot be dismissed by tapping outside. Yes deletes the song, returns
     * RESULT_CODE_EXCLUDE to the caller and closes this screen.
     */
    @Override
    protected void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowMusicActivity.this);
        builder.setMessage(R.string.messageExclude)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                deleteMusic(idMusic);
                                setResult(RESULT_CODE_EXCLUDE);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Picks the player screen and fills its extras. The path is an audio file when isPlayAndListen
     * is set, or a record folder when isPlayAndRecord is set.
     */
    protected void playMusic(String pathMusicOnInternalMemory, boolean isPlayAndListen, boolean isPlayAndRecord) {
        TextView textView = findViewById(R.id.musicText);
        int viewSize = textView.getBottom();
        Intent i;
        // An empty array also takes this branch, since only a length of exactly 1 falls through to
        // the single-song player.
        if (arrayIds != null && arrayIds.length != 1) {
            i = new Intent(this, PlayListMusicActivity.class);
            i.putExtra("listMusic", arrayIds);
            // In the playlist branch the record path is passed without a null check, unlike in the
            // single-song branch.
            if (isPlayAndRecord) {
                i.putExtra("pathToRecord", pathMusicOnInternalMemory);
            }
            if (isPlayAndListen) {
                // The playlist player gets one audio path per id, in the same order as arrayIds;
                // an id without attached audio gives a null entry.
                String[] arrayPathAudio = new String[arrayIds.length];
                for (int index = 0; index < arrayIds.length; index++) {
                    arrayPathAudio[index] = statusData.getAudioFilePathByMusicId(arrayIds[index]);
                }
                i.putExtra("audioFilePaths", arrayPathAudio);
            }
        } else {
            i = new Intent(this, PlayOneMusicActivity.class);
            // For one song, audio or record extras are added only when a path exists; otherwise
            // the player shows text only.
            if (pathMusicOnInternalMemory != null && isPlayAndListen) {
                i.putExtra("audioFilePath", pathMusicOnInternalMemory);
            }
            if (pathMusicOnInternalMemory != null && isPlayAndRecord) {
                i.putExtra("pathToRecord", pathMusicOnInternalMemory);
            }
        }
        i.putExtra("musicText", musicText);
        i.putExtra("idMusic", idMusic);
        // getBottom is the view's bottom edge in pixels relative to its parent, and getTextSize is
        // in pixels, not sp.
        i.putExtra("viewSize", viewSize);
        i.putExtra("textSize", textView.getTextSize());
        i.putExtra("linesVisible", linesVisible);
        startActivity(i);
    }

    private void modifyMusic() {
        // Nothing is done unless the shared notas value is set.
        if (notas == null) {
            return;
        }
        // split drops trailing empty strings, so rejoining with "\n" leaves exactly one line break
        // at the end; for example, "A\nB\n\n" becomes "A\nB\n".
        List<String> linesCorrected = new ArrayList<String>(
                Arrays.asList(music.split("\\n")));
        // A single-line text is left as it is and the screen is not redrawn.
        if (linesCorrected.size() > 1) {
            music.isEmpty();
            StringBuilder modifyMusicBuilder = new StringBuilder();
            for (String line : linesCorrected) {
                modifyMusicBuilder.append(line + "\n");
            }
            music = modifyMusicBuilder.toString();
            startText();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before any request code, so a successful edit result reloads the song from the
        // database, rebuilds musicText and redraws, whatever request started it.
        if (resultCode == RESULT_EDIT_MUSIC_SUCESS) {
            ToastUtil.makeText(this, R.string.messageEditMusicSucess, Toast.LENGTH_SHORT);
            initializeMusicInformation();
            updateMusicText();
            startText();
        } else if (requestCode == REQUEST_CODE_PICK_FILE && resultCode == RESULT_OK) {
            // The document URI chosen in onPlayAndListen is linked to this song and then played at
            // once, without reading the link back from the database.
            Uri uri = UriUtil.getUriReadFromData(data, getContentResolver());

            ContentValues values = new ContentValues();
            values.put("id_music", idMusic);
            values.put("filePath", uri.toString());
            statusData.insertOrIgnoreMusicAudio(values);
            playMusic(uri.toString(), true, false);
        } else if (requestCode == REQUEST_CODE_PICK_DIR_RECORD && resultCode == RESULT_OK) {
            // The folder returned by the file browser becomes the record target, with listening
            // turned off.
            playMusic(data.getStringExtra("ua.com.vassiliev.androidfilebrowser.directoryPathRet"), false, true);
        } else if (resultCode == RESULT_CANCEL) {
            ToastUtil.makeText(this, R.string.cancelOperation, Toast.LENGTH_SHORT);
        }
    }

    public void onViewOnline(View v) {
        viewOnline();
    }

    public void onYoutubeButton(View v) {
        // Uri.encode escapes the joined artist and title, so an artist "A B" with title "C"
        // becomes the query A%20B%20C on a video search results page.
        Intent browserIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(artistName + " " + musicName))
        );
        startActivity(browserIntent);
    }

    public void onIncreaseFont(View v) {
        // The bound is checked before the step, so sizes stay at or below 60 when starting from
        // whole numbers. The int cast truncates the stored value.
        if (fontSize < MAX_TEXT_SIZE) {
            fontSize = fontSize + 1;
            setTextSize(fontSize);
            updateMusicFontSize((int) fontSize);
        }
    }

    public void onDecreaseFont(View v) {
        // Mirrors onIncreaseFont, stepping down to 8 and saving the truncated size.
        if (fontSize > MIN_TEXT_SIZE) {
            fontSize = fontSize - 1;
            setTextSize(fontSize);
            updateMusicFontSize((int) fontSize);
        }
    }

    @Override
    protected void playMusic() {
        // Plays text only: no audio and no record folder.
        onPlay(null);
    }

    public void onPlay(View v) {
        playMusic(null, false, false);
    }

    public void onChangeScroll(View v) {
        changeScroll();
    }

    @Override
    protected void changeScroll() {
        // Scroll values in the same order as the R.array.intervalScroll rows, so row 2 stores 800;
        // the two lists must keep the same length and order.
        final List<Integer> valuesInterval = Arrays.asList(0, 1000, 800, 600, 400, 200, 100, 50, 40, 30, 20, 10);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.velocityScrollTitle));
        dialog.setIcon(R.mipmap.ic_launcher);
        // indexOf preselects the row that matches the current scrollVelocity; if none equals it,
        // -1 leaves no row checked.
        dialog.setSingleChoiceItems(R.array.intervalScroll, valuesInterval.indexOf(scrollVelocity), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int value = valuesInterval.get(which);
                // A choice is saved as soon as a row is tapped; the OK button only closes the
                // dialog.
                updateMusicScrollVelocity(value);
            }
        });
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.create().show();
    }

    public void onPlayAndListen(View v) {
        // Looks up the audio linked to this song. A link that can no longer be read is deleted, so
        // the user is asked to attach a new file instead of getting a broken player.
        String audioFilePath = statusData
                .getAudioFilePathByMusicId(idMusic);
        if (audioFilePath != null && !UriUtil.hasReadPermission(audioFilePath, getContentResolver(), this)) {
            statusData.deleteMusicAudioFromMusicId(idMusic);
            audioFilePath = null;
        }
        if (audioFilePath == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.titleAudioAttached));
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage(R.string.messageAudioAttached)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // The system document picker, limited to audio types, returns
                                    // through onActivityResult with REQUEST_CODE_PICK_FILE.
                                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("audio/*");
                                    startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
                                    ToastUtil.makeText(ShowMusicActivity.this, R.string.selectFile, Toast.LENGTH_LONG);
                                }
                            })
                    .setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();
        } else {
            playMusic(audioFilePath, true, false);
        }
    }

    public void onPlayAndRecord(View v) {
        // Marks this request as audio recording, so grantPermission goes on to chooseRecordFolder.
        recordVideo = false;
        verifyCameraPermission();
    }

    /**
     * Asks whether to choose a folder for the recording. It reuses the audio-attachment title and
     * message strings, and Yes opens FileBrowserActivity in directory-selection mode starting at
     * /sdcard.
     */
    private void chooseRecordFolder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.titleAudioAttached));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.messageAudioAttached)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent intent = new Intent("ua.com.vassiliev.androidfilebrowser.SELECT_DIRECTORY_ACTION", null,
                                        ShowMusicActivity.this, FileBrowserActivity.class);
                                intent.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPath", "/sdcard");
                                startActivityForResult(intent, REQUEST_CODE_PICK_DIR_RECORD);
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    @Override
    protected void playAndListen() {
        onPlayAndListen(null);
    }

    @Override
    protected void editMusic() {
        Intent intent = new Intent(this, EditMusicActivity.class);
        intent.putExtra("idMusic", idMusic);
        intent.putExtra("textSize", fontSize);
        // Request code 0 is never checked; onActivityResult reacts to RESULT_EDIT_MUSIC_SUCESS by
        // result code alone. The text size is passed as a float.
        startActivityForResult(intent, 0);
    }

    public void onEditMusic(View v) {
        editMusic();
    }

    public void onHelp(View v) {
        openHelp();
    }

    @Override
    protected void addInList() {
        // Depends on startText having assigned musicTextView.
        addInList(musicTextView, idMusic);
    }

    /**
     * Yes removes only the link between this song and its audio file; the song itself stays.
     */
    @Override
    protected void unlink() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle(getString(R.string.buttonUnlink));
        dialog.setMessage(getString(R.string.messageUnlink))
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                statusData
                                        .deleteMusicAudioFromMusicId(idMusic);
                                ToastUtil.makeText(ShowMusicActivity.this, getString(R.string.messageUnlinkSucess), Toast.LENGTH_SHORT);
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
        dialog.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent menu and the preference items come first. addContextualMenu then receives the
        // string ids for the list, playlist, preference, help, tone, email and add-to-list titles.
        super.onCreateOptionsMenu(menu);
        addMenuPrefs(menu);
        int[] ignoreStringIds = new int[]{
                R.string.createList, R.string.titlePlayList,
                R.string.titlePlayAndListenList,
                R.string.titleOrderList,
                R.string.titlePrefs,
                R.string.titleHelp,
                R.string.titleTonChance,
                R.string.buttonIncreaseHalfTon,
                R.string.buttonDecreaseHalfTon,
                R.string.sendEmail,
                R.string.titleAddSongsInList
        };
        addContextualMenu(menu, ignoreStringIds);
        return true;
    }

    /**
     * Changes the text size when the user releases the seek bar. The other two callbacks are
     * empty, so dragging has no effect until release.
     */
    class SeekTonalityBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        float size = 0f;

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            final int progress = seekBar.getProgress();
            // The result is kept in the field because the Runnable below reads it; only the view
            // and fontSize change, with no call to updateMusicFontSize.
            size = returSize(progress);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTextSize(size);
                }
            });
        }

        /**
         * Maps seek bar progress to a size in steps of ten: 0 gives 8, 57 gives 5 + 8 = 13, and
         * 100 gives 18. The int division already floors the value before Math.floor.
         */
        public float returSize(int progress) {
            int valueInitial = (progress == 0) ? 0 : (int) Math.floor(progress / 10);
            valueInitial += 8;
            return valueInitial;
        }

    }

    /**
     * Does nothing while no snapshot is held. After restoring and saving, the snapshot is cleared,
     * so a second call does nothing.
     */
    private void undoMusicText() {
        if (!StringUtil.isEmpty(musicToUndo)) {
            music = musicToUndo;
            updateOnDataBaseAndUpdateScreen();
            musicToUndo = null;
        }
    }

    /**
     * Saves the text, rebuilds musicText from music and then redraws. The rebuild has to come
     * before startText, which shows musicText and not music.
     */
    private void updateOnDataBaseAndUpdateScreen() {
        updateMusic();
        updateMusicText();
        startText();
    }

    /**
     * Strings are immutable, so later assignments to music leave this snapshot unchanged.
     */
    private void saveToUndo() {
        musicToUndo = music;
    }

    @Override
    protected void onSendEmail() {
        onSendEmail(null);
    }

    @Override
    protected void onRecordVideo() {
        recordVideo = true;
        verifyCameraPermission();
    }

    @Override
    protected void grantPermission(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; the flag set by the caller chooses video recording or
        // the folder picker.
        if (requestCode == 1 && recordVideo) {
            startRecordVideo();
        } else if (requestCode == 1) {
            chooseRecordFolder();
        }
    }

    /**
     * Starts the video recorder with the text, id and view bottom edge; unlike playMusic, it
     * passes no text size or line count.
     */
    private void startRecordVideo() {
        Intent intent = new Intent(this, PlayRecordVideoActivity.class);
        TextView textView = findViewById(R.id.musicText);
        int viewSize = textView.getBottom();
        intent.putExtra("musicText", musicText);
        intent.putExtra("idMusic", idMusic);
        intent.putExtra("viewSize", viewSize);
        startActivity(intent);
    }

    /**
     * Subfolder of the app's internal files directory that holds the text file attached when
     * sharing.
     */
    private static final String APP_DIR_TMP_TXT = "tmp-txt-file";

    public void onSendEmail(View v) {
        // Allowed for the pro version, or when verifySubscriptionByDate accepts the last send
        // date. The new date is stored before the chooser opens, so it is recorded even if the
        // user backs out.
        if (application.isProVersion() || verifySubscriptionByDate(PrefsUtils.getLastSendEmail(this))) {
            PrefsUtils.updateLastSendEmail(this, new Date());
            String sub = getString(R.string.emailTitle) + " " + artistName + " - " + musicName;
            String complete = getMusicTextComplete();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            try {
                File filePath = FileUtils.createFolder(getFilesDir().getAbsolutePath(), APP_DIR_TMP_TXT);
                // The file name is "artist - title". FileUtils receives the complete text and the
                // content resolver.
                File musicFile = FileUtils.generateTxt(artistName + " - " + musicName, complete, filePath, getContentResolver());
                // The file is exposed through the app's provider authority, and the read grant
                // flag lets the receiving app open it.
                Uri uri = GenericExternalProvider.getUriForFile(this, PROVIDER_AUTHORITY, musicFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException e) {
                Log.e(this.toString(), "Cant generate txt file");
            }
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
            // The body is the complete song text, then a promotional string and a fixed store page
            // address.
            shareIntent.putExtra(Intent.EXTRA_TEXT, complete + "\n" + getString(R.string.sendByCifras)
                    + "https://play.google.com/store/apps/details?id=brasil.leonardo.letras");
            shareIntent.setType("application/octet-stream");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.emailChoose)));
        } else {
            showSubscriptionOneDayMessage();
        }
    }


    @Override
    protected void onPlayonApp() {
        searchAndPlayOnApp(artistName, musicName);
    }

    /**
     * Asks any media app to search for and play the song. The intent is sent only when some
     * activity resolves it, because startActivity would throw ActivityNotFoundException otherwise;
     * without one, nothing happens.
     */
    public void searchAndPlayOnApp(String artist, String musicName) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, "vnd.android.cursor.item/audio");
        intent.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, artist);
        intent.putExtra(MediaStore.EXTRA_MEDIA_TITLE, musicName);
        intent.putExtra(SearchManager.QUERY, artist + " " + musicName);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void openHelpScreen() {
        showHelp(null);
    }

    /**
     * Builds a five-step walkthrough over the play, scroll speed, font up, font down and edit
     * buttons. Each step but the last uses the "next" button text. The given sequence id is passed
     * unchanged to MaterialShowCaseUtil.getSequence.
     */
    private void showHelp(String sequenceID) {
        String textButton = getString(R.string.gotIt);
        String textNextButton = getString(R.string.gotItNext);
        List<MaterialShowcaseView> listShow = Arrays.asList(
                MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.buttonPlay), textNextButton, "Esse é o botão Tocar, ele utiliza o máximo de tela disponível"),
                MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.idButtonChangeScroll), textNextButton, "Aqui você configura a velocidade da rolagem automática.\n Por padrão toda cifra vem na velocidade \"Extremamente Rápido 1\""),
                MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.buttonIncreaseFont), textNextButton, "Aqui você consegue aumentar a fonte.\""),
                MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.buttonDecreaseFont), textNextButton, "E também pode dimiuir a fonte da música"),
                MaterialShowCaseUtil.getMaterialShowCaseClickable(this, findViewById(R.id.idButtonEditMusic), textButton, "É possível editar o texto")
        );
        MaterialShowcaseSequence sequence = MaterialShowCaseUtil.getSequence(this, sequenceID, listShow);
        sequence.start();
    }

    @Override
    public void onPrintSong() {
        // The print screen receives musicText, which includes the two trailing line breaks, along
        // with the artist and title for its heading.
        Intent printMusic = new Intent(this, PrintSongActivity.class);
        printMusic.putExtra("artistName", artistName);
        printMusic.putExtra("musicName", musicName);
        printMusic.putExtra("musicText", musicText);
        startActivity(printMusic);
    }

    public void onResizeColumns(View v) {
    }

    public void onItemClick(ClipData.Item item) {
    }

    public void openBottomSheet() {
    }

}
