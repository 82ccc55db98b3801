/*
 * Saves lyrics from one site through the inherited save task. The nested task only says where the
 * artist, title and lyrics sit in the page, and gives no charset.
 */
package brasil.leonardo.letras.library.activity.result;

import brasil.leonardo.letras.library.activity.BaseActivity;

import java.nio.charset.Charset;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LetrasComBrResultSource extends BrowserResultSource {

	public LetrasComBrResultSource(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void executeGetMusicFromArtist(String artist) {
	}

	@Override
	public void executeSaveMusicFromInternet(String title, String artist, boolean internet) {
		// Only the title is passed on; the artist and the internet flag are not used here.
		new LetrasComSaveMusicFromInternetSearchTask().execute(title);
	}


    class LetrasComSaveMusicFromInternetSearchTask extends SaveMusicFromInternetSearchTask {

		/**
		 * Both charset hooks return null, whereas the other site sources look up their charset in
		 * the provider table.
		 */
		@Override
		protected String getCharset() {
			return null;
		}

		@Override
		protected Charset getCharsetCharset() {
			return null;
		}

		@Override
		protected String getArtistName(Document document) {
			// Each extractor reads the first element of its class and returns null when that
			// element is missing.
			Element element = document.getElementsByClass("subtitle").first();
			if(element != null) {
				return element.text();
			}
			return null;
		}

		@Override
		protected String getMusicName(Document document) {
			Element element = document.getElementsByClass("title").first();
			if(element != null) {
				return element.text();
			}
			return null;
		}

		@Override
		protected String getMusicText(Document document) {
			Element element = document.getElementsByClass("lyrics-section").first();
			if(element != null) {
				return getMusicTextFormatted(element.getElementsByTag("p"));
			}
			return null;
		}

	}

}
