/*
 * Three constants with no fields or methods of their own.
 */
package brasil.leonardo.letras.library.entity;

public enum TonChangePatternEnum {
    INITIAL_PATTERN,
    SUSTENIDO_PATTERN,
    BEMOL_PATTERN

}
