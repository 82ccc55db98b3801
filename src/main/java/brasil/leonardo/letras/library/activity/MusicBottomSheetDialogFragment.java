/*
 * Inflates the music_bottom_sheet layout with attachToRoot false, so the container only supplies
 * layout parameters and the caller must add the returned view itself.
 */
package brasil.leonardo.letras.library.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasil.leonardo.letras.R;

public class MusicBottomSheetDialogFragment {


    public static MusicBottomSheetDialogFragment newInstance() {
        return new MusicBottomSheetDialogFragment();
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_bottom_sheet, container, false);
    }
}
