package brasil.leonardo.letras.library.util;

public class ArrayUtil {

	/**
	 * Index of the first occurrence of value in array, or -1 when it is absent.
	 */
	public static int indexOfLongArray(long[] array, long value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
