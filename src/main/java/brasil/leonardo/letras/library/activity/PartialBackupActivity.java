/*
 * Lists every song ordered by artist for selection and, on backup, exports the selected songs
 * through ExportMusicActivity. A subscription and at least one selected song are required;
 * otherwise a message or error alert is shown.
 */
package brasil.leonardo.letras.library.activity;

import android.database.Cursor;
import android.view.View;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.util.AlertUtil;

import java.util.List;

public class PartialBackupActivity extends MultipleSongsSelectActivity {


    @Override
    protected Cursor getSongsCursor() {
        return statusData.getAllMusicOrderArtist(true);
    }

    @Override
    public void onBackup(View v) {
        List<Integer> selectedSongIds = adapter.getSelectedSongIds();
        // The subscription check comes first, so without it the selection is not examined.
        if (application.hasAppSubscription()) {
            if (selectedSongIds.size() > 0) {
                this.callBackupRestoreActivityRecipe(ExportMusicActivity.class, null, null,
                        getString(R.string.backupResult), false, selectedSongIds,
                        getString(R.string.partialBackupFileName));
            } else {
                AlertUtil.showOkAlert(this, getString(R.string.titleError),
                        getString(R.string.errorPartialBackup));
            }
        } else {
            showSubscriptionOnyMessage();
        }
    }

    @Override
    public String getButtonName() {
        return getString(R.string.titleBackup);
    }

}
