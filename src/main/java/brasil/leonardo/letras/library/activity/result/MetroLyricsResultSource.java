/*
 * Saves lyrics from one site through the inherited save task. The nested task reads names from the
 * banner heading and lyrics from the verse blocks, using JSoupUtil helpers called with index 0 for
 * element lookups.
 */
package brasil.leonardo.letras.library.activity.result;

import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.util.JSoupUtil;

import java.nio.charset.Charset;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MetroLyricsResultSource extends BrowserResultSource {

	public MetroLyricsResultSource(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void executeGetMusicFromArtist(String artist) {
	}

	@Override
	public void executeSaveMusicFromInternet(String title, String artist, boolean internet) {
		new MetroLyricsSaveMusicFromInternetSearchTask().execute(title);
	}

    class MetroLyricsSaveMusicFromInternetSearchTask extends SaveMusicFromInternetSearchTask {

		@Override
		protected String getCharset() {
			return Providers.getCharset("metrolyrics.com");
		}

		@Override
		protected Charset getCharsetCharset() {
			return null;
		}

		@Override
		protected String getArtistName(Document document) {
			Element element = document.getElementsByClass("banner-heading").first();
			// The assignment inside the condition moves from the heading to its first link, whose
			// trimmed text is the artist; null when either is missing.
			if(element != null && (element = JSoupUtil.getElementByTag(element, "a", 0)) != null) {
				return element.text().trim();
			}
			return null;
		}

		@Override
		protected String getMusicName(Document document) {
			Element element = JSoupUtil.getElementByClass(document, "banner-heading", 0);
			if(element != null && (element = JSoupUtil.getElementByTag(element, "h1", 0)) != null) {
				// The heading is "Artist - Music Lyrics"; the music name starts after the first
				// " - ", so hyphens inside the names are kept.
				String[] strings = element.text().split(" - ", 2);
				if(strings != null && strings.length == 2) {
					// Every "Lyrics" is removed from the part after the dash; "Abc - Def Lyrics"
					// gives "Def".
					return strings[1].replace("Lyrics","").trim();
				}
			}
			return null;
		}

		@Override
		protected String getMusicText(Document document) {
			// Verse texts are joined back to back with nothing added between them, so any line
			// breaks come from JSoupUtil. A missing lyrics body gives an empty string, not null.
			StringBuilder lyrics = new StringBuilder();
			Element element = document.getElementById("lyrics-body-text");
			if(element != null) {
				List<Element> elements = element.getElementsByClass("verse");
				for(Element e : elements) {
					String text = JSoupUtil.getTextFromTextNodeElement(e);
					lyrics.append(text);
				}
			}
			return lyrics.toString();
		}

	}

}
