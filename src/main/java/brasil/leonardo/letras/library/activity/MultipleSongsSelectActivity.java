/*
 * Base screen that lists songs from a cursor supplied by the subclass, binding each row from the
 * _id, music_name and artist columns, with one button whose label the subclass also supplies.
 * onCreate fetches statusData before calling afterOnCreate and builds the list after it, so
 * subclasses can use statusData and set their own state before getSongsCursor is called.
 */
package brasil.leonardo.letras.library.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.adapter.PartialBackupAdapter;
import brasil.leonardo.letras.library.db.StatusData;

public abstract class MultipleSongsSelectActivity extends BaseActivity {
    private Cursor cursor;
    protected PartialBackupAdapter adapter;
    protected StatusData statusData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partial_backup);

        statusData = getRepertorioCifrasApplication().getStatusData();

        afterOnCreate(savedInstanceState);
        initializeSimpleToolBar();
        initializeListView();
        initializeButton();
    }

    protected void afterOnCreate(Bundle in) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initializeListView() {

        cursor = getSongsCursor();
        adapter = new PartialBackupAdapter(this, R.layout.row_select_music_backup, cursor, FROM, TO, 0);

        createListView();

    }

    private void createListView() {
        ListView listView = findViewById(R.id.seletiveBackupListView);
        listView.setAdapter(adapter);
    }


    private void initializeButton() {
        Button button = findViewById(R.id.chooseSongButton);
        button.setText(getButtonName());
    }

    protected abstract Cursor getSongsCursor();

    public abstract String getButtonName();

    public abstract void onBackup(View v);

    /**
     * FROM and TO are parallel: column FROM[i] is shown in view TO[i], so both arrays must keep
     * the same length and order.
     */
    private static final String[] FROM = {"_id", "music_name", "artist"};
    private static final int[] TO = {R.id.itemRowId, R.id.itemRowMusicName, R.id.itemRowArtistName};
}
