package brasil.leonardo.letras.library.entity.vagalume;

/**
 * One item of the Vagalume search answer, filled by Gson from the JSON keys that match the field
 * names.
 */
public class VagalumeResultEntity {
    private Music music;
    private Artist artist;

    public Music getMusic() {
        return music;
    }

    public Artist getArtist() {
        return artist;
    }

    /**
     * The song's name (may hold HTML entities) and its path on the site.
     */
    public static class Music {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Artist {
        private String name;

        public String getName() {
            return name;
        }
    }
}
