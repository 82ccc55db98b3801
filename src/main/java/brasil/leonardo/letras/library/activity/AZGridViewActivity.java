/*
 * Shows a grid of "0-9" and the letters A to Z, and tapping a cell opens GridResultActivity for an
 * alphabetical search on that cell's text with the current provider. At creation the inherited
 * provider field is read through getProviderText, turned into a ResultSource, and that source's
 * label is shown as HTML. openDialogChangeResultSource offers three sources by name.
 * changeResultSource stores the chosen network provider's URL in the default shared preferences,
 * then rebuilds the source and the label. Choosing local sets the provider to null and leaves the
 * preferences untouched.
 */
package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.result.ResultSource;
import brasil.leonardo.letras.library.entity.Providers;

import java.util.ArrayList;
import java.util.List;

public class AZGridViewActivity extends BaseActivity {
	/**
	 * "0-9" is the first cell and the letters follow; the tapped cell's text is sent as the
	 * "letter" extra.
	 */
	static final String[] itens = new String[] { "0-9", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private GridView gridView;
	protected TextView source;
	protected Button buttonChangeResult;

	protected ResultSource resultSource;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azgridview);

		gridView = findViewById(R.id.gridView1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simplegridcustom, itens);
		gridView.setAdapter(adapter);

		source = findViewById(R.id.sourceLabel);
		buttonChangeResult = findViewById(R.id.buttonChangeResult);

		// The provider must be set before the two calls below, since getResultSource builds from
		// it and updateSourceLabel reads the resulting resultSource.
		provider = getProviderText();
		resultSource = getResultSource(provider);
		updateSourceLabel();

		initializeSimpleToolBar();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The offline test compares the label's visible text with "providerLabel: titleLocal",
			// so it passes only when the current source's label renders exactly as the local
			// title.
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				// Local source works offline; other sources need the network
				if(source.getText().toString().trim().equals(getString(R.string.providerLabel)+": "+getString(R.string.titleLocal)) 
						|| isNetworkConnected()){
					Intent intent = new Intent(AZGridViewActivity.this, GridResultActivity.class);
					// This search type tells the result screen to search by initial letter.
					intent.putExtra("searchType", GridResultActivity.ALPHABETICAL_SEARCH);
					// The cast holds because an ArrayAdapter built from a bare layout resource
					// requires that layout to be a TextView.
					intent.putExtra("letter", ((TextView) v).getText());
					intent.putExtra("provider", provider);
					startActivity(intent);
				}else{
					showOkAlertBuilder(AZGridViewActivity.this, getString(R.string.networkConnectionTitle), getString(R.string.networkConnectionMessage));
				}
				
			}
		});
	}

	/**
	 * Html.fromHtml turns the label markup into spans, and LinkMovementMethod makes any links in
	 * it clickable.
	 */
	private void updateSourceLabel() {
		String htmlString = getString(R.string.providerLabel) + ": "
				+ resultSource.getSourceLabel();
		source.setMovementMethod(LinkMovementMethod.getInstance());
		source.setText(Html.fromHtml(htmlString));
	}

	private ResultSource getResultSource(String provider) {
		return ResultSource.getResultSource(provider, this);
	}

	/**
	 * The click handler below matches the chosen entry by its text, not by its index, so the list
	 * order can change without breaking the mapping.
	 */
	public void openDialogChangeResultSource(View v) {
		List<CharSequence> lista = new ArrayList<CharSequence>();
		lista.add(getString(R.string.clickGratisCifrasName));
		lista.add(getString(R.string.vagalumeName));
		lista.add(getString(R.string.titleLocal));
		final CharSequence[] items = lista.toArray(new CharSequence[]{});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(R.string.titleProvider);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				CharSequence selectedItem = items[item];
				if (selectedItem.toString().equals(getString(R.string.clickGratisCifrasName)))
					changeResultSource("ClickGratis");
				else if (selectedItem.toString().equals(getString(R.string.vagalumeName)))
					changeResultSource("Vagalume");
				else if (selectedItem.toString().equals(getString(R.string.titleLocal)))
					changeResultSource(null);
			}
		});

		builder.setNegativeButton(R.string.buttonCancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Null means the local source. Only network providers are written to the preferences, so
	 * picking local keeps the last stored URL. commit writes synchronously.
	 */
	private void changeResultSource(String newProvider) {
		this.provider = newProvider;
		if(provider != null){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit()
					.putString("provider", Providers.getURL(provider))
					.commit();
		}
		// The source is rebuilt here so that the label and later grid taps both use the new
		// provider.
		resultSource = getResultSource(this.provider);
		updateSourceLabel();
	}
}
