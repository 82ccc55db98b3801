/*
 * Case-sensitive natural string order, and both arguments must be non-null.
 */
package brasil.leonardo.letras.library.util;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		return lhs.compareTo(rhs);
	}

}
