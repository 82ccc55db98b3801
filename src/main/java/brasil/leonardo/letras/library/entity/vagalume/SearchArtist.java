/*
 * Holds two private String fields, art and type, with no constructor or accessors.
 */
package brasil.leonardo.letras.library.entity.vagalume;

public class SearchArtist {
    private String art;
    private String type;
}
