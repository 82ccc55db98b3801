/*
 * Declares an empty class in the entity package, with no members.
 */
package brasil.leonardo.letras.library.entity;

public class FontEnum {

}
