/*
 * Saves lyrics from one site through the inherited save task. The nested task rewrites the URL to
 * the mobile page and names the elements that hold the artist, the song name and the lyrics. The
 * charset name and the Charset both come from the provider table under the same key.
 */
package brasil.leonardo.letras.library.activity.result;

import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.entity.Providers;

import java.nio.charset.Charset;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LetrasComResultSource extends BrowserResultSource {

	public LetrasComResultSource(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void executeGetMusicFromArtist(String artist) {
	}

	@Override
	public void executeSaveMusicFromInternet(String title, String artist, boolean internet) {
		new LetrasComSaveMusicFromInternetSearchTask().execute(title);
	}


	class LetrasComSaveMusicFromInternetSearchTask extends SaveMusicFromInternetSearchTask {

		@Override
		protected String getCharset() {
			return Providers.getCharset("letras.com");
		}

		@Override
		protected Charset getCharsetCharset() {
			return Providers.getStandardCharset("letras.com");
		}

		@Override
		protected String changeUrl(String... url) {
			// Exactly one argument is accepted; none or several give null.
			if(url.length != 1) {
				return null;
			} else if(url[0].startsWith("https://www")) {
			    // use the mobile version of the page
                return url[0].replace("https://www", "https://m");
            } else {
                return url[0];
            }
		}

		@Override
		protected String getArtistName(Document document) {
			// The artist comes from the first h1 inside the first lyric-title block, and the song
			// name below comes from the first link in that same block.
			Element element = document.getElementsByClass("lyric-title").first();
			if(element != null) {
				element = element.getElementsByTag("h1").first();
				if(element != null) {
					return element.text();
				}
			}
			return null;
		}

		@Override
		protected String getMusicName(Document document) {
            Element element = document.getElementsByClass("lyric-title").first();
            if(element != null) {
				element = element.getElementsByTag("a").first();
				if(element != null) {
					return element.text();
				}
            }
            return null;
		}

		@Override
		protected String getMusicText(Document document) {
			// Plain pages keep their paragraphs in lyric-cnt. Otherwise the lyric-tra_l block is
			// tried, first by paragraphs and, if that gives null or an empty string, by spans.
			// Null when neither block exists.
			Element element = document.getElementsByClass("lyric-cnt").first();
			if(element != null) {
				return getMusicTextFormatted(element.getElementsByTag("p"));
			} else {
				element = document.getElementsByClass("lyric-tra_l").first();
				if(element != null) {
					String str = getMusicTextFormatted(element.getElementsByTag("p"));
					if(str == null || str.equals("")) {
						str = getMusicTextFormatted(element.getElementsByTag("span"));
					}
					return str; 
				}
			}
			return null;
		}

	}

}
