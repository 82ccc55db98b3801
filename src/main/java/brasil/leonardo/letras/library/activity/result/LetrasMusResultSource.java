/*
 * Saves lyrics from one site through the inherited save task. The nested task turns whatever
 * string it receives into a canonical desktop page URL. It then reads the artist from a subtitle
 * span, the title from the heading, and the lyrics as one line per non-blank text node.
 */
package brasil.leonardo.letras.library.activity.result;

import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.entity.Providers;

import java.nio.charset.Charset;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class LetrasMusResultSource extends BrowserResultSource {

	public LetrasMusResultSource(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void executeGetMusicFromArtist(String artist) {
	}

	@Override
	public void executeSaveMusicFromInternet(String title, String artist, boolean internet) {
		new LetrasMusSaveMusicFromInternetSearchTask().execute(title);
	}

    class LetrasMusSaveMusicFromInternetSearchTask extends SaveMusicFromInternetSearchTask {

		@Override
		protected String getCharset() {
			return Providers.getCharset("letras.mus.br");
		}

		@Override
		protected Charset getCharsetCharset() {
			// Only the charset name is supplied; the Charset hook is left null.
			return null;
		}

		@Override
		protected String getArtistName(Document document) {
			// The artist is the first span in the first head-subtitle element, trimmed; null when
			// either one is absent.
			Element element = document.getElementsByClass("head-subtitle").first();
			Element artistElement = null;
			if(element != null) {
				Elements artistElements = element.getElementsByTag("span");
				if(artistElements != null && artistElements.size() >= 1) {
					artistElement= artistElements.get(0);
				}
			}
			if(artistElement != null) {
				return artistElement.text().trim();
			}
			return null;
		}

		@Override
		protected String getMusicName(Document document) {
			Element element = document.getElementsByClass("head-title").first();
			if(element != null) {
				return element.text().trim();
			}
			return null;
		}

		@Override
		protected String getMusicText(Document document) {
			Element element = document.getElementsByClass("lyric-original").first();
			// Unlike most extractors here, this returns an empty string rather than null when
			// lyric-original is missing.
			StringBuilder sb = new StringBuilder();
			if(element != null) {
				
				// The list includes the container itself. Each element contributes only its own
				// text nodes, so no text is read twice. Every non-blank trimmed node becomes one
				// line ending in a newline.
				Elements elementsWithText = element.getAllElements();
				for(Element ele : elementsWithText) {
					for(Node node : ele.textNodes()) {
						if(node instanceof TextNode) {
							String txt = ((TextNode)node).text().trim();
							if(txt != null && !txt.equals("")) {
								sb.append(txt+"\n");
							}
						}
					}
				}
			}
			return sb.toString();
		}

		@Override
		protected String changeUrl(String... url) {
			if (url.length == 0) {
				return null;
			}
			
			String finalString = url[0];
			
			if(!finalString.startsWith("http")) {
				finalString = isolateUrl(finalString);
			}
			
			if(finalString.startsWith("http://")) {
				finalString = finalString.replace("http://", "https://");
			}
			
			if(finalString.startsWith("https://letras.mus.br")) {
				finalString = finalString.replace("https://letras.mus.br", "https://www.letras.mus.br");
			}
			
			if(!finalString.endsWith("/")) {
				finalString = finalString + "/";
			}
			
			// isMobileUrl is inherited. The replace matches the mobile host only with https and a
			// slash right after it, and the earlier steps make both hold.
			if(isMobileUrl(finalString)) {
				finalString = finalString.replace("https://m.letras.mus.br/", "https://www.letras.mus.br/");
			}
			
			return finalString;
		}
		
		protected String isolateUrl(String suggestedUrl) {
			
			String finalString = suggestedUrl;
			
			// Only an "http" found after the start triggers the cut; at index 0, or when absent,
			// the input is returned as is.
			int lastIndex = finalString.indexOf("http");
			if(lastIndex > 0) {
				finalString = finalString.substring(lastIndex, finalString.length());
			}
			
			return finalString;
		}
			
	}

}
