/*
 * Lets the user pick songs to add to one user list, offering only songs not already in it. The
 * selected song ids are inserted one by one, then the list id and name are returned to the caller.
 */
package brasil.leonardo.letras.library.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import brasil.leonardo.letras.R;

import java.util.List;

public class ChooseSongsActivity extends MultipleSongsSelectActivity {

    private Long listId;
    private String listName;


    @Override
    protected Cursor getSongsCursor() {
        return statusData.getAllSongsNotInList(listId);
    }

    @Override
    public void onBackup(View view) {
        // The selected items are the songs' ids, taken from each row's _id column.
        List<Integer> songList = adapter.getSelectedSongIds();
        // Each id is checked against the list before insertion, so a song already present is
        // skipped rather than added twice.
        for (Integer musicId : songList) {
            Boolean result = statusData.verifyIfMusicExistsInList(listId,
                    new Long(musicId.intValue()));
            if (!result) {
                statusData.inserMusinInUserList(listId, musicId.intValue());
            }
        }
        finishActivity();
    }

    private void finishActivity() {
        Intent data = new Intent();
        data.putExtra("listId", listId);
        data.putExtra("listName", listName);
        // The caller receives the same list id and name that it passed in.
        setResult(RESULT_CODE_ADD_SONGS_LIST, data);
        finish();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Defaults to -1 when the caller passed no list id.
        listId = getIntent().getLongExtra("listId", -1);
        listName = getIntent().getStringExtra("listName");
    }

    @Override
    public String getButtonName() {
        return getString(R.string.titleAdd);
    }
}
