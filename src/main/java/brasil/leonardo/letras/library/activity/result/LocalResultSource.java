/*
 * Serves results from the local database instead of the web. The artist map is filled from stored
 * artists, and both searches read a cursor into the inherited results list, then post it to the
 * activity, cast to ResultListener, on the UI thread. The queries run on the calling thread with
 * no AsyncTask. The save and artist-music calls do nothing, and no resource arrays are offered.
 */
package brasil.leonardo.letras.library.activity.result;

import android.database.Cursor;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.BaseActivity;

import java.util.ArrayList;

public class LocalResultSource extends ResultSource {

	public LocalResultSource(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected void initializeArtistList() {
		// Every stored artist is put in the inherited map with an empty value, and the name is
		// read from column 1.
		Cursor c = statusData.getAllArtist();
		c.moveToFirst();
		// Counts from 1 up to the row count. An empty cursor skips the loop, so the result of
		// moveToFirst never has to be checked.
		for (int i = 1; i < c.getCount() + 1; i++) {
			c.getInt(0);
			String artista = c.getString(1);
			listaArtistas.put(artista, "");
			c.moveToNext();
		}
		c.close();
	}

	@Override
	public void executeSearch(String type, String value) {
		initializeArtistList();
		results = new ArrayList<brasil.leonardo.letras.library.entity.Result>();

		Cursor c = statusData.getMusicOrArtistBySearchMusicName(value);

		c.moveToFirst();
		for (int i = 1; i < c.getCount() + 1; i++) {
			// The result URL holds the row id as text, for example "7", and the title joins
			// columns 1 and 2 with " - ".
			brasil.leonardo.letras.library.entity.Result result = new brasil.leonardo.letras.library.entity.Result(String.valueOf(c.getLong(0)), c.getString(1) + " - " + c.getString(2), null, null);
			results.add(result);
			c.moveToNext();
		}
		c.close();

		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				((ResultListener) getActivity()).changeResultList(results);
			}
		});

	}

	@Override
	public void executeArtistMusicSearch(String artist) {
		initializeArtistList();
		results = new ArrayList<brasil.leonardo.letras.library.entity.Result>();

		Cursor c = statusData.getAllMusicByArtist(artist, true);

		c.moveToFirst();
		for (int i = 1; i < c.getCount() + 1; i++) {
			// Here the title is column 1 alone; the id is again stored as text in the URL slot.
			brasil.leonardo.letras.library.entity.Result result = new brasil.leonardo.letras.library.entity.Result(String.valueOf(c.getLong(0)), c.getString(1), null, null);
			results.add(result);
			c.moveToNext();
		}
		c.close();
		
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				((ResultListener) getActivity()).changeMusicList(results);
			}
		});
		
	}

	@Override
	public void executeGetMusicFromArtist(String artist) {
	}

	@Override
	public void executeSaveMusicFromInternet(String title, String artist,
			boolean internet) {
	}

	@Override
	public int[] getResources() {
		// Returns null, not an empty array.
		return null;
	}

	@Override
	public String getSourceLabel() {
		return getActivity().getString(R.string.titleLocal);
	}

}
