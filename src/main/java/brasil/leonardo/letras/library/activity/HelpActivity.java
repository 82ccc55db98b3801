/*
 * Shows a help page whose introduction is HTML with tappable links, and opens TopicActivity for
 * the help topic whose row the user taps. onClickHelp maps the tapped row's view id to a topic
 * string resource id. startInfoActivity then passes that id on.
 */
package brasil.leonardo.letras.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import brasil.leonardo.letras.R;

/**
 * Classe que mostra os botões com ajuda.
 */
public class HelpActivity extends BaseActivity {

	/**
	 * Extra key under which startInfoActivity passes the chosen string resource id to
	 * TopicActivity.
	 */
	public static String ARG_TEXT_ID = "argTextId";

	private TextView helpPageInto;

	Integer textId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		helpPageInto = findViewById(R.id.help_page_intro);
		// LinkMovementMethod makes the links in the HTML intro respond to taps.
		helpPageInto.setMovementMethod(LinkMovementMethod.getInstance());
		helpPageInto.setText(Html.fromHtml(getString(R.string.helppageintro)));

		initializeSimpleToolBar();
	}

	/**
	 * A view id outside the eight help rows leaves textId at its last value.
	 */
	public void onClickHelp(View v) {
		int viewId = v.getId();
		if (viewId == R.id.help_layout1) {
			textId = R.string.topicSection1;
		} else if (viewId == R.id.help_layout2) {
			textId = R.string.topicSection2;
		} else if (viewId == R.id.help_layout3) {
			textId = R.string.topicSection3;
		} else if (viewId == R.id.help_layout4) {
			textId = R.string.topicSection4;
		} else if (viewId == R.id.help_layout5) {
			textId = R.string.topicSection5;
		} else if (viewId == R.id.help_layout6) {
			textId = R.string.topicSection6;
		} else if (viewId == R.id.help_layout7) {
			textId = R.string.topicSection7;
		} else if (viewId == R.id.help_layout8) {
			textId = R.string.topicSection8;
		}

		startInfoActivity(textId);
	}

	public void startInfoActivity(int tId) {
		// A negative id opens nothing.
		if (tId >= 0) { // If tId is valid
			Intent it = new Intent(HelpActivity.this, TopicActivity.class);
			it.putExtra(ARG_TEXT_ID, tId);
			startActivity(it);
		}
	}
}
