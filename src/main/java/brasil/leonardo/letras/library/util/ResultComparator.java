/*
 * Orders Result objects by title with case-sensitive String.compareTo, and titles must be
 * non-null.
 */
package brasil.leonardo.letras.library.util;

import brasil.leonardo.letras.library.entity.Result;

import java.util.Comparator;

public class ResultComparator implements Comparator<Result> {

	@Override
	public int compare(Result lhs, Result rhs) {
		return lhs.getTitle().compareTo(rhs.getTitle());
	}
}
