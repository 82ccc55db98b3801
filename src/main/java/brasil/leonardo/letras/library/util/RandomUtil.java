/*
 * Returns an int from 0 to upTo - 1, and upTo must be positive.
 */
package brasil.leonardo.letras.library.util;

import java.util.Random;

public class RandomUtil {

	public static int getRandomIntNumber(int upTo) {
		return new Random().nextInt(upTo);
	}
}
