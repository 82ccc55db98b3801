/*
 * Edits a song's artist, title and lyrics, then saves them or leaves without saving. Save checks
 * the fields in order, writes through updateMusic and returns the song id. Back, the home button
 * and the cancel menu item all open a save-or-discard prompt.
 */
package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.util.ClipBoardUtil;
import brasil.leonardo.letras.library.util.SnackBarUtil;
import brasil.leonardo.letras.library.util.StringUtil;
import brasil.leonardo.letras.library.view.LinedEditText;

public class EditMusicActivity extends MusicActivity {
	
	

	private LinedEditText editTextMusic;
	private EditText artistNameView;
	private EditText musicNameView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmusic);

		initializeSimpleToolBar();

		artistNameView = findViewById(R.id.artistName);
		musicNameView = findViewById(R.id.musicName);
		editTextMusic = findViewById(R.id.editTextMusic);
		editTextMusic.requestFocus();
		editTextMusic.setHint(getResources().getString(R.string.musicTextHint));
		// With no idMusic extra this is -1, and the fields start blank; otherwise the inherited
		// song fields are loaded and shown.
		idMusic = getIntent().getLongExtra("idMusic", -1);
		if (idMusic != -1) {
			initializeMusicInformation();
			artistNameView.setText(artistName);
			musicNameView.setText(musicName);
			editTextMusic.setText(music);
			// The lyrics keep the font size stored with the song.
			editTextMusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only the first failing check is reported: the artist name, then the song name, then blank
	 * lyrics. Any failure leaves the activity open.
	 */
	@Override
	public void onSave() {
        boolean cancel = false;

        // Read the entered names, trimmed.
        artistName = StringUtil.returnIfEmpty(artistNameView.getText().toString().trim());
        musicName = StringUtil.returnIfEmpty(musicNameView.getText().toString().trim());

        // Both artist and song name are required.
        if (StringUtil.isEmpty(artistName)) {
        	SnackBarUtil.showErrorBasicSnack(this, editTextMusic, getString(R.string.artistNameRequired));
        	artistNameView.setSelected(true);
            artistNameView.requestFocus();
            cancel = true;
        } else if (StringUtil.isEmpty(musicName)) {
        	SnackBarUtil.showErrorBasicSnack(this, editTextMusic, getString(R.string.musicNameRequired));
            musicNameView.setFocusable(true);
            musicNameView.requestFocus();
            cancel = true;
        }

        if (!cancel) {
        	 String campetoEdit = editTextMusic.getText().toString();
        	 // Blank lyrics are rejected, but accepted lyrics are stored as typed, without
        	 // trimming.
        	 if (!campetoEdit.trim().equals("")) {
        		 
        		 music = campetoEdit;
				
				updateMusic();
				Intent data = new Intent();
				data.putExtra("idMusic", idMusic);
				// The caller gets the edited song's id with the success result.
				setResult(RESULT_EDIT_MUSIC_SUCESS, data);
				finish();

        	 } else {
        		 SnackBarUtil.showErrorBasicSnack(this, editTextMusic, getString(R.string.erroMusicEmpty));
        		 editTextMusic.requestFocus();
        	 }
        }

	}

	@Override
	public void onCancel() {
		confirmCancel();

	}

	public void cancelWhitoutSave() {
		Intent data = new Intent();
		setResult(RESULT_CANCEL, data);
		finish();
	}

	
	/**
	 * Back is consumed here and always leads to the save-or-discard prompt instead of closing the
	 * screen directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			confirmCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Yes runs onSave, which may fail a check and keep the editor open; No finishes with
	 * RESULT_CANCEL and discards the changes.
	 */
	public void confirmCancel() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.warning));
		builder.setMessage(getString(R.string.saveQuestion));
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						cancelWhitoutSave();
					}
				});

		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						onSave();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		addMenuPaste(menu);
		addMenuSave(menu);
		addMenuCancel(menu);
        return true;
    }
	
	@Override
	protected void onPaste() {
		ClipBoardUtil.pasteFormatedText(this, this, editTextMusic);
	}

	/**
	 * Menu items are matched by title text against the string resources, and the home button
	 * behaves like cancel.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onCancel();
			return true;
		}
		else if (item.getTitle().equals(getString(R.string.buttonSave))) {
			onSave();
			return true;
		}
		else if (item.getTitle().equals(getString(R.string.buttonCancel))) {
			onCancel();
			return true;
		} 
		return super.onOptionsItemSelected(item);
	}
}
