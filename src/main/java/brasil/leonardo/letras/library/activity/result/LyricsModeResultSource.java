/*
 * Saves lyrics from one site through the inherited save task. The nested task reads the artist and
 * song name from the article_info header and hands the lyrics_text element to the inherited
 * formatter.
 */
package brasil.leonardo.letras.library.activity.result;

import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.entity.Providers;

import java.nio.charset.Charset;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LyricsModeResultSource extends BrowserResultSource {

	public LyricsModeResultSource(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void executeGetMusicFromArtist(String artist) {
	}

	@Override
	public void executeSaveMusicFromInternet(String title, String artist, boolean internet) {
		new LyricsModeSaveMusicFromInternetSearchTask().execute(title);
	}

    class LyricsModeSaveMusicFromInternetSearchTask extends SaveMusicFromInternetSearchTask {

		@Override
		protected String getCharset() {
			return Providers.getCharset("lyricsmode.com");
		}

		@Override
		protected Charset getCharsetCharset() {
			return null;
		}

		@Override
		protected String getArtistName(Document document) {
			Element element = document.getElementsByClass("article_info").first();
			Element artistElement = null;
			if(element != null) {
				// The artist is the first span anywhere inside the first article_info element,
				// trimmed.
				artistElement = element.getElementsByTag("span").first();
			}
			if(artistElement != null) {
				return artistElement.text().trim();
			}
			return null;
		}

		@Override
		protected String getMusicName(Document document) {
			Element element = document.getElementsByClass("article_info").first();
			if(element != null) {
				element = element.getElementsByTag("h1").first();
				// Needs at least two spans in the h1. Every occurrence of both span texts and of
				// "lyrics" is removed, then the rest is trimmed. For an h1 reading "A B C lyrics"
				// with spans "A" and "B", the result is "C".
				if(element != null && element.getElementsByTag("span").size() >= 2) {
					Element artistElement = element.getElementsByTag("span").get(0);
					Element musicElement = element.getElementsByTag("span").get(1);
					return element.text().trim().replace(artistElement.text(), "").replace(musicElement.text(),"").replace("lyrics","").trim();
				}
			}
			return null;
		}

		@Override
		protected String getMusicText(Document document) {
			Element element = document.getElementById("lyrics_text");
			return getMusicTextFormatted(element);
		}

	}

}
