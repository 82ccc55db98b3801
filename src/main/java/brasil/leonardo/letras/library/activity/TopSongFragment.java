/*
 * Lists top songs from one of two named sources in a RecyclerView and switches source when a tab
 * is selected. onViewCreated finds the tab bar and list in the activity's view hierarchy, loads
 * the "Vagalume" list through TopSongsParser and attaches the adapter. Later tab selections call
 * updateList, which re-parses for the chosen source and refreshes that same adapter.
 */
package brasil.leonardo.letras.library.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.adapter.TopSongAdapter;
import brasil.leonardo.letras.library.entity.TopSong;
import brasil.leonardo.letras.library.parser.TopSongsParser;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;

public class TopSongFragment extends Fragment {

    private TopSongAdapter topSongAdapter;
    private RecyclerView recyclerView;
    private TabLayout tabLayoutTopSongs;

    public TopSongFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.top_song_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab bar and the list are looked up in the activity's layout, not in this fragment's
        // inflated view; each is wired only if found.
        if (getActivity() != null) {
            this.tabLayoutTopSongs = getActivity().findViewById(R.id.tl_top_songs);
            if (this.tabLayoutTopSongs != null) {
                this.tabLayoutTopSongs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tabs are matched by their exact upper-case text, and each maps to the
                        // source name passed to the parser; a tab with any other text changes
                        // nothing.
                        if (tab.getText().equals("VAGALUME")) {
                            updateList("Vagalume");
                        } else if (tab.getText().equals("CLICK GRATIS")) {
                            updateList("ClickGratis");
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
            this.recyclerView = getActivity().findViewById(R.id.topSongRecycle);
            if (this.recyclerView != null) {
                this.recyclerView.setLayoutManager(new LinearLayoutManager((getActivity())));
                TopSongsParser topSongsParser = new TopSongsParser(getActivity());
                try {
                    // The "Vagalume" list loads first, matching the first tab. If parsing fails,
                    // the adapter starts empty and a tab switch can still fill it.
                    this.topSongAdapter = new TopSongAdapter(topSongsParser.parser("Vagalume"));
                    this.recyclerView.setAdapter(this.topSongAdapter);
                } catch (IOException e) {
                    e.printStackTrace();
                    this.topSongAdapter = new TopSongAdapter(new ArrayList<TopSong>());
                    this.recyclerView.setAdapter(this.topSongAdapter);
                }

            }
        }
    }

    /**
     * Re-parses the named source and swaps the new songs into the existing adapter; if parsing
     * throws IOException the list keeps showing its previous songs.
     */
    private void updateList(String songType) {
        TopSongsParser topSongsParser = new TopSongsParser(getActivity());
        try {
            this.topSongAdapter.changeTopSongs(topSongsParser.parser(songType));
            // Signals a full data change so the RecyclerView redraws every row.
            this.topSongAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    protected void startAdd(){

    }


}
