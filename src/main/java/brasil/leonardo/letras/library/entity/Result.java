package brasil.leonardo.letras.library.entity;

/**
 * One item of a search result list. The url is the address (or, for local songs, the row id as
 * text) the item opens; provider and artist may be null.
 */
public class Result {

    private String url;
    private String title;
    private String provider;
    private String artist;

    public Result(String url, String title, String provider, String artist) {
        this.url = url;
        this.title = title;
        this.provider = provider;
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getProvider() {
        return provider;
    }
}
