/*
 * Supplies one lyrics site's data to the result screens: a title search over the locally stored
 * song index, a scrape of an artist page that lists that artist's songs, and a save task that
 * pulls artist, title and lyrics from a song page. Both search tasks fill the inherited results
 * list on a background thread and hand it to the activity, cast to ResultListener, on the UI
 * thread. The non-internet save path relies on results from an earlier listing, because it maps a
 * title back to its stored relative path before the page is fetched.
 */
package brasil.leonardo.letras.library.activity.result;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.util.HttpClientUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ClickGratisResultSource extends BrowserResultSource {

	/**
	 * Twenty-seven string-array resources, one for the digits group and then one per letter from a
	 * to z in order, handed out unchanged by getResources.
	 */
	private int[] resources = {
        R.array.artistArrayClickGratis09,
        R.array.artistArrayClickGratisa,
        R.array.artistArrayClickGratisb,
        R.array.artistArrayClickGratisc,
        R.array.artistArrayClickGratisd,
        R.array.artistArrayClickGratise,
        R.array.artistArrayClickGratisf,
        R.array.artistArrayClickGratisg,
        R.array.artistArrayClickGratish,
        R.array.artistArrayClickGratisi,
        R.array.artistArrayClickGratisj,
        R.array.artistArrayClickGratisk,
        R.array.artistArrayClickGratisl,
        R.array.artistArrayClickGratism,
        R.array.artistArrayClickGratisn,
        R.array.artistArrayClickGratiso,
        R.array.artistArrayClickGratisp,
        R.array.artistArrayClickGratisq,
        R.array.artistArrayClickGratisr,
        R.array.artistArrayClickGratiss,
        R.array.artistArrayClickGratist,
        R.array.artistArrayClickGratisu,
        R.array.artistArrayClickGratisv,
        R.array.artistArrayClickGratisw,
        R.array.artistArrayClickGratisx,
        R.array.artistArrayClickGratisy,
        R.array.artistArrayClickGratisz
    };

	/**
	 * Title-and-path pairs from the last artist scrape, each joined as "title || path";
	 * SearchMusicsFromArtistTask replaces this list on every run.
	 */
	List<String> musicas;
	/**
	 * Charset given to Jsoup when it parses the artist page stream.
	 */
	String charset = "UTF-8";

	public ClickGratisResultSource(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void executeGetMusicFromArtist(String artist) {
	}

    @Override
    public int[] getResources() {
        return resources;
    }

    @Override
	public void executeSearch(String type, String query) {
		new SearchTask().execute(query);
	}

	@Override
	public void executeArtistMusicSearch(String artist) {
		new SearchMusicsFromArtistTask(activity).execute(artist);
	}

	@Override
	public void executeSaveMusicFromInternet(String title, String artist, boolean internet) {
		// With internet set, the title itself goes to the task with an extra "open" argument.
		// Otherwise the title is first resolved through the current results into a full page URL,
		// which is an empty string when no result matches.
		if(internet) {
			new ClickGratisSaveMusicFromInternetSearchTask().execute(title, "open");
		} else {
			new ClickGratisSaveMusicFromInternetSearchTask().execute(getUrlFromResults(title));
		}
	}

	/**
	 * Scans results for the first title that matches exactly, then trims that result's path and
	 * prefixes the site base. Returns an empty string, not null, when nothing matches, for example
	 * when results came from another search.
	 */
	private String getUrlFromResults(String title) {
		for(brasil.leonardo.letras.library.entity.Result result : results ) {
			if(result.getTitle().equals(title)) {
				return getMusicCompleteUrl(result.getUrl().trim());
			}
		}
		return "";
	}
	
	@Override
	public String getMusicCompleteUrl(String path) {
		// The path is appended as given, with no slash added, so a path like "abc/def/" lands
		// directly after the base.
		return "https://www.clickgratis.com.br/letras-de-musicas/"+path;		
	}

	/**
	 * Searches the song index loaded from the assets (table searchmusic) by song title; queued
	 * after the index load, which runs in an AsyncTask too.
	 */
	class SearchTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			// A new list is assigned rather than clearing the old one, so any list already handed
			// to the activity is not mutated.
			results = new ArrayList<brasil.leonardo.letras.library.entity.Result>();
			Cursor c = statusData.getAllBySearchSongNameIdName(args[0], null);
			while (c.moveToNext()) {
				// Column 3 becomes the URL, column 1 the title, and column 2 a provider id that is
				// turned into its name.
				results.add(new brasil.leonardo.letras.library.entity.Result(c.getString(3), c.getString(1),
						Providers.getProviderNameById(c.getInt(2)), null));
			}
			c.close();
			// The listener updates views, so the list is posted to the UI thread rather than
			// delivered from the worker.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					((ResultListener) getActivity()).changeResultList(results);
				}
			});
			return null;
		}
	}

	class SearchMusicsFromArtistTask extends AsyncTask<String, Void, String> {

		/**
		 * Set by the dialog's cancel button on the UI thread and read by the worker. It is checked
		 * only before the fetch and before the list is posted.
		 */
		private boolean canceled;
		private final ProgressDialog progressDialog;
		private Context context;

		/**
		 * Shows the spinner dialog during construction, so the task has to be built on the UI
		 * thread; onPostExecute dismisses the dialog.
		 */
		public SearchMusicsFromArtistTask(Context context) {
			this.context = context;
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(context.getText(R.string.messageLoadingMusics));
			progressDialog.setTitle(context.getText(R.string.procressing));
			progressDialog.setCancelable(true);
			progressDialog.setButton(context.getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					canceled = true;
				}
			});
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			if (canceled) {
				return null;
			}

			// The inherited artist map turns the display name into the site's artist path. The
			// page URL is the base, then that path, then a trailing slash.
			String artista = getListaArtistas().get(args[0]);

			String complete_url = "https://www.clickgratis.com.br/letras-de-musicas/"+artista + "/";

			musicas = new ArrayList<String>();
			try { 
				
				// A blocking OkHttp call on the worker thread. Jsoup parses the body stream with
				// the fixed charset and uses the page URL as the base for relative links.
				Document doc = Jsoup.parse(HttpClientUtil.newClient().newCall(new Request.Builder()
                    .url(complete_url)
                    .build())
                    .execute()
                    .body()
                    .byteStream(), charset, complete_url);

				// Songs sit in containers with this exact class list. When several match, the last
				// one is used; when none match, the task ends without touching results.
				Elements elementos = doc.getElementsByClass("row small-up-1 large-up-2 channel-list");
				if (elementos == null) {
					return null;
				}
				
				Element container = null;

				if(elementos.size() > 0) {
					container = elementos.get(elementos.size() - 1);
				}
				
				if(container == null) {
					return null;
				}
				
				Elements links = container.getElementsByTag("a");				
				for(Element e : links) {
					// Each link becomes "text || path" with the site prefix removed. For text
					// "Abc" and href "/letras-de-musicas/x/abc/", the entry is "Abc || x/abc/".
					// Duplicate entries are skipped.
					String titleAndLink = e.text()+" || "+e.attr("href").replace("/letras-de-musicas/", "");
					if(!musicas.contains(titleAndLink)) {
						musicas.add(titleAndLink);
					}
				}

				results = new ArrayList<brasil.leonardo.letras.library.entity.Result>();

				if (musicas.size() > 0) {
					// Sorting the joined strings orders songs by title, and the path only breaks
					// ties.
					Collections.sort(musicas);
					for (String musica : musicas) {
						// An entry is dropped if it does not split into exactly two parts. That
						// happens when the title or path contains " || ", or when the path is
						// empty and the trailing empty part is removed by split.
						String[] titleLink = musica.split(" \\|\\| ");
						if(titleLink.length != 2) {
							continue;
						}
						// The displayed title is the artist as given, a dash, then the song title,
						// for example "Xyz - Abc". The result URL keeps the relative path.
						String title = args[0]+" - "+titleLink[0];
						brasil.leonardo.letras.library.entity.Result r = new brasil.leonardo.letras.library.entity.Result(titleLink[1], title, null, null);
						results.add(r);
					}

					if (canceled) {
						return null;
					}

					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							((ResultListener) getActivity()).changeMusicList(results);
						}
					});

				}

			} catch (StringIndexOutOfBoundsException strEx) {
				// Both caught failure kinds produce the same error toast on the UI thread; the
				// dialog is still dismissed afterwards in onPostExecute.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						((ResultListener) getActivity()).saveMusicMessageToast(getActivity().getString(R.string.musicGettingFatalError));
					}
				});
				
			} catch (IOException e) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						((ResultListener) getActivity()).saveMusicMessageToast(getActivity().getString(R.string.musicGettingFatalError));
					}
				});
			}

			return null;
		}

		/**
		 * Runs on the UI thread once doInBackground returns, including the empty-page and
		 * caught-error cases. Any exception thrown while dismissing is ignored.
		 */
		protected void onPostExecute(String nothing) {
			if (progressDialog != null) {
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception ignore) {
				}
			}
		}
	}

	class ClickGratisSaveMusicFromInternetSearchTask extends SaveMusicFromInternetSearchTask {

		@Override
		protected String getCharset() {
			// The charset name here and the Charset below both come from the provider table under
			// the same key.
			return Providers.getCharset("clickgratis.com.br/letras-de-musicas");
		}

		@Override
		protected Charset getCharsetCharset() {
			return Providers.getStandardCharset("clickgratis.com.br/letras-de-musicas");
		}

		@Override
		protected String getArtistName(Document document) {
			Elements div = null;
			// getAllElements returns the breadcrumbs element itself plus every descendant in
			// document order. When there are at least four entries, the fourth from the end is
			// read as the artist.
			Element el = document.getElementsByClass("breadcrumbs").first();
			if(el != null) {
				div = el.getAllElements();
				if(div != null && div.size() > 3) {
					el = div.get(div.size() - 4);
					if(el != null) {
						return el.text();
					}
				}
			}
			return null;
		}

		@Override
		protected String getMusicName(Document document) {
			Elements div = null;
			Element el = document.getElementsByClass("breadcrumbs").first();
			if(el != null) {
				div = el.getAllElements();
				if(div != null && div.size() > 3) {
					// The last entry of the same flattened breadcrumb list is read as the song
					// name; with fewer than four entries the result is null.
					el = div.get(div.size() - 1);
					if(el != null) {
						return el.text();
					}
				}
			}
			return null;
		}

		@Override
		protected String getMusicText(Document document) {
			// The lyrics are the paragraphs inside the first cg_letter element, formatted by the
			// inherited helper; the result is null when that element is absent.
			Element el = document.getElementsByClass("cg_letter").first();
			if(el != null) {
				return getMusicTextFormatted(el.getElementsByTag("p"));
			}
			return null;
		}

		@Override
		protected String getProvider() {
			return "ClickGratis";
		}

	}

	@Override
	public String getSourceLabel() {
		// Builds HTML anchor markup from the provider's short address, stored under the
		// ClickGratis key.
		return "<a href=\"http://"+Providers.getShortURL("ClickGratis")+"\">ClickGratis</a>";
	}

}
