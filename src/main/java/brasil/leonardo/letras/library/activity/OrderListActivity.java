/*
 * Shows a non-cancelable dialog over a transparent layout for reordering a list of song ids passed
 * in as "arrayIds". Names come from StatusData once, and the list is rebuilt as a MatrixCursor
 * each time the order changes. The up and down row buttons swap a song with its neighbour. OK
 * returns the reordered ids with RESULT_CODE_ORDER_LIST_SUCESS, while Cancel or the back key
 * returns RESULT_CANCEL.
 */
package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.adapter.ResultAdapter;
import brasil.leonardo.letras.library.db.StatusData;

import java.util.HashMap;

public class OrderListActivity extends BaseActivity {

    static final String COLUMN_ID = "_id";
    static final String COLUMN_MUSIC_NAME = "_musicName";

    /**
     * FROM and TO bind the name column to the text view of each row.
     */
    static final String[] FROM = {COLUMN_MUSIC_NAME};
    static final int[] TO = {R.id.itemRowOrderMusic};

    private long[] arrayIds;
    /**
     * Maps each song id to its name; built once, since reordering only permutes ids already in it.
     */
    private HashMap<Long, String> hash;

    private StatusData data;
    private AlertDialog alert;

    private ListView list;

    private ResultAdapter adapter;
    private String[] columnNames = new String[]
            {COLUMN_ID, COLUMN_MUSIC_NAME};
    private MatrixCursor resultCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparentlayout);

        // inflate layout
        View v = getLayoutInflater().inflate(R.layout.orderlistmusic, null);

        // create Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.titleOrderList));
        builder.setView(v);
        // Touching outside does not close the dialog; the back key goes through BackKeyListener
        // instead.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new OnOkClickListener());
        builder.setNegativeButton(R.string.buttonCancel,
                new OnCancelClickListener());
        builder.setOnKeyListener(new BackKeyListener());
        alert = builder.create();
        alert.show();

        // initialize internal db
        statusData = getRepertorioCifrasApplication().getStatusData();

        // receive list music id
        arrayIds = getIntent().getLongArrayExtra("arrayIds");

        // initialize listadapter
        adapter = new ResultAdapter(OrderListActivity.this, R.layout.rowordermusic, resultCursor, FROM,
                TO);

        // The list lives in the dialog's inflated view, so it is looked up on the shown dialog
        // rather than on the activity.
        list = alert.findViewById(R.id.listOrder);
        list.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateContent();
    }

    public void updateContent() {

        // The map is built only on the first call, so database lookups happen once however often
        // the order changes; duplicate ids share one entry.
        if (this.hash == null) {
            hash = new HashMap<Long, String>();

            // put a relationship id and name of music
            for (long id : arrayIds) {
                Long idObject = id;
                String musicName = statusData.getMusicNameByMusicId(idObject);

                hash.put(idObject, musicName);

            }
        }

        // Prepare data to a listview with a base 1 id
        resultCursor = new MatrixCursor(columnNames);

        String musicName = null;
        for (int i = 0; i < arrayIds.length; i++) {
            musicName = hash.get(arrayIds[i]);

            // _id is the 1-based row number, not the song id. For ids [42, 7], the rows are ("1",
            // name of 42) and ("2", name of 7).
            resultCursor.addRow(new String[]{String.valueOf(i + 1),
                    musicName,});
        }

        // Update listview
        if (adapter != null) {
            adapter.changeCursor(resultCursor);
            adapter.notifyDataSetChanged();
        }

    }

    private void returnSucessFinishActivity() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("arrayIds", arrayIds);
        setResult(RESULT_CODE_ORDER_LIST_SUCESS, returnIntent);
        finish();
    }

    private void returnCancelFinishActivity() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCEL, returnIntent);
        finish();
    }

    // Cria um clone real, ao invés de criar uma referência
    protected void upMusicInUserList(int position) {
        if (position > 0) {
            // Swaps with the previous entry on a copy, then replaces the field. For [7, 3, 9] and
            // position 2 the result is [7, 9, 3]; position 0 leaves the order unchanged.
            long[] a = arrayIds.clone();

            long old = a[position];
            a[position] = a[position - 1];
            a[position - 1] = old;
            arrayIds = a;

            updateContent();
        }
    }

    protected void downMusicInUserList(int position) {
        long[] a = arrayIds.clone();
        // The last position has no next entry, so it leaves the order unchanged.
        if (position < a.length - 1) {
            long old = a[position];
            a[position] = a[position + 1];
            a[position + 1] = old;
            arrayIds = a;

            updateContent();
        }
    }

    public void onButtonOrderListUp(View view) {
        if (view != null) {
            // The clicked view is a button inside a row; the ListView maps it to that row's
            // position.
            int position = list.getPositionForView(view);
            upMusicInUserList(position);
        }
    }

    public void onDownOrderListUp(View view) {
        if (view != null) {
            int position = list.getPositionForView(view);
            downMusicInUserList(position);
        }
    }

    class OnOkClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            returnSucessFinishActivity();
            finish();
        }
    }

    class OnCancelClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            returnCancelFinishActivity();
            finish();
        }
    }

    class BackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // consumed is never set to true, so the key event is reported as unhandled even after
            // back closes the activity.
            boolean consumed = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                returnCancelFinishActivity();
                finish();
            }
            return consumed;
        }
    }

}
