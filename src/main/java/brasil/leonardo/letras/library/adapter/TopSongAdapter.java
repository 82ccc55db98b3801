/*
 * RecyclerView adapter that lists top songs with their rank, artist and song name. Tapping a row
 * checks the local database through StatusData. If the song is already stored, ShowMusicActivity
 * opens with its id. Otherwise a URL is built from the provider and the song's partial URL and
 * sent to BrowserShareActivity as a plain-text ACTION_SEND. changeTopSongs only swaps the list, so
 * callers must notify the adapter themselves before the RecyclerView shows the new data.
 */
package brasil.leonardo.letras.library.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.BrowserShareActivity;
import brasil.leonardo.letras.library.activity.ShowMusicActivity;
import brasil.leonardo.letras.library.db.StatusData;
import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.entity.TopSong;

import java.util.List;

public class TopSongAdapter extends RecyclerView.Adapter<TopSongAdapter.TopSongViewHolder> {

    private List<TopSong> topSongs;

    public TopSongAdapter(List<TopSong> topSongs) {
        this.topSongs = topSongs;
    }

    public void changeTopSongs(List<TopSong> topSongs) {
        this.topSongs = topSongs;
    }

    @Override
    public TopSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewInflated = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.top_song_item, parent, false);
        // This empty listener is replaced in onBindViewHolder by one that knows the bound song.
        viewInflated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return new TopSongViewHolder(viewInflated);
    }

    @Override
    public void onBindViewHolder(TopSongViewHolder viewHolder, final int position) {
        // The values are final locals so the click listener captures the data of the song bound at
        // this moment.
        final String artistName = topSongs.get(position).getArtistName();
        final String musicName = topSongs.get(position).getMusicName();
        final String provider = topSongs.get(position).getProvider();
        String positionText = topSongs.get(position).getPosition();

        viewHolder.artistTextView.setText(artistName);
        viewHolder.songTextView.setText(musicName);
        viewHolder.positionTextView.setText(positionText);
        // A new listener is set on every bind, so a recycled holder never keeps acting on the song
        // it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues selectMusic = new ContentValues();
                selectMusic.put("artist", artistName);
                selectMusic.put("music_name", musicName);
                selectMusic.put("provider", provider);

                StatusData data = new StatusData(v.getContext());
                // The lookup keys are the artist, music_name and provider columns, filled with the
                // raw provider value.
                boolean exists = data.verifyIfMusicExists(selectMusic);

                if (exists) {
                    // The id lookup passes the provider through Providers.getProviderText, unlike
                    // the existence check above.
                    long musicId = data.getMusicIdByInformations(artistName, musicName, Providers.getProviderText(provider));
                    Intent showMusic = new Intent(v.getContext(), ShowMusicActivity.class);
                    showMusic.putExtra("idMusic", musicId);
                    v.getContext().startActivity(showMusic);
                } else {
                    String url = "https://www." + Providers.getURL(provider) + "/" + topSongs.get(position).getPartialUrl().trim() + ".html";

                    Intent shareIntent = new Intent(v.getContext(), BrowserShareActivity.class);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The text/plain ACTION_SEND form lets BrowserShareActivity read the URL from
                    // EXTRA_TEXT as if it had been shared to it.
                    shareIntent.setType("text/plain");
                    v.getContext().startActivity(shareIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topSongs.size();
    }

    /**
     * Caches the row's views once per holder, so binding does not repeat findViewById.
     */
    public static class TopSongViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView artistTextView;
        TextView songTextView;
        TextView positionTextView;

        public TopSongViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.topSongImage);
            artistTextView = itemView.findViewById(R.id.textArtistName);
            songTextView = itemView.findViewById(R.id.textSongName);
            positionTextView = itemView.findViewById(R.id.textViewPosition);
        }
    }
}
