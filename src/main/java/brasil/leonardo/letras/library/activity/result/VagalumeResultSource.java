/*
 * Fetches song search results, artist song lists and lyrics from the Vagalume site for the app's
 * result screens. executeSearch starts a SearchTask that reads the site's JSON search endpoint,
 * filters and sorts the hits into the inherited results list, and passes them to the activity,
 * cast to ResultListener, on the UI thread. executeArtistMusicSearch starts a
 * SearchMusicsFromArtistTask that scrapes an artist page with Jsoup and turns its song titles and
 * links into results. executeSaveMusicFromInternet hands a song URL, either given directly or
 * looked up by title in results, to a save task whose hooks pull the artist, title and lyric lines
 * out of the page. The tasks and getUrlFromResults share the results field, so a title lookup only
 * sees entries from the latest task that filled it.
 */
package brasil.leonardo.letras.library.activity.result;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.entity.Result;
import brasil.leonardo.letras.library.entity.vagalume.VagalumeResultEntity;
import brasil.leonardo.letras.library.util.HttpClientUtil;
import brasil.leonardo.letras.library.util.ResultComparator;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class VagalumeResultSource extends BrowserResultSource {

    /**
     * Returned by getResources: 27 string-array resource ids, the one named 09 followed by one for
     * each letter a to z, in that order.
     */
    private int[] resources = {R.array.artistArrayVagalume09,
            R.array.artistArrayVagalumea,
            R.array.artistArrayVagalumeb,
            R.array.artistArrayVagalumec,
            R.array.artistArrayVagalumed,
            R.array.artistArrayVagalumee,
            R.array.artistArrayVagalumef,
            R.array.artistArrayVagalumeg,
            R.array.artistArrayVagalumeh,
            R.array.artistArrayVagalumei,
            R.array.artistArrayVagalumej,
            R.array.artistArrayVagalumek,
            R.array.artistArrayVagalumel,
            R.array.artistArrayVagalumem,
            R.array.artistArrayVagalumen,
            R.array.artistArrayVagalumeo,
            R.array.artistArrayVagalumep,
            R.array.artistArrayVagalumeq,
            R.array.artistArrayVagalumer,
            R.array.artistArrayVagalumes,
            R.array.artistArrayVagalumet,
            R.array.artistArrayVagalumeu,
            R.array.artistArrayVagalumev,
            R.array.artistArrayVagalumew,
            R.array.artistArrayVagalumex,
            R.array.artistArrayVagalumey,
            R.array.artistArrayVagalumez};

    /**
     * Points to the task from the latest executeSearch; each call replaces it.
     */
    protected SearchTask searchTask;

    public VagalumeResultSource(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int[] getResources() {
        return resources;
    }

    @Override
    public void executeSearch(String providerUrl, String query) {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once. SearchTask reads only the query at index 1, so the provider URL and the trailing
        // null are passed but never read.
        this.searchTask = new SearchTask(activity);
        this.searchTask.execute(providerUrl, query, null);
    }

    @Override
    public void executeGetMusicFromArtist(String artista) {

    }

    @Override
    public void executeSaveMusicFromInternet(final String selected, final String link, boolean resultIsUrl) {
        // When resultIsUrl is false, selected is a result title and is mapped to a full URL; an
        // unmatched title is passed on as an empty string.
        if (resultIsUrl) {
            new VagalumeSaveMusicFromInternetSearchTask().execute(selected);
        } else {
            new VagalumeSaveMusicFromInternetSearchTask().execute(getUrlFromResults(selected));
        }
    }

    /**
     * Scans results in order and stops at the first exact title match, so with duplicate titles
     * the earlier entry wins; the stored path is trimmed and then made absolute. Returns an empty
     * string when results is empty or no title matches.
     */
    private String getUrlFromResults(String search) {
        String url = "";
        for (Result r : results) {
            if (r.getTitle().equals(search)) {
                url = getMusicCompleteUrl(r.getUrl().trim());
                break;
            }
        }
        return url;
    }

    @Override
    public void executeArtistMusicSearch(String artista) {
        SearchMusicsFromArtistTask searchMusics = new SearchMusicsFromArtistTask(activity);
        searchMusics.execute(artista);
    }

    @Override
    public String getMusicCompleteUrl(String part) {
        return "https://www." + Providers.getURL(getActivity().getProviderText()) + part;
    }

    @Override
    public String getSourceLabel() {
        return "<a href=\"https://" + Providers.getShortURL("Vagalume") + "\">Vagalume</a>";
    }

    /**
     * The base save task runs the download; these overrides supply the URL rewrite, the charset
     * and the extraction of each field from the parsed page.
     */
    class VagalumeSaveMusicFromInternetSearchTask extends SaveMusicFromInternetSearchTask {

        @Override
        protected Charset getCharsetCharset() {
            return null;
        }

        @Override
        protected String changeUrl(String... url) {
            if (isMobileUrl(url[0])) {
                return url[0].replace("https://m.", "https://www.");
            }
            return url[0];
        }

        @Override
        protected String getArtistName(Document doc) {
            // The artist is the text of the first h2 inside the element with id lyricContent; null
            // is returned when either the element or the h2 is absent.
            Element span = doc.getElementById("lyricContent");
            if (span != null) {
                Elements h2 = span.getElementsByTag("h2");
                Element h2First = h2.first();
                if (h2First != null) {
                    return h2First.text();
                }
            }
            return null;
        }

        @Override
        protected String getMusicName(Document doc) {
            // Same lookup as getArtistName, but the song title is read from the first h1.
            Element span = doc.getElementById("lyricContent");
            if (span != null) {
                Elements h1 = span.getElementsByTag("h1");
                Element h1First = h1.first();
                if (h1First != null) {
                    return h1First.text();
                }
            }
            return null;
        }

        @Override
        protected String getMusicText(Document doc) {
            // Null when there is no element with id lyrics; an element with no text children gives
            // an empty string instead.
            String result = null;
            Element divLyric = doc.getElementById("lyrics");
            StringBuilder sb = new StringBuilder();
            if (divLyric != null) {
                // textNodes returns only the direct text children, so text inside nested elements
                // is not collected. Each node is trimmed and ends with a newline, the last one
                // included, so two nodes give "line one\nline two\n".
                List<TextNode> children = divLyric.textNodes();
                for (Node no : children) {
                    if (no instanceof TextNode) {
                        TextNode text = (TextNode) no;
                        sb.append(text.text().trim() + "\n");
                    }
                }
                result = sb.toString();
            }
            return result;
        }

        @Override
        protected String getProvider() {
            return "Vagalume";
        }

        @Override
        protected String getCharset() {
            return Providers.getCharset("vagalume.com.br");
        }
    }

    /**
     * The constructor shows the progress dialog at once, so the task must be created on the UI
     * thread. The dialog's cancel button only sets a flag, which the background work checks at its
     * start and again before publishing.
     */
    class SearchMusicsFromArtistTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog;
        private boolean canceled;
        private Context context;

        public SearchMusicsFromArtistTask(final Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getText(R.string.messageLoadingMusics));
            progressDialog.setTitle(context.getText(R.string.procressing));
            progressDialog.setCancelable(true);
            progressDialog.setButton(context.getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    canceled = true;
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            if (canceled) {
                return null;
            }
            // Whether one or two parameters are given, the referer becomes params[0]; it is used
            // only as the base URI for Jsoup, and params[0] is also the artist's display name.
            String refererUrl = params.length == 1 ? params[0] : null;
            if (params.length == 2) {
                refererUrl = params[0];
            }
            // Maps the artist's display name to the path segment of the artist page.
            String artistPath = getListaArtistas().get(params[0]);
            String url = "https://www.vagalume.com.br/"
                    + artistPath + "/";
            String charset = Providers.getCharset("vagalume.com.br");
            List<String> musicList = new ArrayList<String>();
            try {
                OkHttpClient client = HttpClientUtil.newClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Document doc;
                try (Response response = client.newCall(request).execute()) {
                    // The body is parsed inside the try-with-resources block, so the response is
                    // closed only after Jsoup has read the whole stream, decoded with the charset
                    // Providers gives for the site.
                    InputStream inputStream = response.body().byteStream();
                    doc = Jsoup.parse(inputStream, charset, refererUrl);
                }
                Element elementById = doc.getElementById("alfabetMusicList");
                if (elementById != null) {
                    Elements divList = elementById.getElementsByClass("nameMusic");
                    for (Element e : divList) {
                        String titleAndLink = e.text();
                        // Song entries whose text contains "Tradução" are skipped.
                        if (titleAndLink.contains("Tradução")) {
                            continue;
                        }
                        // Title and href are joined, as in "Song A || /artist/song-a.html", so
                        // that removing duplicates and sorting act on the pair and the order
                        // follows the title first.
                        titleAndLink += " || " + e.attr("href");
                        if (!musicList.contains(titleAndLink)) {
                            musicList.add(titleAndLink);
                        }
                    }
                    // results is replaced and the listener told only when at least one song was
                    // found; otherwise the previous results stay and the UI is not updated.
                    if (musicList.size() > 0) {
                        Collections.sort(musicList);
                        results = new ArrayList<Result>();
                        for (String link : musicList) {
                            // The pipes are escaped because split takes a regex. An entry with an
                            // empty href splits as ["Song A"], since trailing empty strings are
                            // dropped, and fails the length check, as does any title or href that
                            // contains the separator itself.
                            String[] split = link.split(" \\|\\| ");
                            if (split.length == 2) {
                                // Result titles take the form "Artist - Song A", with the display
                                // name taken from params[0].
                                String title = params[0].trim();
                                title += " - " + split[0].trim();
                                Result result = new Result(split[1].trim(), title, null, null);
                                results.add(result);
                            }
                        }
                        // A cancel pressed during the download still leaves results replaced, but
                        // the song list on screen is not changed.
                        if (canceled) {
                            return null;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ResultListener) getActivity()).changeMusicList(results);
                            }
                        });
                    }
                }
            } catch (StringIndexOutOfBoundsException sioobe) {
                // A string index error and a network or parse failure both show the same
                // fatal-error toast.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultListener) getActivity()).saveMusicMessageToast(getActivity().getString(R.string.musicGettingFatalError));
                    }
                });
            } catch (IOException ex) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultListener) getActivity()).saveMusicMessageToast(getActivity().getString(R.string.musicGettingFatalError));
                    }
                });
            }
            // Always returns null; onPostExecute ignores the value and only dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
        }

    }

    class SearchTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog progressDialog;
        private boolean canceled;
        private Context context;

        public SearchTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getText(R.string.messageLoadingMusics));
            progressDialog.setTitle(context.getText(R.string.procressing));
            progressDialog.setCancelable(true);
            progressDialog.setButton(context.getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    canceled = true;
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // statusData is read again from the application on every run.
            statusData = getActivity().getRepertorioCifrasApplication().getStatusData();

            // results is reset before any network access, so a failure leaves it empty and
            // changeResultList is not called.
            results = new ArrayList<Result>();
            URL url;
            // The query adds " cifrada" to the second parameter, the whole text the user typed
            // (song and artist).
            String search = params[1] + " cifrada";
            try {
                // The search text is URL-encoded as UTF-8, so "song artist cifrada" is sent as
                // q=song+artist+cifrada.
                String cleanUrl = "https://www.vagalume.com.br/api/search.excerpt.php?q=" + URLEncoder.encode(search, "UTF-8");
                url = new URL(cleanUrl);
                VagalumeResultEntity[] resultEntity;
                // Gson maps the top-level JSON array onto the entity array; the reader and its
                // stream are closed before the loop.
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
                    resultEntity = new Gson().fromJson(reader, VagalumeResultEntity[].class);
                }

                for (VagalumeResultEntity item : resultEntity) {
                    // Html.fromHtml decodes entities such as &amp; in the song name before it is
                    // matched and shown. Names that contain "(cifrada)" in any letter case are
                    // left out.
                    String musicName = Html.fromHtml(item.getMusic().getName()).toString();
                    if (!musicName.trim().toLowerCase().contains("(cifrada)")) {
                        String title = item.getArtist().getName() + " - " + musicName;
                        String musicUrl = item.getMusic().getUrl();
                        Result result = new Result(musicUrl, title, null, null);
                        results.add(result);
                    }
                }
                ResultComparator resultComparator = new ResultComparator();
                // The order shown is the one ResultComparator defines, not the order the endpoint
                // returned.
                Collections.sort(results, resultComparator);

                // Results are built on the background thread but handed over on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultListener) getActivity()).changeResultList(results);
                    }
                });
            } catch (JsonSyntaxException jse) {
                // An unparsable response leaves the result list empty
            } catch (MalformedURLException e) {
                // Other failures are only logged; results keeps whatever had been added before the
                // failure.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed whether the search succeeded, failed or was cancelled.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Follows the same steps as SearchTask but without a progress dialog or cancel flag, and reads
     * the artist page URL built from its first argument as a JSON array of result entities.
     */
    class ListMusicTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... objects) {
            statusData = getActivity().getRepertorioCifrasApplication().getStatusData();
            results = new ArrayList<Result>();
            URL url;
            // objects[0] is used unchanged as the path segment, so it must already be in URL form.
            String cleanUrl = "https://www.vagalume.com.br/" + objects[0] + "/";
            try {
                url = new URL(cleanUrl);
                VagalumeResultEntity[] resultEntity;
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
                    resultEntity = new Gson().fromJson(reader, VagalumeResultEntity[].class);
                }

                for (VagalumeResultEntity item : resultEntity) {
                    String musicName = Html.fromHtml(item.getMusic().getName()).toString();
                    if (!musicName.trim().toLowerCase().contains("(cifrada)")) {
                        String title = item.getArtist().getName() + " - " + musicName;
                        String musicUrl = item.getMusic().getUrl();
                        Result result = new Result(musicUrl, title, null, null);
                        results.add(result);
                    }
                }
                ResultComparator resultComparator = new ResultComparator();
                Collections.sort(results, resultComparator);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ResultListener) getActivity()).changeResultList(results);
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
