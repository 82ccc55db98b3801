/*
 * Holds the current song's data and display settings for song screens, loading them from
 * statusData by idMusic and writing edits back through statusData.updateMusic.
 * initializeMusicInformation must run with idMusic set and statusData available before the fields
 * are used; it also replaces an out-of-range stored font size or scroll speed with the preference
 * value and saves it. changeFont applies the user's font, alignment, style and line spacing
 * preferences to a TextView.
 */
package brasil.leonardo.letras.library.activity;

import android.content.ContentValues;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.Gravity;
import android.widget.TextView;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.entity.Note;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.util.FontUtil;
import brasil.leonardo.letras.library.util.PrefsUtils;

import java.util.ArrayList;

public abstract class MusicActivity extends BaseActivity {
    protected String artistName;
    protected String musicName;
    protected String music;
    protected String musicHead;
    protected String provider;
    protected int scrollVelocity;
    protected float fontSize;
    protected Long idMusic;
    protected String url;
    protected ArrayList<Note> notas;

    protected String musicText;
    protected SpannableString musicTextSpannable;

    /**
     * Writes the song's text columns back to the row for idMusic; with statusData null nothing is
     * saved.
     */
    protected void updateMusic() {
        if (statusData != null) {
            ContentValues cv = new ContentValues();
            cv.put("_id", idMusic);
            cv.put("artist", artistName);
            cv.put("music_name", musicName);
            cv.put("provider", Providers.getProviderText(provider));
            cv.put("url", url);
            cv.put("music", music);

            statusData.updateMusic(idMusic, cv);
        }
    }

    /**
     * Only the stored value changes; the fontSize field is left as is, so callers keep it in step
     * themselves.
     */
    protected void updateMusicFontSize(float size) {
        if (statusData != null) {
            ContentValues cv = new ContentValues();
            cv.put("font_size", size);

            statusData.updateMusic(idMusic, cv);
        }
    }

    protected void updateMusicScrollVelocity(int size) {
        if (statusData != null) {
            ContentValues cv = new ContentValues();
            cv.put("scroll_velocity", size);

            statusData.updateMusic(idMusic, cv);
            // Unlike updateMusicFontSize, the field is updated here too, but only when statusData
            // is not null.
            this.scrollVelocity = size;
        }
    }

    protected void initializeMusicInformation() {
        // idMusic is a Long, so a null value throws NullPointerException on unboxing here; only
        // positive ids load data.
        if (idMusic > 0) {
            musicName = statusData.getMusicNameByMusicId(idMusic);
            artistName = statusData.getArtistByMusicId(idMusic);
            music = statusData.getMusicTextById(idMusic);
            provider = statusData.getProviderTextByMusicId(idMusic);
            url = statusData.getURLTextByMusicId(idMusic);
            scrollVelocity = statusData.getScrollVelocityByMusicId(idMusic);

            fontSize = statusData.getFontSizeByMusicId(idMusic);
            // Accepted sizes are 8 to 60 inclusive; a stored 0, for example, is replaced by the
            // preference size, which is then saved so the next load reads it directly.
            if (fontSize < 8 || fontSize > 60) {
                fontSize = getPreferenceFontSize();
                updateMusicFontSize(fontSize);

            }
            // Accepted speeds are 0 to 9000 inclusive; any other stored value is replaced and
            // saved the same way.
            if (scrollVelocity < 0 || scrollVelocity > 9000) {
                scrollVelocity = getPreferedVelocityScroll();
                updateMusicScrollVelocity(scrollVelocity);
            }

        }
    }

    protected void setMusicText(String textTomMusic, TextView textView) {
        textView.setText(textTomMusic);
    }

    protected void setHeadText(String headTomMusic, TextView textView) {
        textView.setText(headTomMusic);
    }

    protected void deleteMusic(long idMusic) {
        statusData.deleteMusic(idMusic);
    }

    protected String getMusicTextComplete() {
        // Built from musicText, not from music, so musicText must be set first; a null value is
        // appended as the text "null".
        String completeText = getString(R.string.artistNameLabel) + ": " + artistName + "\n"
                + getString(R.string.musicLabel) + ": " + musicName + "\n\n" + musicText
                + "\n\n" ;
        return completeText;
    }

    protected void changeFont(TextView textView) {
        textView.setTextColor(getColorFont());
        Typeface font = FontUtil.getSongFont(this);
        if (font != null)
            textView.setTypeface(font);

        if (PrefsUtils.isCenterLyric(this)) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            textView.setGravity(Gravity.LEFT);
        }

        boolean isBold = PrefsUtils.isBoldLyric(this);
        boolean isItalic = PrefsUtils.isItalicLyric(this);
        // These style calls replace the typeface set above; with a null font, TextView uses the
        // default family in the chosen style.
        if (isBold && isItalic) {
            textView.setTypeface(font, Typeface.BOLD_ITALIC);
        } else if (isBold) {
            textView.setTypeface(font, Typeface.BOLD);
        } else if (isItalic) {
            textView.setTypeface(font, Typeface.ITALIC);
        } else {
            textView.setTypeface(font, Typeface.NORMAL);
        }

        float lineSpacing = PrefsUtils.getLineSpacing(this);
        // Used as a line-height multiplier with no extra spacing, and only in the range 1 to 2;
        // for example 1.5 gives one and a half times the normal height, while 3 leaves the current
        // spacing unchanged.
        if (lineSpacing >= 1 && lineSpacing <= 2) {
            textView.setLineSpacing(0, lineSpacing);
        }
    }

}
