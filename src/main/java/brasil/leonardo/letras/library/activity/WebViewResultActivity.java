package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.entity.Providers;

import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Shows web result for external source
 */
@Deprecated
public class WebViewResultActivity extends SaveMusicActivity {

 
	WebView webViewResult;
	Element searchElement;
	Element musicNameElement;
	Element artistNameElement;
	TextView noChordTextView;
	AutoCompleteTextView searchText;
	Button buttonSave;
	TextView stillLoadingTextView;
	String query;

	String providerURL;
	private boolean isURLPartner;

	String html = null;

	SearchWebViewClient searchViewClient = new SearchWebViewClient();

	private static final long PAGE_WAIT_TIME = 3000L;

	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @see brasil.leonardo.letras.library.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.webviewresult);

		query = getIntent().getStringExtra("query");

		searchText = findViewById(R.id.searchText);
		searchText.setOnEditorActionListener(new OnSearchClickListener());
		searchText.setOnItemClickListener(new OnAutoTextSelected());

		noChordTextView = findViewById(R.id.noChordTextView);

		stillLoadingTextView = findViewById(R.id.stillLoadingTextView);

		webViewResult = findViewById(R.id.webViewResult);

		webViewResult.getSettings().setJavaScriptEnabled(true);
		webViewResult.addJavascriptInterface(this, "HTMLOUT");
		webViewResult.getSettings().setSupportZoom(true);
		webViewResult.getSettings().setBuiltInZoomControls(true);
		// FAR is a deprecated zoom setting, so on newer platform levels this line may have no
		// effect.
		webViewResult.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webViewResult.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images are not fetched, so a result page loads faster; the lyric text comes from the
		// HTML only.
		webViewResult.getSettings().setBlockNetworkImage(true);

		if (query != null) {
			searchText.setText(query);
		}

		providerURL = this.getProviderURL();
		// provider is set from the host returned by getProviderURL, so both fields always name the
		// same site.
		provider = Providers.getProviderText(providerURL);

		buttonSave = findViewById(R.id.buttonSave);
		isURLPartner = false;

	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The search runs on resume while a query is held and no page is shown yet, so a page
		// viewed before leaving stays.
		if (query != null && webViewResult.getUrl() == null) {
			this.executeSearch();
		}
	}

	/**
	 * Trigger the search button
	 * 
	 * @param view
	 */
	public void onClickSearch(View view) {
		this.goSearch();
	}

	/**
	 * Go search
	 */
	public void goSearch() {
		query = searchText.getText().toString();
		this.executeSearch();

	}

	/**
	 * Execute the site search
	 */
	private void executeSearch() {
		StringBuilder sb = new StringBuilder();

		// A null or empty query is ignored, so no page load or progress dialog starts.
		if (query != null && !query.equals("")) {

			// The client is set here rather than in onCreate, so page callbacks only start once a
			// search has run.
			webViewResult.setWebViewClient(searchViewClient);

			webViewResult.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			
			sb.append("http://www.google.com/search?q=");
			// The search is limited to the provider's site, for example "site:letras.mus.br+song
			// name"; the query is URL encoded.
			sb.append("site:" + providerURL);
			sb.append("+");
			sb.append(Uri.encode(this.query));
			
			this.loadUrl(sb.toString());
			
			// The dialog is shown after loadUrl starts; showHTML or parseMusic dismisses it, and
			// it can also be cancelled.
			progressDialog = ProgressDialog.show(this,
					this.getString(R.string.procressing),
					this.getString(R.string.pageProcressing), true, true);
		}

	}

	/**
	 * Reload the page
	 */
	private void refresh() {
		webViewResult.reload();
	}

	/**
	 * Stop a load, not a permanent stop
	 */
	private void stopWeb() {
		webViewResult.stopLoading();
	}

	/**
	 * Verify if the app is in viewing mode
	 * 
	 * @return
	 */
	private boolean isInViewingMode() {
		return webViewResult.getVisibility() == View.VISIBLE;
	}

	
	private void loadUrl(String url) {
		this.webViewResult.loadUrl(url);
	}
	
	private void loadData(String url) {
		// This only records the URL; nothing is loaded into the WebView.
		this.url = url;
	}

	/**
	 * Shows de save button
	 */
	private void showSaveButton() {
		if (buttonSave.getVisibility() != View.VISIBLE) {
			buttonSave.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide the save button
	 */
	private void hideSaveButton() {
		if (buttonSave.getVisibility() != View.GONE) {
			buttonSave.setVisibility(View.GONE);
		}
	}

	/**
	 * Show the no chord page text View
	 */
	private void showNoChordPageText() {
		noChordTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide no chord Page text
	 */
	private void hideNoChordPageText() {
		noChordTextView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Show the stillLoading text
	 */
	private void showStillLoadingText() {
		stillLoadingTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide the stillLoading text
	 */
	private void hideStillLoadingText() {
		stillLoadingTextView.setVisibility(View.GONE);
	}

	/**
	 * Parse the song from an InputStream
	 * 
	 * @param stream
	 * @throws IOException
	 */
	private void parseInputStreamMusic(InputStream stream, String charset) throws IOException {

		// url is the base URI that Jsoup uses to resolve relative links in the page.
		Document doc = Jsoup.parse(stream, charset, url);
		parseMusic(doc);

	}

	/**
	 * Parse the html's string music
	 * 
	 * @param html
	 */
	private void parseStringMusic(String html, String charset) {
		Document doc = Jsoup.parse(html, charset);
		this.parseMusic(doc);
	}

	/**
	 * Reads the music name, artist name and music text from the provider's
	 * page
	 * 
	 * @param doc
	 */
	private void parseMusic(Document doc) {
		// Only these two hosts are mapped; for any other provider the elements from an earlier
		// parse are kept.
		if (providerURL.equals("letras.mus.br")) {
			musicNameElement = doc.getElementById("ai_musica");
			artistNameElement = doc.getElementById("ai_artista");
			searchElement = doc.getElementById("ct_cifra");
		} else if (providerURL.equals("letras.com.br")) {
			musicNameElement = doc.getElementById("songtitle");
			artistNameElement = doc.getElementById("artistname");
			searchElement = doc.getElementById("core");
		}

		if (searchElement != null) {
			searchElement.text();
		}

		// A missing element only shows an error toast; any fields found are still copied below.
		if (musicNameElement == null || artistNameElement == null
				|| searchElement == null) {
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					Toast.makeText(
							WebViewResultActivity.this,
							WebViewResultActivity.this
									.getString(R.string.musicGettingError),
							Toast.LENGTH_LONG).show();
				}
			});

		}

		if (musicNameElement != null) {
			musicName = musicNameElement.text().trim();
		}

		if (artistNameElement != null) {
			artistName = artistNameElement.text().trim();
		}

		if (searchElement != null) {
			music = searchElement.text();
		}

	}

	/**
	 * Starts the task that handles the save of the current page's music
	 * 
	 * @param view
	 */
	public void saveMusic(View view) {

		hideSaveButton();

		progressDialog = ProgressDialog.show(this,
				this.getText(R.string.procressing),
				this.getString(R.string.musicGetting), true, true);
		new SaveMusicFromInternetSearchTask().execute();
	}

	/**
	 * Execute a java script to get the HTML data
	 */
	private void copyHtmlFromUrl() {
		// The page HTML is sent back through the JavaScript object named HTMLOUT, registered in
		// onCreate, whose showHTML receives it.
		webViewResult
				.loadUrl("javascript:"
						+ "window.HTMLOUT.showHTML('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	}

	/**
	 * Checks if the page being loaded belongs to the provider
	 * 
	 * @param url
	 */
	public void beforeUrlStart(String url) {


		if (url.contains("http://www." + providerURL)) {
			isURLPartner = true;
			this.url = url;
		} else {

			isURLPartner = false;
		}

		if (isURLPartner) {
			this.showStillLoadingText();
		}
	}

	/**
	 * Get the html result from the java string execution
	 * 
	 * @param html
	 */
	@JavascriptInterface
	public void showHTML(String html) {
		// This can run off the UI thread, so the view changes are posted to the UI thread.
		this.html = html;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				updateSaveButton();

			}
		});

	}

	/**
	 * Update the save buttom visibility
	 */
	private void updateSaveButton() {
		// The still-loading text is hidden once HTML arrives, whichever branch runs.
		if (isURLPartner) {
			hideStillLoadingText();
			if (isChordPage()) {
				showSaveButton();
			} else {
				showNoChordPageText();
			}
		} else {
			hideSaveButton();
			hideNoChordPageText();
			hideStillLoadingText();
		}
	}

	/**
	 * Verify if is the page has the chord indicator's text
	 * 
	 * @return
	 */
	private boolean isChordPage() {
		String stringChordIndicator = Providers
				.getStringChordIndicator(providerURL);

		// html is set by showHTML; if it is still null this throws.
		if (html.contains(stringChordIndicator)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts the html copy to the main thread once the page has finished
	 * loading.
	 * 
	 * @param url
	 */
	public void afterUrlFinished(String url) {
		// The copy goes through the main-looper handler because WebView calls must run on the UI
		// thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				copyHtmlFromUrl();

			}
		});
	}
	
	/**
	 * Click on the back button and try to go back in the WebView context.
	 */
	private boolean onClickBackButton() {
		if (webViewResult.canGoBack()) {
			webViewResult.goBack();
			return true;
		} else {
			this.finish();
			return false;
		}
	}

	/**
	 * Override the back button behavior
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Repeat presses are ignored, so holding Back does not step back through several pages.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Overlays are cleared only when the WebView went back; if the activity finishes, the
			// default key handling also runs.
			if (onClickBackButton()) {
				hideNoChordPageText();
				hideSaveButton();
				hideStillLoadingText();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * The WebView Client for the search
	 * 
	 * 
	 */
	private class SearchWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Any link outside Google and the provider is blocked from loading.
			boolean result = true;

			if (url.contains("www.google.com")
					|| url.contains(providerURL)) {
				result = false;
				if (url.contains(providerURL)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							progressDialog = ProgressDialog.show(
									WebViewResultActivity.this,
									WebViewResultActivity.this
											.getText(R.string.procressing),
									WebViewResultActivity.this
											.getString(R.string.musicGetting),
									true, true);

						}
					});
					// For simplified versions the URL is only recorded and the load is cancelled,
					// so the progress dialog shown above is closed again.
					if (isSimplifiedMusicVersion()) {
						progressDialog.dismiss();
						loadData(url);
						result = true;
					}
				}
			}

			return result;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			WebViewResultActivity.this.afterUrlFinished(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			WebViewResultActivity.this.beforeUrlStart(url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			System.out.println("teste");
		}

	}

	// --------------Inner Class-----------------//
	class OnSearchClickListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				WebViewResultActivity.this.onClickSearch(v);
				result = true;
			}

			return result;
		}

	}

	class OnAutoTextSelected implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView selectedTextView = (TextView) view;
			query = selectedTextView.getText().toString();
			WebViewResultActivity.this.onClickSearch(view);

		}

	}

	class SaveMusicFromInternetSearchTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {

			// The simplified version skips parsing and shows the duplicate-music alert directly.
			if (!WebViewResultActivity.this.isSimplifiedMusicVersion()) {
				WebViewResultActivity.this.parseStringMusic(html,
						Providers
								.getCharset(
										WebViewResultActivity.this.providerURL));
			}

			// Whether parsing worked or not, this always shows the duplicated-music message.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							WebViewResultActivity.this);
					builder.setMessage(WebViewResultActivity.this
							.getString(R.string.duplicatedMusic));
					builder.setCancelable(true).setPositiveButton(
							WebViewResultActivity.this.getString(R.string.ok),
							null);

					builder.show();

				}
			});

			return null;
		}
	}

	/**
	 * A search from this screen just closes it and goes back to the caller.
	 */
	protected void search() {
		this.finish();

	}

}
