/*
 * Saves one song from another lyrics site by scraping its HTML page. The save request starts an
 * inner task built on SaveMusicFromInternetSearchTask, whose overrides read the artist from the
 * first h2, the title from the first b element and the lyrics from an element with a fixed inline
 * style. The charset name comes from Providers under this site's key.
 */
package brasil.leonardo.letras.library.activity.result;

import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.util.JSoupUtil;

import java.nio.charset.Charset;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class QueDeLetrasResultSource extends BrowserResultSource {

   public QueDeLetrasResultSource(BaseActivity activity) {
        super(activity);
    }

    /**
     * The label and resultIsUrl arguments are not used; only the url is handed to the task.
     */
    @Override
    public void executeSaveMusicFromInternet(String url, String label, boolean resultIsUrl) {
        new MetroLyricsSaveMusicFromInternetSearchTask().execute(url);
    }

    @Override
    public void executeGetMusicFromArtist(String artist) {
    }

    class MetroLyricsSaveMusicFromInternetSearchTask extends SaveMusicFromInternetSearchTask {

        @Override
        protected String getArtistName(Document document) {
            // Uses the first h2 in the page; the result is null when the helper finds no such
            // element.
            Element element = JSoupUtil.getElementByTag(document, "h2", 0);
            if (element == null) {
                return null;
            }
            return element.text().trim();
        }

        @Override
        protected String getMusicName(Document document) {
            // The title is taken from the first bold element in the whole document, so the page
            // must have no bold text before the title.
            Element element = JSoupUtil.getElementByTag(document, "b", 0);
            if (element == null) {
                return null;
            }
            return element.text().trim();
        }

        @Override
        protected String getMusicText(Document document) {
            StringBuilder stringBuilder = new StringBuilder();
            // The style must match character for character, trailing semicolon included; only the
            // first match is formatted, and with no match the text is empty.
            Elements elements = document.getElementsByAttributeValue("style", "float:right;width:70%;display:inline;margin:0;padding:0;");
            if (elements != null && elements.size() > 0) {
                stringBuilder.append(getMusicTextFormatted(elements.first()));
            }
            return stringBuilder.toString();
        }

        @Override
        protected String getCharset() {
            return Providers.getCharset("quedeletras.com");
        }

        @Override
        protected Charset getCharsetCharset() {
            return null;
        }

    }

}
