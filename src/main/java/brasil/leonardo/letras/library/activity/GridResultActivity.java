package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.result.ResultListener;
import brasil.leonardo.letras.library.activity.result.ResultSource;
import brasil.leonardo.letras.library.adapter.ResultAdapter;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.entity.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Classe que exibe uma List com os resultados.
 */
public class GridResultActivity extends SaveMusicActivity implements ResultListener {
	protected LinearLayout idSearchComponent;
	protected TextView source;
	protected Button buttonChangeResult;

	static final String COLUMN_ID = "_id";
	static final String COLUMN_URL = "url";
	static final String COLUMN_TEXT = "_text";
	protected String columnNames[] = { COLUMN_ID, COLUMN_TEXT };
	static final String[] FROM = { COLUMN_TEXT };
	static final int[] TO = { R.id.resultText };
	public static final int NUMBER_INSERTS = 1000;

	public static final int GENERIC_SEARCH = 1;
	public static final int ARTIST_SEARCH = 2;
	public static final int ALPHABETICAL_SEARCH = 3;

	protected ResultAdapter adapter;
	protected ListView listResult;
	protected AutoCompleteTextView searchText;
	protected MatrixCursor cursor;
	private int searchType;
	protected Filter mFilter;

	protected List<Result> itens;
	protected List<Result> musicItens;

	protected ResultSource resultSource;

	protected String query;
	protected String letter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridresult);

		// A missing "searchType" extra defaults to GENERIC_SEARCH.
		searchType = getIntent().getIntExtra("searchType", GENERIC_SEARCH);
		idSearchComponent = findViewById(R.id.idSearchComponent);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); // Improve
																		// the
																		// image
		provider = getProvider();
		resultSource = getResultSource(provider);

		// Lista
		initializeItens();
		// The columns are _id and _text. FROM and TO bind only _text to R.id.resultText, so each
		// row shows just the title.
		cursor = new MatrixCursor(columnNames);
		// Managed cursors follow the activity lifecycle. Every cursor that replaces this one is
		// registered the same way.
		startManagingCursor(cursor);

		listResult = findViewById(R.id.listResult);
		listResult.setClickable(true);
		listResult.setLongClickable(true);
		listResult.setItemsCanFocus(true);
		listResult.setOnItemClickListener(new GridListener());

		adapter = new ResultAdapter(this, R.layout.row, cursor, FROM, TO);
		// Se tiver listResult, se não tiver, não tem aonde colocar.
		listResult.setAdapter(adapter);

		// Quando está na versão alphabetical_search, não são necessários estes
		// componentes.
		if (searchType == ALPHABETICAL_SEARCH) {
			letter = getIntent().getStringExtra("letter");
			idSearchComponent.setVisibility(LinearLayout.GONE);
			TextView alphabeticSearchLabel = findViewById(R.id.alphabeticSearchLabel);
			alphabeticSearchLabel.setVisibility(LinearLayout.VISIBLE);
		} else {
			// Não é alphabetical_search.

			// se tiver searchText, se não tiver, não tem aonde colocar.
			searchText = findViewById(R.id.searchText);
			searchText.setOnItemClickListener(new OnAutoTextSelected());

			if (searchType == ARTIST_SEARCH) {
				searchText.setHint(getString(R.string.searchArtist));
			} else {
				searchText.setHint(getString(R.string.searchMusicArtist));
			}

			searchText.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						goSearch();
						return true;
					}
					return false;
				}
			});

			searchText.setPressed(false);
		}

		source = findViewById(R.id.sourceLabel);
		buttonChangeResult = findViewById(R.id.buttonChangeResult);
		// Verifica se o dispositivo possui um mecanismo de reconhecimento de voz.
		PackageManager pm = getPackageManager();
		// If no installed activity handles speech recognition, the voice button is hidden so it
		// cannot start an intent nobody answers.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			// Não possui mecanismo de voz, o botão deve ser desativado.
			ImageButton speakBtn = findViewById(R.id.search_voice_btn);
			if (speakBtn != null)
				speakBtn.setVisibility(LinearLayout.GONE);
		}
		
		initializeSimpleToolBar();
	}

	
	/**
	 * Obtem o provider.
	 * 
	 * @return Provider que será usando para realizar a pesquisa.
	 */
	private String getProvider() {
		String provider;
		if (searchType == ALPHABETICAL_SEARCH) {
			provider = getIntent().getStringExtra("provider");
		} else {
			provider = getProviderText();
		}

		return provider;
	}

	/**
	 * Inicializa as listas de itens.
	 */
	private void initializeItens() {
		itens = new ArrayList<Result>();
		musicItens = null;
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (searchType != ALPHABETICAL_SEARCH) {
			buttonChangeResult.setVisibility(LinearLayout.VISIBLE);
		}
		// Only a generic search that already ran is redrawn. The copy is taken before
		// initializeItens swaps in a new empty list, so changeResultList still gets the previous
		// results. If the copy is empty, the "search empty" toast shows again.
		if (searchType == GENERIC_SEARCH && query != null) {
			// Usa uma cópia dos itens atuais.
			List<Result> resultCopy = new ArrayList<Result>(itens);
			initializeItens();
			changeResultList(resultCopy);
		} else if (searchType == ALPHABETICAL_SEARCH) {
			// Busca de artistas pela letra.
			if (musicItens == null) {
				resultSource.executeArtistByInitialLetterSearch(letter);
			} else {
				// Está mostrando as músicas do artista.
				changeList(musicItens);
			}
		} else if (searchType == ARTIST_SEARCH && query != null) {
			// Busca artista
			if (musicItens == null) {
				resultSource.executeArtistSearch(query);
			} else {
				// Já pesquisou as músicas de um artista.
				changeList(musicItens);
			}
		} else if (searchText != null) {
			// Sem nenhuma pesquisa anterior.
			searchText.setFocusable(true);
			searchText.setSelected(true);
			searchText.setPressed(false);
		}
		updateSourceLabel();
	}

	/**
	 * Atualiza o texto da origem da pesquisa.
	 */
	private void updateSourceLabel() {
		// The label is HTML so a source can supply a link. LinkMovementMethod makes that link
		// clickable.
		String message = getString(R.string.providerLabel) + ": " + resultSource.getSourceLabel();
		source.setMovementMethod(LinkMovementMethod.getInstance());
		source.setText(Html.fromHtml(message));
	}

	/**
	 * Obtém a instância adequada a origem.
	 * 
	 * @param provider
	 * @return Instância.
	 */
	private ResultSource getResultSource(String provider) {
		return ResultSource.getResultSource(provider, this);
	}

	/**
	 * Abre o dialógo para selecionar a origem da pesquisa.
	 * 
	 * @param v
	 */
	public void openDialogChangeResultSource(View v) {
		List<String> tempItens = new ArrayList<String>();
		// The Vagalume option is offered only outside generic search. The list built here
		// therefore has two or three entries, and each click is matched by its label text, not its
		// position.
		if (searchType != GENERIC_SEARCH) {
			tempItens.add(getString(R.string.vagalumeName));
		}
		tempItens.add(getString(R.string.clickGratisCifrasName));
		tempItens.add(getString(R.string.titleLocal));
		final CharSequence[] items = tempItens.toArray(new CharSequence[0]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(R.string.titleProvider);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				CharSequence ite = items[item];
				if (ite.toString().equals(getString(R.string.clickGratisCifrasName))) {
					changeResultSource("ClickGratis");
				} else if (ite.toString().equals(getString(R.string.vagalumeName))) {
					changeResultSource("Vagalume");
				} else if (ite.toString().equals(getString(R.string.titleLocal))) {
					// A null name selects local search.
					changeResultSource(null);
				}
			}
		});
		builder.setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Muda a origem para pesquisa.
	 * 
	 * @param newResultSourceName
	 */
	private void changeResultSource(String newResultSourceName) {
		// A null name means local search. The stored "provider" preference is then left unchanged,
		// so only remote choices are saved.
		if (newResultSourceName != null) {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("provider", Providers.getURL(newResultSourceName)).commit();
		}
		provider = newResultSourceName;

		resultSource = getResultSource(provider);

		updateSourceLabel();
		// Switching source drops the old results and empties the list, so the next search starts
		// from a blank screen.
		initializeItens();
		cleanCursor();
	}

	/**
	 * Executa a tarefa de pesquisa.
	 */
	public void executeSearchTask() {
		cleanCursor();
		initializeItens();
		// Local mode is detected from the visible source label. This compare must use the same
		// "label: name" format that updateSourceLabel writes, and Html.fromHtml leaves only plain
		// text to compare against.
		boolean isLocal = source.getText().toString().trim()
				.equals(getString(R.string.providerLabel) + ": " + getString(R.string.titleLocal) );
		// A local search needs no network. Any other source shows a connection alert instead of
		// searching.
		if ( isLocal || isNetworkConnected()) {
			if (searchType == GENERIC_SEARCH) {
				resultSource.executeSearch(getProviderURL(), query);
			} else if (searchType == ARTIST_SEARCH) {
				resultSource.executeArtistSearch(query);
			}
		} else {
			// Não está conectado.
			showOkAlertBuilder(this, getString(R.string.networkConnectionTitle),
					getString(R.string.networkConnectionMessage));
		}
	}

	/**
	 * Pesquisa as músicas de um artista. A string address deve ser o nome do
	 * artista.
	 * 
	 * @param address
	 */
	public void executeArtistMusicSearch(String address) {
		// Only the cursor is cleared. itens still holds the artist list, so the lookup in
		// onClickView keeps working while songs load.
		cleanCursor();
		resultSource.executeArtistMusicSearch(address);
	}

	/**
	 * Deixa o cursor limpo.
	 */
	private void cleanCursor() {
		// A fresh empty cursor replaces the old one instead of emptying it.
		cursor = new MatrixCursor(columnNames);
		startManagingCursor(cursor);
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Método que muda a lista de artistas/bandas.
	 * 
	 * @param result
	 */
	public void changeResultList(final List<Result> result) {
		// An empty or null answer keeps the current itens and list, tells the user, and closes any
		// open progress dialog.
		if (result == null || result.size() == 0) {
			Toast.makeText(this, getString(R.string.messageSearchEmpty), Toast.LENGTH_LONG).show();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}

		itens = result;
		changeList(result);
	}

	/**
	 * Método que muda a lista de músicas de um artista.
	 * 
	 * @param result
	 */
	public void changeMusicList(final List<Result> result) {
		// An empty song list sets musicItens back to null. The next tap on an artist row then runs
		// the artist's song search again, instead of trying to open a song.
		if (result == null || result.size() == 0) {
			musicItens = null;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}

		musicItens = result;
		changeList(musicItens);
	}

	/**
	 * Muda a lista pra mostrar os itens do result.
	 * 
	 * @param result
	 */
	private void changeList(List<Result> result) {
		cursor = new MatrixCursor(columnNames);
		cursor.moveToFirst();

		// Row ids start at 1 and follow list order. For example, three results give _id values 1,
		// 2 and 3.
		int i = 1;
		for (Result item : result) {
			String[] word = { String.valueOf(i), item.getTitle() };
			cursor.addRow(word);
			i++;
		}

		adapter.changeCursor(cursor);
		startManagingCursor(cursor);
		adapter.notifyDataSetChanged();

		// Fecha o progressDialog, se aberto.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// The list is made visible and the soft keyboard is closed once results are in.
		listResult.setVisibility(ListView.VISIBLE);

		if (searchText != null) {
			closeVirtualBoard(searchText);
		}
		
		// Fecha o progressDialog, se aberto.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

	}

	/**
	 * Muda o que deve ser pesquisado e chama o método para a pesquisa.
	 * 
	 * @param query
	 */
	private void realizeSearch(String query) {
		this.query = query;
		executeSearchTask();
	}

	/**
	 * Método que é chamado quando o usuário quer ver a letra completa, ou seja,
	 * abre a URL completa da música.
	 * 
	 * @param v
	 */
	public void onClickView(View v) {

		// Ajustes para poder se obter esta informação do botão.
		LinearLayout rowview = (LinearLayout) v.getParent().getParent();
		TextView textview = (TextView) rowview.getChildAt(0);
		CharSequence chars = textview.getText();

		// Obtendo a url original, das músicas do artista quando listadas.
		String url = null;
		List<Result> viewItens = musicItens != null ? musicItens : itens;
		if (viewItens != null) {
			for (Result result : viewItens) {
				if (result.getTitle().equals(chars)) {
					url = resultSource.getMusicCompleteUrl(result.getUrl().trim());
					break;
				}
			}
		}
		// Mostrando a URL
		if (url != null) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			startActivity(it);
		}
	}

	/**
	 * Salva a música da linha do botão, ou busca as músicas do artista.
	 * 
	 * @param v
	 */
	public void onClickSave(View v) {
		LinearLayout rowview = (LinearLayout) v.getParent().getParent();
		TextView textview = (TextView) rowview.getChildAt(0);
		CharSequence chars = textview.getText();
		// Salvando a música.
		if (searchType == GENERIC_SEARCH) {
			resultSource.executeSaveMusicFromInternet(chars.toString(), null, false);
		} else if (searchType == ARTIST_SEARCH || searchType == ALPHABETICAL_SEARCH) {
			if (musicItens == null) {
				// Não tem a música de um artista baixada.
				resultSource.executeArtistMusicSearch(chars.toString());
			} else {
				// Já possui as músicas de um artista.
				resultSource.executeSaveMusicFromInternet(chars.toString(), null, false);
			}
		}
		// The dialog is cancelable. It is closed by the list change or by the save callbacks.
		progressDialog = ProgressDialog.show(this, getText(R.string.procressing), getString(R.string.musicGetting),
				true, true);
	}

	/**
	 * Pega a query do usuário e executa a tarefa em background que realiza a
	 * busca.
	 * 
	 * @param v
	 */
	public void onClickSearch(View v) {
		goSearch();
	}

	/**
	 * Pesquisa com o texto do Layout e chama a tarefa de pesquisa.
	 */
	public void goSearch() {
		EditText et = findViewById(R.id.searchText);
		query = et.getText().toString();
		executeSearchTask();
	}

	class GridListener implements OnItemClickListener {
		String texto;

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView list = findViewById(R.id.listResult);
			LinearLayout llt = (LinearLayout) view;
			TextView textView = (TextView) llt.getChildAt(0);

			texto = textView.getText().toString();

			CharSequence value = textView.getText();
			List<Result> tempItens = itens;

			if (musicItens != null) {
				tempItens = musicItens;
			}

			if (tempItens != null) {
				for (Result result : tempItens) {
					if (result.getTitle().equals(texto.toString())) {
						break;
					}
				}
			}

			// Obtendo as informações corretas de artistName, musicName.
			if (searchType == ALPHABETICAL_SEARCH || searchType == ARTIST_SEARCH) {
				if (musicItens == null) {
					executeArtistMusicSearch(texto);
					return;
				}
			}

			// Titles are expected in the form "Artist - Music"; the artist ends at the first
			// separator. A title without it gets an empty music name, which no stored song has.
			String[] info = texto.split(" - ", 2);
			artistName = info[0].trim();
			musicName = info.length == 2 ? info[1].trim() : "";

			ContentValues values = new ContentValues();
			values.put("artist", artistName);
			values.put("music_name", musicName);
			values.put("provider", provider);

			long musicId = resultSource.isLocalSearch() ? Long.valueOf(tempItens.get(position).getUrl())
					: statusData.getMusicIdByInformations(artistName, musicName, provider);

			// A musicId of -1 or less means the song is not stored yet. For remote sources it is
			// downloaded first; otherwise the stored id opens ShowMusicActivity.
			if (!resultSource.isLocalSearch() && musicId <= -1) {
				resultSource.executeSaveMusicFromInternet(texto, null, false);
				progressDialog = ProgressDialog.show(GridResultActivity.this, getString(R.string.procressing),
						getString(R.string.musicGetting), true, false);
			} else {
				Intent it = new Intent(GridResultActivity.this, ShowMusicActivity.class);
				it.putExtra("idMusic", musicId);
				startActivityForResult(it, 0);
			}
		}
	}

	class OnAutoTextSelected implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Suggestion rows that are not TextViews are ignored.
			if (view == null || !(view instanceof TextView)) {
				return;
			}
			TextView textview = (TextView) view;
			if (textview == null || textview.getText() == null) {
				return;
			}
			String query = textview.getText().toString();
			realizeSearch(query);
		}
	}

	@Override
	public void afterMusicSavedWhitError(String message) {
		saveMusicMessageAlertBuilder(message);
	}

	@Override
	public void afterMusicSavedWhitSucess(String url) {
	}

	/**
	 * Método que acontece após a música sendo salva com sucesso.
	 * 
	 * @param message
	 */
	@Override
	public void saveMusicMessageToast(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Método que acontece após a música sendo salva com erro.
	 * 
	 * @param message
	 */
	@Override
	public void saveMusicMessageAlertBuilder(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(message);
		builder.setCancelable(true).setPositiveButton(getString(R.string.ok), null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 104 is the request code passed in onVoiceRecogtionStart, so the two must stay equal.
		if (requestCode == 104) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> items = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (items != null && items.size() > 0) {
					// A single recognized phrase is searched at once. Several phrases are offered
					// in a dialog so the user can pick one.
					if (items.size() == 1) {
						// Possui apenas um item
						searchText.setText(items.get(0));
						realizeSearch(items.get(0));
					} else {
						openDialogOnVoiceReturn(items);
					}
				}
			} else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
				Toast.makeText(this, getString(R.string.noResultsTryAgain), Toast.LENGTH_SHORT).show();
			} else {
				// Deu um erro
				Toast.makeText(this, getString(R.string.errorLater), Toast.LENGTH_SHORT).show();
			}
		}
		// Other request codes, such as 0 from ShowMusicActivity, go on to the parent class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Muda o resultado referente a voz reconhecida. Dá conhecer a query que o
	 * usuário quer pesquisar dentro de uma lista.
	 * 
	 * @param result
	 */
	public void openDialogOnVoiceReturn(List<String> result) {
		final CharSequence[] items = result.toArray(new CharSequence[result.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(R.string.whatYouSay);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				CharSequence selected = items[item];
				searchText.setText(selected);
				realizeSearch(selected.toString());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Compara se cada palavra de str está contida em words.
	 * 
	 * @param str
	 *            String
	 * @param words
	 *            Palavras em que cada palavra de str deve estar.
	 * @return Se todas as palavras de str estão em words.
	 */
	public boolean containsWord(String str, String words) {

		// Each space-separated token of str must appear exactly, case included, among the words of
		// words. An empty or all-space str has no tokens and returns true. For example, "a b"
		// against "b c a" is true.
		StringTokenizer st = new StringTokenizer(str, " ");
		List<String> wordsInList = Arrays.asList(words.split(" "));
		while (st.hasMoreTokens()) {
			if (!wordsInList.contains(st.nextToken())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Inicia o processo de reconhecimento da voz. O tipo de voz dependerá do
	 * tipo que nesta Activity.
	 * 
	 * @param v
	 */
	public void onVoiceRecogtionStart(View v) {
		// The free-form model is used, with a prompt that matches the current search type's hint.
		Intent it = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		it.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		if (searchType == ARTIST_SEARCH) {
			it.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.searchArtist));
		} else {
			it.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.searchMusicArtist));
		}

		startActivityForResult(it, 104);
	}
}
