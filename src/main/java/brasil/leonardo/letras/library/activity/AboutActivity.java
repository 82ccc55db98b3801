/*
 * Fills the about screen's two text views from HTML string resources with clickable links, and
 * wires a share button and a rate button to the inherited share() and rate() helpers.
 */
package brasil.leonardo.letras.library.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasil.leonardo.letras.R;

public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		startScreen();

		initializeSimpleToolBar();
	}

	/**
	 * Each text view gets LinkMovementMethod so that links inside its HTML can be tapped.
	 */
	private void startScreen() {
		
		TextView app_desc = findViewById(R.id.textLauncherAbout);
		app_desc.setMovementMethod(LinkMovementMethod.getInstance());
		app_desc.setText(Html.fromHtml(getString(R.string.aboutDescription)));
		
		TextView func_desc = findViewById(R.id.textFuncionalityDescription);
		func_desc.setMovementMethod(LinkMovementMethod.getInstance());
		func_desc.setText(Html.fromHtml(getString(R.string.funcionalityDescription)));
		
		// share
		Button buttonShare = findViewById(R.id.buttonShare);
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
				// The screen closes right after share() returns, whereas rating leaves it open.
				finish();
			}
		});

		// rate
		Button buttonRate = findViewById(R.id.buttonRate);
		buttonRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rate();
			}
		});
	}
	
}
