/*
 * Declares an empty final class with no fields or methods.
 */
package brasil.leonardo.letras.library.activity;

public final class /* synthetic */ PlayMusicActivity$$ExternalSyntheticApiModelOutline0 {
}
