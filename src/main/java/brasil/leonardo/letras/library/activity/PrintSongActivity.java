/*
 * Reads a song's artist, title and text from the launching intent and lets the user set text size,
 * column count and the blank-line, bold and italic options, with the checkboxes preset from saved
 * preferences. The print action is allowed only when verifySubscriptionByDate accepts the
 * last-print date. It then stores the current date, builds the text and sends an A4, margin-free
 * job through the system PrintManager using MyPrintDocumentAdapter.
 */
package brasil.leonardo.letras.library.activity;

import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.adapter.MyPrintDocumentAdapter;
import brasil.leonardo.letras.library.util.ChordUtil;
import brasil.leonardo.letras.library.util.PrefsUtils;
import brasil.leonardo.letras.library.util.StringUtil;

import it.sephiroth.android.library.numberpicker.NumberPicker;

import java.util.Date;

public class PrintSongActivity extends BaseActivity {
    private NumberPicker numberPickerTextSize;
    private NumberPicker numberPickerColumnQuantity;
    private CheckBox checkBoxHideBlankLines;
    private CheckBox checkBoxBoldLyric;
    private CheckBox checkBoxItalicLyric;
    /**
     * onPrintSong overwrites this with the processed, trimmed text, so a second print from the
     * same screen starts from text that was already processed.
     */
    private String musicText;
    private String artistName;
    private String musicName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_song_configuration);
        artistName = getIntent().getStringExtra("artistName");
        musicName = getIntent().getStringExtra("musicName");
        musicText = getIntent().getStringExtra("musicText");

        initializeSimpleToolBar();
        initializeScreenComponents();
        setSimpleToolBarTitle(getString(R.string.printSong));
    }

    private void initializeScreenComponents() {
        numberPickerTextSize = findViewById(R.id.np_text_size);
        numberPickerColumnQuantity = findViewById(R.id.np_columns_quantity);
        checkBoxHideBlankLines = findViewById(R.id.cb_blank_line);

        // Each checkbox is only ever set to checked here; when the preference is false it keeps
        // the state the layout gives it.
        if(PrefsUtils.getHideAllBlankLines(this)){
            checkBoxHideBlankLines.setChecked(true);
        }

        checkBoxBoldLyric = findViewById(R.id.cb_bold_lyric);

        if(PrefsUtils.isBoldLyric(this)){
            checkBoxBoldLyric.setChecked(true);
        }

        checkBoxItalicLyric = findViewById(R.id.cb_italic_lyric);

        if(PrefsUtils.isItalicLyric(this)){
            checkBoxItalicLyric.setChecked(true);
        }
    }

    public void onPrintSong(View view){

        Date lastUsedPrint = PrefsUtils.getLastUsedPrint(this);
        if (verifySubscriptionByDate(lastUsedPrint)) {
            // The new date is saved as soon as the check passes, before the print dialog opens, so
            // it is stored even if the user then cancels the job.
            PrefsUtils.updateLastUsedPrint(this, new Date());

            // These defaults apply only when a picker is missing from the layout; otherwise the
            // picker's current progress replaces them.
            int textSizeValue = 14;
            int columnQuantityValue = 1;

            if(numberPickerTextSize!=null){
                textSizeValue = numberPickerTextSize.getProgress();
            }

            if(numberPickerColumnQuantity!=null){
                columnQuantityValue = numberPickerColumnQuantity.getProgress();
            }

            boolean hideAllBlankLines = checkBoxHideBlankLines.isChecked();
            boolean boldLyric = checkBoxBoldLyric.isChecked();
            boolean italicLyric = checkBoxItalicLyric.isChecked();

            // Empty text skips processing; otherwise blank lines are removed through ChordUtil
            // only when that box is checked, and leading and trailing whitespace is always
            // trimmed.
            if (!StringUtil.isEmpty(musicText)) {
                if (hideAllBlankLines) {
                    musicText = ChordUtil.hideInformations(musicText, false, false, hideAllBlankLines);
                }
                musicText = musicText.trim();
            }

            // For the title "Song" and the artist "Band" the header is "Song - Band", followed by
            // one empty line and then the lyric; the job name puts the app name in front of the
            // same header.
            String artistAndMusicName = musicName + " - " + artistName;
            String songContent = artistAndMusicName + "\n\n" + musicText;

            SpannableString spannableText = new SpannableString(songContent);

            PrintManager printManager = (PrintManager) this.getSystemService(PRINT_SERVICE);
            String jobName = this.getString(R.string.app_name) + " - " + artistAndMusicName;
            PrintAttributes printAttributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            // The adapter gets the artist and title separately as well as the combined text, along
            // with the chosen size, columns and styles.
            PrintDocumentAdapter printAdapter = new MyPrintDocumentAdapter(this, artistName, musicName, spannableText, textSizeValue, columnQuantityValue, italicLyric, boldLyric);
            printManager.print(jobName, printAdapter, printAttributes);
        } else {
            showSubscriptionOneDayMessage();
        }
    }
}
