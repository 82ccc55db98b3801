/*
 * Turns a shared page address into a saved song. onCreate picks a BrowserResultSource by site and
 * starts it, and the source reports back through the ResultListener callbacks below. The progress
 * dialog opened in onCreate is the state those callbacks share, and the message callbacks dismiss
 * it first. The error, already-stored and success paths end by closing the screen, while the toast
 * path leaves it open.
 */
package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.result.BrowserResultSource;
import brasil.leonardo.letras.library.activity.result.ClickGratisResultSource;
import brasil.leonardo.letras.library.activity.result.LetrasComBrResultSource;
import brasil.leonardo.letras.library.activity.result.LetrasComResultSource;
import brasil.leonardo.letras.library.activity.result.LetrasMusResultSource;
import brasil.leonardo.letras.library.activity.result.LyricsModeResultSource;
import brasil.leonardo.letras.library.activity.result.MetroLyricsResultSource;
import brasil.leonardo.letras.library.activity.result.MusicaComResultSource;
import brasil.leonardo.letras.library.activity.result.QueDeLetrasResultSource;
import brasil.leonardo.letras.library.activity.result.ResultListener;
import brasil.leonardo.letras.library.activity.result.VagalumeResultSource;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.entity.Result;
import brasil.leonardo.letras.library.util.ToastUtil;

import java.util.List;

/**
 * Receives a song page address as shared plain text (ACTION_SEND, EXTRA_TEXT), reads the song with
 * the source of that site, saves it and opens it. Errors are shown and the screen closes.
 */
public class BrowserShareActivity extends SaveMusicActivity implements ResultListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		// Lower-casing is only for matching the site; the address passed to the source below keeps
		// its case and is only trimmed.
		BrowserResultSource resultSource = url != null ? getResultSource(url.toLowerCase()) : null;
		if (resultSource == null) {
			// Reached with no text or an unknown site, before any progress dialog is shown here;
			// the alert closes the screen when it is dismissed.
			afterMusicSavedWhitError(getString(R.string.externalSearchNotFound) + "\n" + url
					+ "\n\n" + getString(R.string.verifyAdress));
			return;
		}

		// The dialog is indeterminate and cancelable, so backing out of it closes the screen
		// instead of waiting for the source's callback.
		progressDialog = ProgressDialog.show(this, getText(R.string.procressing),
				getString(R.string.musicGetting), true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
		// true: the text is a page address, not a title among search results.
		resultSource.executeSaveMusicFromInternet(url.trim(), null, true);
	}

	/**
	 * Chooses the source by the site address in the text; letras.com.br and quedeletras.com are
	 * tested before letras.com, which they contain. Returns null for other sites.
	 */
	private BrowserResultSource getResultSource(String url) {
		// Each test looks for the site anywhere in the text, so the first match in this order
		// decides which source is used.
		if (url.contains(Providers.CLICKGRATIS_LETRAS_URL)) {
			return new ClickGratisResultSource(this);
		} else if (url.contains(Providers.VAGALUME_LETRAS_URL)) {
			return new VagalumeResultSource(this);
		} else if (url.contains(Providers.LETRAS_MUS_URL)) {
			return new LetrasMusResultSource(this);
		} else if (url.contains(Providers.LETRAS_COM_BR_URL)) {
			return new LetrasComBrResultSource(this);
		} else if (url.contains(Providers.QUE_DE_LETRAS_COM_URL)) {
			return new QueDeLetrasResultSource(this);
		} else if (url.contains(Providers.LETRAS_COM_URL)) {
			return new LetrasComResultSource(this);
		} else if (url.contains(Providers.LYRICS_MODE_URL)) {
			return new LyricsModeResultSource(this);
		} else if (url.contains(Providers.METRO_LYRICS_URL)) {
			return new MetroLyricsResultSource(this);
		} else if (url.contains(Providers.MUSICAS_COM_URL)) {
			return new MusicaComResultSource(this);
		}
		return null;
	}

	/**
	 * This screen shows no result lists, so list updates are ignored.
	 */
	@Override
	public void changeResultList(List<Result> results) {
	}

	@Override
	public void changeMusicList(List<Result> musicList) {
	}

	/**
	 * Shown when the song is already stored.
	 */
	@Override
	public void saveMusicMessageAlertBuilder(String message) {
		showMessageAndFinish(message);
	}

	/**
	 * Unlike the other message paths, this one leaves the screen open after dismissing the
	 * progress dialog.
	 */
	@Override
	public void saveMusicMessageToast(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		ToastUtil.makeText(this, message, Toast.LENGTH_LONG);
	}

	/**
	 * The song was saved and opened by saveMusic.
	 */
	@Override
	public void afterMusicSavedWhitSucess(String url) {
		finish();
	}

	@Override
	public void afterMusicSavedWhitError(String message) {
		showMessageAndFinish(message);
	}

	/**
	 * The progress dialog is dismissed first so it is not left open alongside the alert. The
	 * screen is closed in the dismiss listener rather than in the button, so OK, back and a tap
	 * outside all finish it. The OK button needs no listener of its own because a click dismisses
	 * the dialog.
	 */
	private void showMessageAndFinish(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.ok), null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}
}
