/*
 * Base activity for saving a fetched or typed song. saveMusic removes apostrophes from artist,
 * name and provider, then builds a row with font size and scroll speed, using the user's
 * preferences when either is null. The row is inserted through statusData only when
 * verifyIfMusicExists finds no match. The new id is the latest id plus one; when open is true, any
 * progress dialog is dismissed and ShowMusicActivity is started for that id.
 */
package brasil.leonardo.letras.library.activity;

import android.content.ContentValues;
import android.content.Intent;

import brasil.leonardo.letras.library.entity.Providers;

public abstract class SaveMusicActivity extends MusicActivity {

	public boolean saveMusic( String artist, String name, String url, String provider, String music, boolean open, Float fontSize, Integer scroolVelocity) {
		// If we have apostrofe, replace with blank
		artist = replaceApostrophe(artist);
		name = replaceApostrophe(name);
		provider = replaceApostrophe(provider);
		ContentValues arguments = new ContentValues();
		arguments.put("artist", artist);
		arguments.put("music_name", name);
		arguments.put("provider",
				Providers.getProviderText(provider));
		arguments.put("url", url);
		if(fontSize != null) {
			arguments.put("font_size", fontSize);
		}else {
			arguments.put("font_size", getPreferenceFontSize());
		}
		if(scroolVelocity != null) {
			arguments.put("scroll_velocity", scroolVelocity);
		}else {
			arguments.put("scroll_velocity", getPreferedVelocityScroll());
		}

		// The existence check runs before the music text and _id are added, so it matches on
		// metadata alone; the method returns false for a duplicate.
		if (statusData.verifyIfMusicExists(arguments) == false) {
			Long id = statusData.getLatestMusicId() + 1L;
			arguments.put("music", music);
			arguments.put("_id", id);
			statusData.insertOrIgnoreMusic(arguments);
			if (open) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				openMusic(id);
			}
			return true;
		}
		return false;
	}

	private String replaceApostrophe(String text) {
		if (text.contains("'")) {
			text = text.replaceAll("'", "");
		}
		return text;
	}
	
	/**
	 * Open music activity
	 */
	protected void openMusic(Long idMusic) {
		Intent intent = new Intent(this, ShowMusicActivity.class);
		intent.putExtra("idMusic", idMusic);
		startActivity(intent);
	}
}
