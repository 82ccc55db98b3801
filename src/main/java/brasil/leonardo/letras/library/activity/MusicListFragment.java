package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.interfaces.MusicFragmentListenerInterface;
import brasil.leonardo.letras.library.adapter.ResultAdapter;
import brasil.leonardo.letras.library.animation.Animations;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import brasil.leonardo.letras.library.db.StatusData;
import brasil.leonardo.letras.library.util.SnackBarUtil;
import brasil.leonardo.letras.library.util.ToastUtil;

public class MusicListFragment extends Fragment {

	/* Ordens das listas */
	public static final int ORDER_MUSIC_NAME_ASC = 0;
	public static final int ORDER_MUSIC_NAME_DESC = 1;

	/** Vetor de mapeamento das consultas. */
	static final String[] FROM = { "music_name", "artist" };

	/* Campos na tela de musicas */
	static final int[] TO = { R.id.itemRowMusic, R.id.itemRowProviderMusic };

	/* Gerenciamento de dados */
	private StatusData statusData;

	/* Guarda parentItem quando do ciclo de vida */
	private String parentItem;
	/* Guarda itemParentName quando da criacao da tela de detalhes */
	private String itemParentName;
	/* id da musica */
	private Long idMusic;

	/* Aplicacao */
	private RepertorioCifrasApplication repertorioApplication;

	/* Objeto Cursor */
	private Cursor cursor;

	private AbsListView atualView;
	private ListView listView;

	private ViewSwitcher switcher;

	private GridView gv;
	private ImageView buttonChangeView;

	private LinearLayout listViewLinearLayout;

	/** Criacao do fragment */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inst) {
		return inflater.inflate(R.layout.listmusic, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		repertorioApplication = (RepertorioCifrasApplication) getActivity().getApplication();

		// Recupera o gerenciador de dados
		this.statusData = repertorioApplication.getStatusData();

		// Pega o parentItem selecionado
		Bundle extras = getArguments();
		if (extras != null) {
			this.parentItem = extras.getString("parentItem");
		}

		// Cria o switcher
		this.switcher = getActivity().findViewById(R.id.switcherListMusic);

		// Cria os adaptadores de acordo com a lista
		this.adapterList = new ResultAdapter(getActivity(), R.layout.rowmusic, cursor, FROM, TO);
		this.adapterGrid = new ResultAdapter(getActivity(), R.layout.rowgridmusic, cursor, FROM, TO);

		/* Cria a ListView */
		createListView();
		/* Cria a GridView */
		createGridView();
		/* Define a View atual */
		selectViewGroup();

		// Starts ascending; onResume then loads the content with this order.
		this.atualOrder = ORDER_MUSIC_NAME_ASC;

		listViewLinearLayout = getActivity().findViewById(R.id.listMusicLinearLayout);

		categoryFragment = (CategoryFragment) getFragmentManager().findFragmentById(R.id.flistCategory);

		noMusicMessage = getActivity().findViewById(R.id.noMusicMessage);

		checkAdd();

		((MainActivity) getActivity()).initializeSimpleToolBar();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: 
			getActivity().finish();
		}
		return true;
	}

	/**
	 * Inicia o anuncio da activity
	 */
	private void checkAdd(){
		((MainActivity) getActivity()).startAdd();
	}
	
	/**
	 * Cria o gridView
	 */
	private void createGridView() {
		// Define o gridview
		this.gv = getActivity().findViewById(R.id.gridViewListMusic);

		// Adiciona o listener
		gv.setOnItemClickListener(new OnMusicClickItem());

		// Adiciona o listener
		gv.setOnItemLongClickListener(new MusicOnItemLongClickListener());

		// Seta o adapter
		gv.setAdapter(this.adapterGrid);
	}

	/**
	 * Cria o listView
	 */
	private void createListView() {
		// Define o objeto
		this.listView = getActivity().findViewById(R.id.listViewListMusic);

		// Adiciona o listener
		this.listView.setOnItemClickListener(new OnMusicClickItem());

		// Adiciona o listener
		this.listView.setOnItemLongClickListener(new MusicOnItemLongClickListener());

		// Seta o adapter
		this.listView.setAdapter(this.adapterList);
	}

	/**
	 * Chamada ao pressionar o botao de mudanca de view
	 * 
	 * @param view
	 */
	public void onChangeView(View view) {
		int listType = 0;

		// Verifica o tipo de view atual
		if (atualView instanceof ListView) {
			// Troca para gridview
			this.atualView = this.gv;
			listType = RepertorioCifrasApplication.TYPE_GRID;

			// Atualiza os adapters
			updateAdapter();

			// Troca visualizacao
			this.switcher.showNext();
		} else {
			// Troca para listview
			this.atualView = this.listView;
			listType = RepertorioCifrasApplication.TYPE_LIST;

			// Atualiza os adapters
			updateAdapter();

			this.switcher.showPrevious();
		}

		// Salva o tipo de view selecionado
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication())
				.edit();
		// The chosen layout is saved as TYPE_GRID or TYPE_LIST under "listTypePreference";
		// selectViewGroup does not read it and always starts with the list.
		editor.putInt("listTypePreference", listType);
		editor.commit();
	}

	/**
	 * Metodo que seleciona a view atual
	 */
	private void selectViewGroup() {
		this.atualView = this.listView;
	}

	/**
	 * Atualiza a exibicao da listview ou gridview de acordo com a view atual
	 */
	private void updateAdapter() {
		// Both adapters get the new cursor: changeCursor closes the old one, which the other
		// adapter would still hold.
		// Atualiza adapter da listView
		if (adapterList != null) {
			adapterList.changeCursor(cursor);
			adapterList.notifyDataSetChanged();
		}

		// Atualiza adapter da gridView
		if (adapterGrid != null) {
			adapterGrid.changeCursor(cursor);
			adapterGrid.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads with the stored order so changes made in activities started from
		// here become visible.
		updateContent(this.parentItem, this.atualOrder);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapters closed every earlier cursor when it was replaced; the last one is closed here.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Metodo que exibe um objeto musica com base no id passado
	 * 
	 * @param id
	 */
	public void openMusic(long id) {
		// Intent para chamada do show
		Intent intent;

		intent = new Intent(getActivity(), ShowMusicActivity.class);

		// Passa objeto Music
		intent.putExtra("idMusic", id);

		// Passando lista de Musicas
		intent.putExtra("listMusic", arrayIds);

		startActivityForResult(intent, 0);
	}

	/**
	 * Reodena lista
	 * 
	 * @param arrayIds
	 */
	public void reorderList(long[] arrayIds) {
		// Atualiza o array
		this.arrayIds = arrayIds;

		// Atualiza lista de usuario
		long userListId = statusData.getUserListIdByListName(this.parentItem);
		statusData.updateListUser(userListId, this.arrayIds);

		// itemParentName, not parentItem, is passed so the reload uses the name last given to
		// updateContent; the null order keeps atualOrder unchanged.
		updateContent(this.itemParentName, null);
	}

	/**
	 * Recupera as musicas do banco de dados e exibe na tela
	 * 
	 * @param parentItem
	 * @param order
	 */
	public void updateContent(String parentItem, Integer order) {
		this.itemParentName = parentItem;

		boolean asc = true;

		// Sem ordem informada, usa ordenacao ascendente
		if (order != null) {
			// Verifica ordenacao escolhida
			if (order == ORDER_MUSIC_NAME_DESC) {
				this.atualOrder = MusicListFragment.ORDER_MUSIC_NAME_DESC;
				asc = false;
			} else {
				this.atualOrder = MusicListFragment.ORDER_MUSIC_NAME_ASC;
				asc = true;
			}
		}

		// With no parent item, artist mode shows every song, while user-list mode gets an empty
		// cursor with the music columns so the adapters still bind without a query.
		if (parentItem == null) {
			// Nenhum item selecionado
			this.parentItem = null;

			// Verifica se o modo de view eh de artistas
			if (((BaseActivity) getActivity()).isMainViewArtistList()) {
				// Todas as musicas
				this.cursor = statusData.getAllMusic(asc);
			} else { // Modo de lista
				this.cursor = new MatrixCursor(StatusData.DB_MUSIC_NAME_IDENTIFIER_COLUMNS);
			}
		} else {
			// Atualiza o parentItem
			this.parentItem = parentItem;

			// Verifica se o modo de view eh de artistas
			if (((BaseActivity) getActivity()).isMainViewArtistList()) {
				// Todas as musicas do artista selecionado
				this.cursor = statusData.getAllMusicByArtist(parentItem, asc);
			} else if (((BaseActivity) getActivity()).isMainViewUserList()) { // Modo de lista
				// Atualiza o cursor
				this.cursor = statusData.getAllMusicByListName(this.parentItem);
			} else {
				// Any view mode other than artist list or user list with a parent item set is
				// treated as an error and throws.
				throw new NullPointerException();
			}
		}

		// Se a message estiver aberta, fecha-a
		noMusicMessage.setVisibility(View.GONE);

		if (cursor != null) {
			// Modo de visualizacao de artistas
			if (((BaseActivity) getActivity()).isMainViewArtistList()) {
				// Only the local parameter is replaced by the "all" label for the title; the field
				// parentItem stays null.
				if (parentItem == null) {
					parentItem = getString(R.string.all);
				}

				// Atualiza o titulo da toolbar
				((MainActivity) getActivity()).setSimpleToolBarTitle(parentItem);
			} else { // Modo de visualizacao por listas de usuario
				if (parentItem == null) {
					// Mensagem de nenhuma lista selecionada
					noMusicMessage.setText(R.string.noListMessage);

					noMusicMessage.setVisibility(View.VISIBLE);
				} else if (((BaseActivity) getActivity()).isMainViewUserList()) {
					// Atualiza o titulo da toolbar
					if (parentItem != null)
						((MainActivity) getActivity()).setSimpleToolBarTitle(parentItem);

					// Verifica se a lista contem musicas
					if (cursor.getCount() == 0) {
						noMusicMessage.setText(R.string.noMusicMessage);

						noMusicMessage.setVisibility(View.VISIBLE);
					} else {
						// Remove a mensagem
						noMusicMessage.setVisibility(View.GONE);
					}
				}

			}

			// Atualiza o array de ids
			updateListMusicId();

			// Atualiza os adapter
			updateAdapter();

		}
	}

	/**
	 * Atualiza a lista de ids das musicas
	 */
	private void updateListMusicId() {
		// The array is sized from the cursor before the null check, so a null cursor fails here;
		// updateContent only calls this when the cursor is non-null. Column 0 of every cursor is
		// read as the music id, and arrayIds[i] matches adapter position i.
		arrayIds = new long[cursor.getCount()];

		if (cursor != null) {
			int cont = 0;

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				this.arrayIds[cont] = cursor.getLong(0);

				// Move para o proximo
				cursor.moveToNext();

				// Incrementa o contador
				cont++;
			}
		}
	}

	// Declaracao da classe para o listener do botao de ordenar
	class OnButtonOrderListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			onButtonOrder(view);
		}
	}

	/** Funcao do click do botao de ordenar. */
	public void onButtonOrder(View view) {
		CharSequence[] items = { getString(R.string.orderAsc), getString(R.string.orderDesc) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(getString(R.string.orderby));

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				CharSequence choosen = items[item];

				// Define pelo nome da musica ascendente
				if (choosen.toString().equals(getString(R.string.orderAsc))) {
					// Atualiza o cursor
					updateContent(parentItem, ORDER_MUSIC_NAME_ASC);

					// Define orderm
					atualOrder = ORDER_MUSIC_NAME_ASC;

					// Inicializa o fader.
					doOrderAnimation();
				} else if (choosen.toString().equals(getString(R.string.orderDesc))) { // Define pelo
																						// nome
																						// da musica
																						// descendente
					// Atualiza o cursor
					updateContent(parentItem, ORDER_MUSIC_NAME_DESC);

					// Define orderm
					atualOrder = ORDER_MUSIC_NAME_DESC;

					// Inicializa o fader
					doOrderAnimation();
				}
			}
		});
		AlertDialog alerta = builder.create();
		alerta.show();

	}

	class OnMusicClickItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// Click positions index arrayIds, so arrayIds must be rebuilt by updateListMusicId
			// whenever the adapter's cursor changes, or a click opens the wrong song.
			openMusic(arrayIds[position]);
		}
	}

	/* Listener generico */
	public void onButtonOrderListUp(int position) {
	}

	/** Classe para a escolha das opcoes para uma musica. */
	class MusicOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private long id;
		private int pos;

		@Override
		public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long longId) {
			this.pos = position;
			// Position and id are saved when the menu opens, and the dialog callbacks use these
			// saved values when an option is picked.
			this.id = arrayIds[position];

			// Itens para o modo de visualizacao de artistas
			final CharSequence[] itemsMusicArtist = { getString(R.string.open), getString(R.string.addInList),
					getString(R.string.titleDelete) };

			// Itens para o modo de visualizacao de listas do usuario
			final CharSequence[] itemsMusicUserList = { getString(R.string.open),
					getString(R.string.titleRemoveMusic), getString(R.string.titleUp), getString(R.string.titleDown),
					getString(R.string.titleTop), getString(R.string.titleBottom) };

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(getString(R.string.optionChoose));

			// Verifica o modo da visualizacao
			if (((BaseActivity) getActivity()).isMainViewArtistList()) {
				// Itens para o modo de visualizacao de artistas
				builder.setItems(itemsMusicArtist, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int choosenItem) {
						// The choice is matched by its displayed text rather than by index, so
						// each option string must be distinct from the others.
						CharSequence choosen = itemsMusicArtist[choosenItem];

						// Visualizar o guitarchord
						if (choosen.toString().equals(getString(R.string.open))) {
							openMusic(id);
						} else if (choosen.toString().equals(getString(R.string.titleDelete))) { // Excluir
							delete(id);
						} else if (choosen.toString().equals(getString(R.string.addInList))) { // Adicionar
																								// musica
							addInList(id);
						}
					}
				});
			} else if (((BaseActivity) getActivity()).isMainViewUserList()) {

				// Itens para o modo de visualizacao de listas do usuario
				builder.setItems(itemsMusicUserList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int choosenItem) {
						CharSequence choosen = itemsMusicUserList[choosenItem];

						// Visualizar o guitarchord
						if (choosen.toString().equals(getString(R.string.open))) {
							openMusic(id);
						} else if (choosen.toString().equals(getString(R.string.titleRemoveMusic))) { // Excluir
							delete(id);
						} else if (choosen.toString().equals(getString(R.string.titleUp))) { // Up
							upMusicInUserList(pos);
						} else if (choosen.toString().equals(getString(R.string.titleDown))) { // Down
							downMusicInUserList(pos);
						} else if (choosen.toString().equals(getString(R.string.titleTop))) { // Top
							toTopMusicInuserList(pos);
						} else if (choosen.toString().equals(getString(R.string.titleBottom))) { // Rodape
							toBottomMusicInuserList(pos);
						}
					}
				});
			}
			AlertDialog alerta = builder.create();
			alerta.show();

			return true;
		}
	}

	/* Excluir musica */
	protected void delete(long id) {
		// Identificador da musica
		this.idMusic = id;

		String strMessage = "";

		// Define a mensagem de acordo com a view
		if (((BaseActivity) getActivity()).isMainViewArtistList()) {
			strMessage = getActivity().getString(R.string.messageExclude);
		} else if (((BaseActivity) getActivity()).isMainViewUserList()) {
			strMessage = getActivity().getString(R.string.messageRemoveMusic);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(strMessage).setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Exclui a msica
						deleteMusic();

						((MusicFragmentListenerInterface) getActivity()).refreshOnDelete();

						// Mensagem de confirmacao
						SnackBarUtil.showBasicSnack(getActivity(), listView,
								getString(R.string.operationSucess));
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Define
						idMusic = null;

						// Cancela a operacao
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void deleteMusic() {
		// Ids that are null or not positive skip the database call, but the content is still
		// reloaded below.
		if (this.idMusic != null && this.idMusic > 0) {
			// In artist mode the song itself is deleted; in user-list mode only its link to the
			// current list is removed.
			if (((BaseActivity) getActivity()).isMainViewArtistList()) {
				statusData.deleteMusic(this.idMusic);
			} else {
				// Recupera o id da lista
				long userListId = statusData.getUserListIdByListName(this.parentItem);

				// Remove musica da lista
				statusData.deleteMusicFromList(userListId, this.idMusic);
			}
		}

		// Atualiza conteudo
		updateContent(this.parentItem, this.atualOrder);
	}

	/**
	 * Metodo que executa a animacao de fade na lista apos a ordenacao.
	 */
	private void doOrderAnimation() {
		// Seleciona a view
		View view = this.listView;

		// Animacao
		Animation animation = null;

		int duration = 500;
		// Only the list view is faded, even when the grid is the view on screen.
		animation = Animations.getAnimation(view, duration, android.R.anim.fade_in, 0, false, false);

		view.startAnimation(animation);
	}

	/**
	 * Metodo que retorna a ordem atual
	 * 
	 * @return the atualOrder
	 */
	public int getAtualOrder() {
		return this.atualOrder;
	}

	/**
	 * Reproduz lista de musica
	 */
	protected void playList() {
		// Verifica se a lista nao eh vazia
		if (arrayIds.length > 0) {
			// Intent
			Intent myIntent = new Intent(getActivity(), PlayListMusicActivity.class);

			// Passando lista de Musicas
			myIntent.putExtra("listMusic", arrayIds);

			// Chama activity para executar itens
			startActivity(myIntent);
		} else {// Lista vazia
			ToastUtil.makeText(getActivity(), R.string.messageListempty, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Permite tocar e escutar uma lista de musicas.
	 */
	protected void playAndListenList() {
		// Each song's audio path is looked up in list order, so audioFilePaths[i] belongs to
		// arrayIds[i].
		if (arrayIds.length > 0) {
			// Caminhos para executa-las
			String[] audioFilePaths = new String[arrayIds.length];

			for (int i = 0; i < arrayIds.length; i++) {
				// Recupera o caminho para execucao
				audioFilePaths[i] = statusData.getAudioFilePathByMusicId(arrayIds[i]);
			}

			// Intent
			Intent myIntent = new Intent(getActivity(), PlayListMusicActivity.class);

			// Passando lista de Musicas
			myIntent.putExtra("listMusic", arrayIds);

			// Passando caminhos das musicas
			myIntent.putExtra("audioFilePaths", audioFilePaths);

			// Chama activity para executar itens
			startActivity(myIntent);
		} else {// Lista vazia
			ToastUtil.makeText(getActivity(), R.string.messageListempty, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Abre a tela para ordenar a lista
	 */
	public void orderList() {
		// The order screen opens only when the list has at least one song.
		if (this.arrayIds != null) {
			// Activity para usar arrastar opcoes
			if (arrayIds.length != 0) {
				Intent orderList = new Intent(getActivity(), OrderListActivity.class);

				// Passando lista de Musicas
				orderList.putExtra("arrayIds", this.arrayIds);

				startActivityForResult(orderList, 0);
			}
		}
	}

	/**
	 * Abre a tela para adicionar musicas na lista atual
	 */
	public void addSongs() {
		Intent chooseSongs = new Intent(getActivity(), ChooseSongsActivity.class);

		// Recupera id da lista
		long userListId = statusData.getUserListIdByListName(parentItem);

		// A list id of -1 or lower means no list matches parentItem, and then the chooser is not
		// opened.
		if (userListId > -1) {
			chooseSongs.putExtra("listId", userListId);
			chooseSongs.putExtra("listName", parentItem);

			startActivityForResult(chooseSongs, 0);
		}
	}

	/**
	 * Desce uma musica na lista
	 * 
	 * @param position
	 */
	protected void downMusicInUserList(int position) {
		// Lista
		long[] list = arrayIds.clone();

		// The last position cannot move down; for it nothing is written and the list is not
		// reloaded.
		if (position < list.length - 1) {
			// Armazena auxiliar para realizar a troca
			long aux;

			// Recupera id da lista
			long userListId = statusData.getUserListIdByListName(parentItem);

			// Realiza troca
			aux = list[position];
			list[position] = list[position + 1];
			list[position + 1] = aux;

			// Atualiza banco de dados com a nova lista
			statusData.updateListUser(userListId, list);

			updateContent(itemParentName, null);
		}
	}

	/**
	 * Sobe uma musica na visualizacao por listas
	 * 
	 * @param position
	 */
	protected void upMusicInUserList(int position) {
		// Verifica se deve ser executada a operacao
		if (position > 0) {
			// Lista
			long[] list = arrayIds.clone();

			// Recupera id da lista
			long userListId = statusData.getUserListIdByListName(parentItem);

			// Realiza troca
			long aux = list[position];
			list[position] = list[position - 1];
			list[position - 1] = aux;

			// Atualiza banco de dados com a nova lista
			statusData.updateListUser(userListId, list);

			updateContent(itemParentName, null);
		}
	}

	// Chamado do listener dos items do menu
	protected void addInList(long idMusic) {
		// Inclusao de musica na lista
		((BaseActivity) getActivity()).addInList(listView, idMusic);
	}

	/**
	 * Move uma musica para o topo da lista
	 * 
	 * @param position
	 */
	protected void toTopMusicInuserList(int position) {
		// Lista atual
		long[] listOrigin = arrayIds;
		// The clicked id goes to slot 0 and the rest keep their relative order from slot 1.
		// Example: ids {7, 8, 9} with position 2 give {9, 7, 8}.
		long[] listDestination = new long[listOrigin.length];

		// Realiza troca
		listDestination[0] = listOrigin[position];

		int posDestination = 1;
		for (int i = 0; i < arrayIds.length; i++) {
			// Insere elemento que nao seja o clicado
			if (i != position) {
				listDestination[posDestination] = listOrigin[i];

				// Define a proxima posicao a ser atualizada
				posDestination++;
			}
		}

		// Recupera id da lista
		long userListId = statusData.getUserListIdByListName(parentItem);

		// Atualiza banco de dados com a nova lista
		statusData.updateListUser(userListId, listDestination);

		updateContent(itemParentName, null);
	}

	/**
	 * Move uma musica para o final da lista
	 * 
	 * @param position
	 */
	protected void toBottomMusicInuserList(int position) {
		// Lista
		long[] listDestination = new long[arrayIds.length];

		int posDestination = 0;
		for (int i = 0; i < arrayIds.length; i++) {
			// Insere o elemento nao clicado
			if (i != position) {
				listDestination[posDestination] = arrayIds[i];

				// Define a proxima posicao a ser atualizada
				posDestination++;
			}
		}

		// posDestination aponta para a ultima posicao
		listDestination[posDestination] = arrayIds[position];

		// Recupera id da lista
		long userListId = statusData.getUserListIdByListName(parentItem);

		// Atualiza banco de dados com a nova lista
		statusData.updateListUser(userListId, listDestination);

		updateContent(itemParentName, null);
	}

	public void setArtistExcluded() {
		this.parentItem = null;
	}

	private ResultAdapter adapterGrid;
	private ResultAdapter adapterList; // Adapter

	/**
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Musicas adicionadas na lista
		if (resultCode == BaseActivity.RESULT_CODE_ADD_SONGS_LIST) {
			ToastUtil.makeText(getActivity(), getString(R.string.messageAddMusicsInListSucess), Toast.LENGTH_SHORT);

		}

	}

	/* Lista de musicas */
	private long[] arrayIds;

	/* flag que determina a ordem */
	private int atualOrder;

	/* Fragmento de categoria */
	private CategoryFragment categoryFragment;

	/* objeto de mensagem */
	private TextView noMusicMessage;
}
