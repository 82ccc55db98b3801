/*
 * Hosts the top-songs area: it inflates a layout and can put a TopSongFragment into the activity's
 * fragmentTop container.
 */
package brasil.leonardo.letras.library.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import brasil.leonardo.letras.R;

public class TopFragment extends Fragment {

    public TopFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.top_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Uses the activity's fragment manager, not this fragment's child manager, and replaces
     * whatever currently fills fragmentTop.
     */
    public void initilizeTopSongFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragmentTop, TopSongFragment.class , null)
                .commit();
    }

    /**
     * Returns the fragment currently in fragmentTop, or null if none has been added.
     */
    protected Fragment getFragment(){
        return getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentTop);

    }


}
