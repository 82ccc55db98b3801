/*
 * Enumerates three constants, MY_SONGS, MY_LISTS and TOP_SONGS, with no state.
 */
package brasil.leonardo.letras.library.entity;

public enum InitialScreenEnum {
	MY_SONGS,
	MY_LISTS,
	TOP_SONGS,;
}
