/*
 * Base for result sources that download a song page by URL, pull out the artist, song name and
 * text, and save them through the activity. The nested task runs the whole path off the main
 * thread: it takes the URL from its arguments via changeUrl, validates it, fetches the page with
 * OkHttp and parses it with Jsoup using the subclass charset. It then hands the document to the
 * subclass extractors and saves the result. The activity must implement ResultListener, and every
 * outcome is posted back to the UI thread. The search entry points do nothing at this level.
 */
package brasil.leonardo.letras.library.activity.result;

import android.os.AsyncTask;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.util.HttpClientUtil;
import brasil.leonardo.letras.library.util.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public abstract class BrowserResultSource extends ResultSource {

	public BrowserResultSource(BaseActivity activity) {
		super(activity);
	}

	protected abstract class SaveMusicFromInternetSearchTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {

			
			 // This is null when the task got anything other than one or two arguments, and the
			 // next check reports that as an error.
			 final String url = changeUrl(args);
			
			if (!isValidUrl(url)) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						((ResultListener)getActivity()).afterMusicSavedWhitError(getErrorMessage(url));
					}
				});
				return null;
			}

			String charset = getCharset();

			if (url != null) {
				try {
					
					OkHttpClient client = HttpClientUtil.newClient();
			        Request request = new Request.Builder()
			                .url(url)
			                .build();
			        Response response = client.newCall(request).execute();
			        
			        // The body stream is parsed with the subclass charset and the URL as base URI,
			        // so relative links resolve; the response is closed only after parsing has
			        // consumed the stream.
			        InputStream is = response.body().byteStream();
			        
					Document document = Jsoup.parse(is, charset, url);
					response.close();
	
					final String artistName = getArtistName(document);
					final String musicName = getMusicName(document);
					final String  musicText = getMusicText(document);
				
					// If any extractor returns null, the page counts as unusable and the task ends
					// without saving.
					if (musicName == null || artistName == null
							|| musicText == null) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								((ResultListener)getActivity()).afterMusicSavedWhitError(getErrorMessage(url));
							}
						});
						return null;
					}
					
					BaseActivity baseActivity = getActivity();
					
					// Names are trimmed before saving; a false result is treated as an already
					// stored song and shows the duplicate message rather than an error.
					boolean isMusicSaved = ((ResultListener)getActivity()).saveMusic(artistName.trim(), musicName.trim(), url, 
							getProvider(), musicText, true, baseActivity.getPreferenceFontSize(),
							baseActivity.getPreferedVelocityScroll());
					
					if (!isMusicSaved) {
						getActivity()
								.runOnUiThread(new Runnable() {
									public void run() {
										((ResultListener)getActivity()).saveMusicMessageAlertBuilder(getActivity()
												.getString(
														R.string.duplicatedMusic));
									}
								});
					} else {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								((ResultListener)getActivity()).afterMusicSavedWhitSucess(url);
							}
						});
					}

				} catch (StringIndexOutOfBoundsException e) {
					// Only these two exception types are turned into the not-found message; any
					// other exception is not caught here.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							((ResultListener)getActivity()).afterMusicSavedWhitError(getErrorMessage(url));
						}
					});

				} catch (IOException e) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							((ResultListener)getActivity()).afterMusicSavedWhitError(getErrorMessage(url));
						}
					});
				}
			}

			return null;
		}
		
		protected boolean isValidUrl(final String url) {
			if (url == null) {
				return false;
			}

			return URLUtil.validateURL(url);
		}

		/**
		 * Method to change the default url. It's useful to a situation that
		 * before sending the provide the url need to be changed, like in lyrics
		 * ("http://www.vagalume.com.br/")
		 * 
		 * @param params
		 *            the default url as first element
		 * @return the url changed by param
		 */
		protected String changeUrl(String... params) {

			// One or two arguments are accepted, but only the first is returned, so a second
			// argument matters only to overriding subclasses.
			if (params.length != 1 && params.length != 2) {
				return null;
			}

			return params[0];
		}

		private String getErrorMessage(String url) {
			return getActivity().getString(R.string.externalSearchNotFound)
					+ "\n" + url + "\n\n"
					+ getActivity().getString(R.string.verifyAdress);
		}
		
		/**
		 * Joins the non-blank direct text nodes of the elements, each trimmed, one per line. For
		 * nodes "  Am ", " " and "C" the result is "Am\nC", because the final trim drops the last
		 * newline.
		 */
		protected String getMusicTextFormatted(Elements elements) {
			StringBuilder sb = new StringBuilder();
			if (elements != null) {
				for (Node node : elements.textNodes()) {
					if (node instanceof TextNode) {
						TextNode textNode = (TextNode) node;
						if (!textNode.text().trim().equals("")) {
							sb.append(textNode.text().trim() + "\n");
						}
					}
				}
			}

			return sb.toString().trim();
		}
		
		/**
		 * Same as the Elements version for one element. Only its own text nodes are read, not
		 * those of nested elements, and null gives an empty string.
		 */
		protected String getMusicTextFormatted(Element element) {
			StringBuilder sb = new StringBuilder();
			if (element != null) {
				for (Node node : element.textNodes()) {
					if (node instanceof TextNode) {
						TextNode textNode = (TextNode) node;
						if (!textNode.text().trim().equals("")) {
							sb.append(textNode.text().trim() + "\n");
						}
					}
				}
			}

			return sb.toString().trim();
		}

		protected abstract String getArtistName(Document document);

		protected abstract String getMusicName(Document document);

		protected abstract String getMusicText(Document document);

		protected abstract String getCharset();
		
		protected abstract Charset getCharsetCharset();

		protected String getProvider() {
			return "Fonte Externa";
		}

	}

	@Override
	public String getSourceLabel() {
		return null;
	}
	
	/**
	 * Isolate the url from a string that contains http after its start
	 * @param url the url to be isolated
	 * @return the pure url
	 */
	protected String isolateUrl(String url) {
		int index = url.indexOf("http");
		if (index > 0) {
			return url.substring(index, url.length());
		}
		
		return url;
	}
	
	@Override
	public int[] getResources() {
		return null;
	}
	
	@Override
	public void executeArtistMusicSearch(String artistMusic) {
		// Implemented in the subclasses
	}
	
	@Override
	public void executeSearch(String providerUrl, String query) {
		// Implemented in the subclasses
	}
	
}
