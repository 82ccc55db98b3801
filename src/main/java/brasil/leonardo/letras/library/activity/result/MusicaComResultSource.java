/*
 * Saves one song from a single lyrics site by scraping its HTML page. A save request starts an
 * inner task built on SaveMusicFromInternetSearchTask, and that task's overrides pull the artist,
 * title and lyric text out of the parsed document by matching attribute values. The charset name
 * is looked up from Providers by a fixed site key.
 */
package brasil.leonardo.letras.library.activity.result;

import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.entity.Providers;

import java.nio.charset.Charset;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MusicaComResultSource extends BrowserResultSource {

   public MusicaComResultSource(BaseActivity activity) {
       super(activity);
   }

   /**
    * Only the url reaches the task; the label and resultIsUrl arguments play no part here.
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
           // The artist is the seventh element whose bgcolor matches, so the page must have more
           // than six matches or the result is null.
           Elements elements = document.getElementsByAttributeValue("bgcolor", "#F6F6F6");
           if (elements == null || elements.size() <= 6) {
               return null;
           }
           Element element = elements.get(6);
           if (element == null) {
               return null;
           }
           // The last character of the text is dropped before trimming, so "Abc -" becomes "Abc "
           // and then "Abc".
           return element.text().substring(0, element.text().length() - 1).trim();
       }

       @Override
       protected String getMusicName(Document document) {
           // The title is the second element with that exact style, so at least two matches are
           // needed.
           Elements elements = document.getElementsByAttributeValue("style", "font-size:14px");
           if (elements == null || elements.size() <= 1) {
               return null;
           }
           Element element = elements.get(1);
           if (element == null) {
               return null;
           }
           // Every "LETRA " in the text is removed, so "LETRA Foo" yields "Foo".
           return element.text().replace("LETRA ", "").trim();
       }

       @Override
       protected String getMusicText(Document document) {
           StringBuilder stringBuilder = new StringBuilder();
           // Only the first block with this exact inline style is formatted; if none matches, the
           // lyric text is the empty string.
           Elements elements = document.getElementsByAttributeValue("style", "line-height:20px;font-size:14px;font-family:arial,tahoma,verdana");
           if (elements != null && elements.size() > 0) {
               stringBuilder.append(getMusicTextFormatted(elements.first()));
           }
           return stringBuilder.toString();
       }

       @Override
       protected String getCharset() {
           return Providers.getCharset("musica.com/letras.asp?letra=");
       }

       @Override
       protected Charset getCharsetCharset() {
           return null;
       }

   }
}
