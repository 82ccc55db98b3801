/*
 * Holds one top-songs entry, built by TopSongsParser.getSongsFromParser from one asset line:
 * position, artist, song title, partial URL and provider name, each fixed at construction.
 */
package brasil.leonardo.letras.library.entity;

public class TopSong {

    private int position;
    private String artistName;
    private String musicName;
    private String partialUrl;
    private String provider;

    public TopSong(int position, String artistName, String musicName, String partialUrl, String provider) {
        this.position = position;
        this.artistName = artistName;
        this.musicName = musicName;
        this.partialUrl = partialUrl;
        this.provider = provider;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getPartialUrl() {
        return partialUrl;
    }

    /**
     * Returns the position as text, so 3 becomes "3"; the parser numbers positions from 1.
     */
    public String getPosition() {
        return String.valueOf(position);
    }

    public String getProvider() {
        return provider;
    }
}
