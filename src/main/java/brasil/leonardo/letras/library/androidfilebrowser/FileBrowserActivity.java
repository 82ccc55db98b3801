/*
 * Builds its whole interface in code: a path label, a select button and a list of folder names.
 * Clicking a name changes currentDir and calls showDirectory, which refills the label and the list
 * from that field. The button returns whatever currentDir holds at that moment.
 */
package brasil.leonardo.letras.library.androidfilebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import brasil.leonardo.letras.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Directory chooser: lists the subfolders of the current folder (".." goes up) and returns the
 * current folder's path under RETURN_DIRECTORY_PARAMETER when the button is pressed. A start
 * folder that does not exist is replaced by the app's external files folder.
 */
public class FileBrowserActivity extends Activity {

	/**
	 * These are the intent extra keys; because they are private, a caller must use the same
	 * strings to pass the start folder and to read the result.
	 */
	private static final String START_DIRECTORY_PARAMETER = "ua.com.vassiliev.androidfilebrowser.directoryPath";
	private static final String RETURN_DIRECTORY_PARAMETER = "ua.com.vassiliev.androidfilebrowser.directoryPathRet";
	private static final String UP = "..";

	private File currentDir;
	private TextView pathView;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String start = getIntent().getStringExtra(START_DIRECTORY_PARAMETER);
		currentDir = start != null ? new File(start) : null;
		// Falls back to the app's external files folder, or to its internal one when external
		// storage is unavailable and getExternalFilesDir returns null.
		if (currentDir == null || !currentDir.isDirectory()) {
			currentDir = getExternalFilesDir(null);
			if (currentDir == null) {
				currentDir = getFilesDir();
			}
		}

		pathView = new TextView(this);
		pathView.setPadding(16, 16, 16, 16);

		Button select = new Button(this);
		select.setText(R.string.selectFolder);
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra(RETURN_DIRECTORY_PARAMETER, currentDir.getAbsolutePath());
				setResult(RESULT_OK, result);
				finish();
			}
		});

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = adapter.getItem(position);
				// getParentFile is null at the root; in that case the null check leaves currentDir
				// unchanged.
				File dir = UP.equals(name) ? currentDir.getParentFile() : new File(currentDir, name);
				if (dir != null) {
					currentDir = dir;
					showDirectory();
				}
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pathView);
		layout.addView(select);
		// Zero height with weight 1 lets the list take the space left below the label and the
		// button.
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		showDirectory();
	}

	/**
	 * A folder that cannot be listed shows only "..".
	 */
	private void showDirectory() {
		pathView.setText(currentDir.getAbsolutePath());
		List<String> names = new ArrayList<String>();
		// listFiles returns null for a folder that cannot be read.
		File[] files = currentDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
		}
		// The names are sorted before ".." is inserted so that ".." stays first; the root has no
		// parent and so gets no "..".
		Collections.sort(names);
		if (currentDir.getParentFile() != null) {
			names.add(0, UP);
		}
		adapter.clear();
		adapter.addAll(names);
	}
}
