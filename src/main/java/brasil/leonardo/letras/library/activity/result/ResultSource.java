/*
 * Base class for lyric sources. It holds the owning activity, a search mode and a map from artist
 * name to link, which is built once from the string-array resources that getResources lists.
 * Artist lookups run in AsyncTasks that show a cancellable spinner, filter and sort the map into
 * the shared results field, then post the list on the UI thread to the activity cast to
 * ResultListener. onPostExecute closes the dialog. getResultSource picks a concrete subclass by
 * label, so the activity passed in must implement ResultListener for the searches to work.
 */
package brasil.leonardo.letras.library.activity.result;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import brasil.leonardo.letras.library.activity.BaseActivity;
import brasil.leonardo.letras.library.db.StatusData;
import brasil.leonardo.letras.library.entity.Result;
import brasil.leonardo.letras.library.util.ResultComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ResultSource {

    /**
     * These mode values are compared by isInternetSearch and isLocalSearch; a source whose mode
     * was never set stays at zero and reports false for both.
     */
    public static final int INTERNET_SEARCH = 10;
    public static final int LOCAL_SEARCH = 11;

    /**
     * Serves as the Context for the dialogs, the source of resources, the UI-thread poster and the
     * ResultListener.
     */
    protected BaseActivity activity;
    private int searchConnection;
    /**
     * Stays null when the source is built without an activity.
     */
    protected StatusData statusData;

    public void setSearchConnection(int searchConnection) {
        this.searchConnection = searchConnection;
    }

    public boolean isInternetSearch() {
        return searchConnection == INTERNET_SEARCH;
    }

    public boolean isLocalSearch() {
        return searchConnection == LOCAL_SEARCH;
    }

    /**
     * Keys are artist display names and values their links; because keys are unique, a name
     * repeated in the resources keeps the link from the last entry read.
     */
    protected Map<String, String> listaArtistas;
    protected List<Result> results;
    /**
     * Guards the resource load so that the map is filled once per instance.
     */
    private boolean initialized;

    public ResultSource(BaseActivity activity) {
        this.activity = activity;
        this.initialized = false;
        this.listaArtistas = new HashMap<String, String>();
        if (activity != null) {
            this.statusData = activity.getRepertorioCifrasApplication().getStatusData();
        }
    }

    public Map<String, String> getListaArtistas() {
        return listaArtistas;
    }

    protected void initializeArtistList() {
        if (initialized) {
            return;
        }
        // Each resource string must have the form "Name | link", split on space, pipe, space; for
        // example "Abc | abc.html" maps Abc to abc.html.
        for (int i : getResources()) {
            for (String namesLinks : getActivity().getResources().getStringArray(i)) {
                String[] split = namesLinks.split(" \\| ");
                listaArtistas.put(split[0], split[1]);
            }
        }
        // The flag is set only after every array has been read.
        initialized = true;
    }

    /**
     * Scans the whole map and replaces the shared results field with a new sorted list.
     */
    protected void getArtistByInitialLetter(String initialLetter) {
        initializeArtistList();
        List<Result> resultList = new ArrayList<Result>();
        for (String artist : listaArtistas.keySet()) {
            // "0-9" selects artists whose first character is not a letter; any other value is a
            // case-insensitive prefix, so "a" matches both "ABBA" and "Aerosmith".
            if (initialLetter.equals("0-9")) {
                if (!Character.isLetter(artist.charAt(0))) {
                    Result result = new Result(listaArtistas.get(artist), artist, null, null);
                    resultList.add(result);
                }
            } else {
                if (artist.toLowerCase().startsWith(initialLetter.toLowerCase())) {
                    Result result = new Result(listaArtistas.get(artist), artist, null, null);
                    resultList.add(result);
                }
            }
        }
        Collections.sort(resultList, new ResultComparator());
        this.results = resultList;
    }

    public List<String> getStaticArtistList() {
        initializeArtistList();
        // Returns a new list of the names, in the HashMap's unspecified order.
        return new ArrayList<String>(listaArtistas.keySet());
    }

    /**
     * The pattern goes in the second slot because doInBackground reads params[1]; the first and
     * third slots are not read.
     */
    public void executeArtistSearch(String pattern) {
        new ArtistSearchTask(getActivity()).execute(null, pattern, null);
    }

    public abstract void executeSearch(String providerUrl, String query);

    public abstract void executeArtistMusicSearch(String artist);

    public void executeArtistByInitialLetterSearch(String initialLetter) {
        new ArtistSearchByInitialLetterTask(activity).execute(initialLetter);
    }

    public abstract void executeSaveMusicFromInternet(String url, String label, boolean resultIsUrl);

    public abstract void executeGetMusicFromArtist(String artist);

    public abstract String getSourceLabel();

    /**
     * Returns the empty string unless a subclass overrides it.
     */
    public String getMusicCompleteUrl(String url) {
        return "";
    }

    public abstract int[] getResources();

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the two exact labels give internet sources; any other label, null included, gives a
     * local source in local mode.
     */
    public static ResultSource getResultSource(String sourceLabel, BaseActivity activity) {
        ResultSource resultSource = null;
        if ("ClickGratis".equals(sourceLabel)) {
            resultSource = new ClickGratisResultSource(activity);
            resultSource.setSearchConnection(INTERNET_SEARCH);
        } else if ("Vagalume".equals(sourceLabel)) {
            resultSource = new VagalumeResultSource(activity);
            resultSource.setSearchConnection(INTERNET_SEARCH);
        } else {
            resultSource = new LocalResultSource(activity);
            resultSource.setSearchConnection(LOCAL_SEARCH);
        }
        return resultSource;
    }

    /**
     * The match is case-sensitive and needs the "m." host right after the scheme.
     */
    protected boolean isMobileUrl(String link) {
        return link.startsWith("http://m.") || link.startsWith("https://m.");
    }

    class ArtistSearchTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog;
        private Context context;
        private boolean canceled;

        public ArtistSearchTask(Context context) {
            this.context = context;
            // The dialog is built and shown as soon as the task is constructed, before execute is
            // called.
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setMessage(context.getText(brasil.leonardo.letras.R.string.messageLoadingArtists));
            this.progressDialog.setTitle(context.getText(brasil.leonardo.letras.R.string.procressing));
            this.progressDialog.setCancelable(true);
            this.progressDialog.setButton(context.getString(brasil.leonardo.letras.R.string.buttonCancel), new DialogInterface.OnClickListener() { // define cancel button
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel flag is read at the start of doInBackground and before the
                    // results are handed over, so a cancelled search shows nothing.
                    canceled = true;
                }
            });
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            if (canceled) {
                return null;
            }
            initializeArtistList();
            // Reassigns the shared field, so a later search started on this source replaces the
            // list. The match is a case-insensitive substring, so "ab" finds both "Abba" and
            // "Kabbalah".
            results = new ArrayList<Result>();
            for (String artist : listaArtistas.keySet()) {
                if (artist.toLowerCase().contains(params[1].toLowerCase())) {
                    Result result = new Result(listaArtistas.get(artist), artist, null, null);
                    results.add(result);
                }
            }
            ResultComparator resultComparator = new ResultComparator();
            Collections.sort(results, resultComparator);
            // Checked again after sorting, so a cancel pressed during the scan still stops
            // delivery.
            if (canceled) {
                return null;
            }
            // The list callback must run on the UI thread, so it is posted there instead of using
            // onPostExecute, with this task's list, not the shared field.
            final List<Result> found = results;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ((ResultListener) activity).changeResultList(found);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    class ArtistSearchByInitialLetterTask extends AsyncTask<String, Void, Void> {

        private final ProgressDialog progressDialog;
        private Context context;
        private boolean canceled;

        public ArtistSearchByInitialLetterTask(Context context) {
            this.context = context;
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setMessage(context.getText(brasil.leonardo.letras.R.string.messageLoadingArtists));
            this.progressDialog.setTitle(context.getText(brasil.leonardo.letras.R.string.procressing));
            this.progressDialog.setCancelable(true);
            this.progressDialog.setButton(context.getString(brasil.leonardo.letras.R.string.buttonCancel), new DialogInterface.OnClickListener() { // define cancel button
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    canceled = true;
                }
            });
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (canceled) {
                return null;
            }
            // getArtistByInitialLetter also calls this; the second call returns at once because of
            // the initialized flag.
            initializeArtistList();
            // Fills the shared results field, whose list the posted runnable then hands to the
            // listener.
            getArtistByInitialLetter(params[0]);
            if (canceled) {
                return null;
            }
            // Taken into a final local so the runnable hands over the list built by this run even
            // if the field changes later.
            final List<Result> found = results;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ((ResultListener) activity).changeResultList(found);
                }
            });
            return null;
        }

        /**
         * Still overrides AsyncTask's callback without the annotation, because the signature
         * matches the Void result type.
         */
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
