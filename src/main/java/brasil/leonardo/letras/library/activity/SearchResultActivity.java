/*
 * Shows song search results in a list and, in the background, loads a song index from bundled
 * asset files into the database whenever the stored last id is below the file line count. A query
 * arrives with a search intent at creation or with a new intent, and is searched again on each
 * resume. Each search clears the cursor and hands the query to the result source. The
 * ResultListener callbacks changeResultList and changeMusicList rebuild a MatrixCursor for the
 * adapter and switch between the results and no-results layouts. Tapping a row either opens a
 * local song by id or fetches it from the internet. The inherited progressDialog field is shared
 * by the loader task, the fetch and the callbacks, and each of them dismisses it when done.
 */
package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.OnCloseListener;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.result.ClickGratisResultSource;
import brasil.leonardo.letras.library.activity.result.ResultListener;
import brasil.leonardo.letras.library.activity.result.ResultSource;
import brasil.leonardo.letras.library.adapter.ResultAdapter;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.entity.Result;
import brasil.leonardo.letras.library.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends SaveMusicActivity implements
		ResultListener {

	protected ResultAdapter adapter;
	protected ListView listResult;

	/**
	 * Batch size for the index loader: buffered rows are written once the next line number is a
	 * multiple of this, so a write holds at most this many rows.
	 */
	public static final int NUMBER_INSERTS = 1000;

	static final String COLUMN_TEXT = "_text";
	static final String COLUMN_ID = "_id";
	static final String COLUMN_PROVIDER = "_provider";
	static final String COLUMN_URL = "_url";
	/**
	 * FROM and TO pair by position: each cursor column here is bound to the view id at the same
	 * index in TO.
	 */
	static final String[] FROM = { COLUMN_TEXT, COLUMN_PROVIDER, COLUMN_ID,
			COLUMN_URL };

	static final int[] TO = { R.id.itemTitleSearchResul,
			R.id.itemSubTitleSearchResult, R.id.idMusicSearchRow,
			R.id.idURLSearchRow };

	protected ResultSource resultSource;
	protected String query;

	protected String letter;

	protected MatrixCursor cursor;
	/**
	 * Column order of every cursor row; changeList adds its values in exactly this order, so the
	 * two must change together.
	 */
	protected String[] columnNames = { COLUMN_ID, COLUMN_TEXT, COLUMN_PROVIDER,
			COLUMN_URL };
	private LinearLayout layoutResults;
	private LinearLayout layoutSearchNoResults;
	private SearchView searchView;
	private ListPopupWindow listPopupWindow;

	/**
	 * Last non-empty music list from changeMusicList, or null after a reset or an empty callback.
	 */
	protected List<Result> musicItens;
	/**
	 * Current search results; onClickView matches a tapped title against this list to find its
	 * URL.
	 */
	protected List<Result> itens;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Only a search intent sets the query; on first creation any other action leaves it null,
		// so onResume starts no search.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
		} else {
			query = null;
		}

		this.setContentView(R.layout.searchresult);

		// The result source must exist before onResume, which can start a search right after
		// onCreate returns.
		this.resultSource = this.getResultSource(this.provider);

		initializeItens();

		// Starts with an empty cursor of the same columns, so the adapter has something to bind
		// before any result arrives.
		cursor = new MatrixCursor(columnNames);
		startManagingCursor(cursor);

		layoutResults = findViewById(R.id.layoutResults);

		layoutSearchNoResults = findViewById(R.id.layoutSearchNoResults);

		listResult = findViewById(R.id.listResult);
		listResult.setClickable(true);
		listResult.setLongClickable(true);
		listResult.setItemsCanFocus(true);

		listResult.setOnItemClickListener(new GridListener());

		adapter = new ResultAdapter(this, R.layout.rowsearchresult, cursor,
				FROM, TO);

		listResult.setAdapter(adapter);

		this.initializeSimpleToolBar();
	}

	/**
	 * Hides the results layout and shows the no-results layout; changeToShowResults below does the
	 * reverse.
	 */
	private void changeToNoResults() {
		this.layoutResults.setVisibility(LinearLayout.GONE);
		this.layoutSearchNoResults.setVisibility(LinearLayout.VISIBLE);
	}

	private void changeToShowResults() {
		this.layoutResults.setVisibility(LinearLayout.VISIBLE);
		this.layoutSearchNoResults.setVisibility(LinearLayout.GONE);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String newQuery = intent.getStringExtra(SearchManager.QUERY);
			realizeSearch(newQuery);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();

			// For a view intent, this extra picks the path: "Local" means the data holds a saved
			// song id, and that song is opened and this activity closed; any other value means the
			// data is passed on to be completed into a URL and fetched. The extras and the key
			// must be present.
			if (intent.getExtras().getString("intent_extra_data_key")
					.equals("Local")) {
				// The data must be a decimal id once trimmed, e.g. " 42 " becomes 42; anything
				// else makes Long.valueOf throw.
				openLocalSong(Long.valueOf(data.toString().trim()));
				this.finish();
			} else {
				onOpenFromInternet(data.toString());
			}
		}
	}

	/**
	 * Resets both lists; itens becomes empty rather than null, so onClickView simply finds no
	 * match.
	 */
	private void initializeItens() {
		this.itens = new ArrayList<Result>();
		this.musicItens = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		new ArrayList<Result>(this.itens);

		initializeItens();

		// Loading runs only while the stored last id is below the total line count. A query
		// already given is searched again on each resume.
		if (this.application.getLastSearchId() < this.application
				.getNumberLinesFileSearch()) {
			this.runUpdateSearchEngineTask();
		}
		if (this.query != null) {
			realizeSearch(this.query);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.options_menu, menu);
		SearchManager searchManager = (SearchManager) this
				.getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		// Points the searchable configuration at this same activity, so submitted queries come
		// back here.
		ComponentName cn = new ComponentName(
				"brasil.leonardo.letras",
				"brasil.leonardo.letras.library.activity.SearchResultActivity");
		searchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
		searchView.setIconified(false);
		// Closing the search view finishes this activity; returning false lets the view also run
		// its default close handling.
		searchView.setOnCloseListener(new OnCloseListener() {
			@Override
			public boolean onClose() {
				SearchResultActivity.this.finish();
				return false;
			}
		});
		return true;
	}

	/**
	 * Builds the result source set to search over the internet.
	 */
	private ResultSource getResultSource(String provider) {
		ClickGratisResultSource resultSource = new ClickGratisResultSource(this);
		resultSource.setSearchConnection(ResultSource.INTERNET_SEARCH);
		return resultSource;
	}

	/**
	 * Old rows are cleared before the network check, so with no connection the list is left empty
	 * and only an alert is shown.
	 */
	public void executeSearchTask() {
		this.cleanCursor();
		initializeItens();

		if (!isNetworkConnected()) {
			showOkAlertBuilder(this,
					getString(R.string.networkConnectionTitle),
					getString(R.string.networkConnectionMessage));
		} else {
			this.resultSource.executeSearch(this.getProviderURL(), this.query);
		}
	}

	/**
	 * Clean the music cursor
	 */
	private void cleanCursor() {
		// A fresh MatrixCursor replaces the old one, since MatrixCursor has no way to remove rows.
		cursor = new MatrixCursor(columnNames);
		startManagingCursor(cursor);
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void changeResultList(List<Result> itens) {
		// An empty or null list dismisses any progress dialog and shows the no-results layout;
		// itens keeps whatever value it had before.
		if (itens == null || itens.size() == 0) {
			if (super.progressDialog != null) {
				progressDialog.dismiss();
			}

			this.changeToNoResults();

			return;
		}

		this.changeToShowResults();

		this.itens = itens;
		changeList(itens);
	}

	@Override
	public void changeMusicList(List<Result> itens) {
		// An empty music list clears musicItens and dismisses the dialog, but leaves the layouts
		// and the cursor as they are.
		if (itens == null || itens.size() == 0) {
			this.musicItens = null;
			if (super.progressDialog != null) {
				progressDialog.dismiss();
			}

			return;
		}

		this.musicItens = itens;
		changeList(itens);
	}

	/**
	 * Builds a new cursor with ids numbered from 1 in list order; e.g. two results give rows (1,
	 * title, provider, url) and (2, title, provider, url). The new cursor then replaces the one in
	 * the adapter.
	 */
	private void changeList(List<Result> itens) {
		cursor = new MatrixCursor(columnNames);

		cursor.moveToFirst();
		int i = 1;
		for (Result result : itens) {
			cursor.addRow(new String[] { String.valueOf(i), result.getTitle(),
					result.getProvider(), result.getUrl() });
			i++;
		}

		adapter.changeCursor(cursor);
		startManagingCursor(cursor);
		adapter.notifyDataSetChanged();

		if (super.progressDialog != null) {
			progressDialog.dismiss();
		}

		listResult.setVisibility(ListView.VISIBLE);

		if (super.progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void realizeSearch(String newQuery) {
		this.query = newQuery;
		this.executeSearchTask();
	}

	public void onClickView(View v) {

		// The tapped view's grandparent is taken as the row layout, and its first child as the
		// title TextView.
		LinearLayout ll = (LinearLayout) v.getParent().getParent();

		CharSequence nome_musica = ((TextView) ll.getChildAt(0)).getText();
		String url = null;
		if (this.itens != null) {
			for (Result result : this.itens) {
				// The first result whose title equals the tapped text wins, so with duplicate
				// titles the earlier entry's URL is opened.
				if (result.getTitle().equals(nome_musica)) {
					url = this.resultSource.getMusicCompleteUrl(result.getUrl()
							.trim());
					break;
				}
			}
		}

		if (url != null) {

			Intent create = new Intent(Intent.ACTION_VIEW);
			create.setData(Uri.parse(url));
			startActivity(create);
		}
	}

	/**
	 * Get the music from Internet
	 * 
	 * @param url
	 */
	private void onOpenFromInternet(String url) {
		// The fetch is started before the dialog is created; the result callbacks dismiss the
		// dialog through the same field.
		resultSource.executeSaveMusicFromInternet(resultSource.getMusicCompleteUrl(url), null, true);

		// The dialog is indeterminate and cancelable, so the user can dismiss it while the fetch
		// goes on.
		super.progressDialog = ProgressDialog.show(this,
				getText(R.string.procressing),
				getString(R.string.musicGetting), true, true);
	}

	@Override
	public void saveMusicMessageToast(String message) {

		if (super.progressDialog != null) {
			super.progressDialog.dismiss();
		}

		ToastUtil.makeText(this, message, Toast.LENGTH_LONG);
	}

	public void onSearchWeb(View v) {
		this.externalSearch(this);
	}

	public void onCreateSong(View v) {
		this.createCifraManualy(this);
	}

	public void onImportFile(View v) {
		this.importMusic(this);
	}

	@Override
	protected void afterCreateCifraManual(Long id) {
		// Open the created music for editing
		Intent intent = new Intent(this, EditMusicActivity.class);
		// The editor receives the new song's id and the preferred font size as extras.
		intent.putExtra("idMusic", id);
		intent.putExtra("textSize",
				this.getPreferenceFontSize());

		startActivityForResult(intent, 0);
		this.orderList();
	}

	@Override
	public void saveMusicMessageAlertBuilder(String message) {
		if (super.progressDialog != null) {
			super.progressDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(message);
		builder.setCancelable(true).setPositiveButton(getString(R.string.ok),
				null);
		builder.show();
	}

	@Override
	public void afterMusicSavedWhitError(String error) {
		// Errors from saving go to the same alert dialog as other save messages, after any
		// progress dialog is dismissed.
		saveMusicMessageAlertBuilder(error);
	}

	@Override
	public void afterMusicSavedWhitSucess(String url) {
	}

	private void openLocalSong(Long id) {
		// Show the saved music
		Intent intent = new Intent(SearchResultActivity.this,
				ShowMusicActivity.class);
		intent.putExtra("idMusic", id);
		startActivityForResult(intent, 0);
	}

	/**
	 * Handles taps on list rows; texto keeps the title of the last tapped row.
	 */
	class GridListener implements AdapterView.OnItemClickListener {
		String texto;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			CharSequence title = "";
			CharSequence provider = "";
			CharSequence url = "";
			CharSequence externalUrl = "";

			LinearLayout row = (LinearLayout) view;
			// The row's second child is expected to hold TextViews for title, provider, url and
			// external url at indexes 0 to 3.
			LinearLayout content = (LinearLayout) row.getChildAt(1);

			TextView tTitle = (TextView) content.getChildAt(0);
			TextView tProvider = (TextView) content.getChildAt(1);
			@SuppressWarnings("unused")
			TextView tUrl = (TextView) content.getChildAt(2);
			TextView tExternalUrl = (TextView) content.getChildAt(3);

			title = tTitle.getText();
			provider = tProvider.getText();
			url = tUrl.getText();
			externalUrl = tExternalUrl.getText();

			texto = title.toString();

			List<Result> lista = new ArrayList<Result>();
			// A provider text of "Local" means the fourth TextView holds a saved song id; for any
			// other provider it holds a path that gets completed into a URL and fetched.
			if (provider.equals("Local")) {
				openLocalSong(Long.valueOf(externalUrl.toString().trim()));
			} else {
				onOpenFromInternet(externalUrl.toString().trim());
			}
		}

	}// Classe GridListener

	/**
	 * A new task is created on each call, since an AsyncTask instance can run only once.
	 */
	private void runUpdateSearchEngineTask() {
		UpdateSearchEngineTask engineTask = new UpdateSearchEngineTask();
		engineTask.execute();
	}

	/**
	 * Reads every asset file line by line and inserts rows into the search table in batches,
	 * resuming after the stored last id. Progress is shown in a horizontal dialog out of 100.
	 */
	class UpdateSearchEngineTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The dialog is built and shown on the UI thread because views must not be touched
			// from doInBackground. It may appear only after reading has already begun, hence the
			// null checks before using it; the dismissal is posted after it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog = new ProgressDialog(SearchResultActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage(getText(R.string.messageLoadingSearchEngine));
					progressDialog.setTitle(getText(R.string.procressing));
					progressDialog.setCancelable(false);
					progressDialog.setMax(100);
					progressDialog.show();
				}
			});

			SQLiteDatabase db = null;
			int countLine = 0;
			boolean failed = false;
			LineNumberReader bufferedReader = null;
			try {
				AssetManager am = SearchResultActivity.this.getAssets();
				InputStream is = null;

				// Lines numbered up to this id were loaded before and are skipped, so a later run
				// continues from where the stored id points.
				long id = application.getLastSearchId();

				// Worked out from the total line count over all files, not from the current file.
				int progressInterval = this.calculateProgressInterval(application
						.getNumberLinesFileSearch());

				statusData = SearchResultActivity.this.getRepertorioCifrasApplication()
						.getStatusData();
				// The database handle from startInsert is always passed to finishInsert in the
				// finally block, even when reading fails.
				db = statusData.startInsert();
				int idProvider = Providers.CLICKGRATIS_LETRAS_ID;
				// countLine is not reset between files, so numbering continues; e.g. if the first
				// file has 3 lines, the second file's first line gets id 4.
				for (String file : application.getArquivos()) {
					is = am.open(file);
					bufferedReader = new LineNumberReader(
							new InputStreamReader(is, "UTF-8"));

					List<ContentValues> insertBuffer = new ArrayList<ContentValues>();
					String line = null;

					while ((line = bufferedReader.readLine()) != null) {
						countLine++;
						if (countLine <= id) {
							continue;
						}
						// divide a linha
						String[] arrayline = line.split("\\|");

						// coloca os dados em um ContentValues para insert
						ContentValues values = new ContentValues();
						// Each line is split on a literal pipe: the name before it is trimmed, and
						// the URL after it is stored untrimmed; e.g. "Song | /a/b" gives "Song"
						// and " /a/b".
						values.put("music_name",
								arrayline[0].trim());
						values.put("provider", idProvider);
						values.put("url", arrayline[1]);
						// The id is the running line number across all files, so the same line
						// gets the same id on every run.
						values.put("_id", countLine);
						insertBuffer.add(values);

						// the batch is flushed when the next line number is a multiple of NUMBER_INSERTS
						if ((countLine + 1) % NUMBER_INSERTS == 0) {
							statusData.insertOrIgnoreSearchMusic(
									insertBuffer, db);
							insertBuffer = new ArrayList<ContentValues>();

							if (progressDialog != null)
								progressDialog.incrementProgressBy(progressInterval);
						}
					}
					// Writes the rows left over at the end of each file, so a file shorter than
					// one batch is still stored.
					if (insertBuffer.size() > 0) {
						statusData.insertOrIgnoreSearchMusic(insertBuffer,
								db);
						insertBuffer = new ArrayList<ContentValues>();
					}
					bufferedReader.close();
				}// fim do laço de repetição de arquivos
			} catch (IOException e) {
				failed = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.makeText(SearchResultActivity.this,
								getString(R.string.messageEngineUpdateError),
								Toast.LENGTH_LONG);
					}
				});
			} finally {
				// Runs on success and on failure alike, so the stored last id is updated even
				// after an IOException.
				application.updateSearchLastId();

				// Posted after the runnable that shows the dialog, so it is there to dismiss.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
				if (db != null) {
					statusData.finishInsert(db);
				}
				// Closes the last reader again, to cover an exception thrown before its close in
				// the loop.
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.makeText(
										SearchResultActivity.this,
										getString(R.string.messageEngineUpdateError),
										Toast.LENGTH_LONG);
							}
						});
					}
				}

				// The success toast appears only when no IOException was caught while reading.
				if (!failed) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.makeText(SearchResultActivity.this,
									getString(R.string.messageEngineUpdateSucess),
									Toast.LENGTH_LONG);
						}
					});
				}
			}

			return null;
		}

		/**
		 * Returns 100 divided by the line count in thousands; e.g. 50000 lines give a divider of
		 * 50 and a step of 2, and at most 1000 lines give a step of 100.
		 */
		public int calculateProgressInterval(int max) {
			int interval = 100;
			int divider = 1;

			if (max > 1000) {
				divider = max / 1000;
			}

			return interval / divider;
		}

	}// Classe AsyncTask
}
