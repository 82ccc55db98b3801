/*
 * Reads a UTF-8 text asset into a list with one entry per line and the line terminators removed.
 * An empty asset gives an empty list.
 */
package brasil.leonardo.letras.library.util;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

public class ParserUtil {

	public static List<String> parserFromAssetFile(Activity c, String fileName) throws IOException{
		List<String> lines = new ArrayList<String>();

		final InputStream asset = c.getAssets().open(fileName);
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(asset, "UTF-8"));
		String line = reader.readLine();
		while (line != null) {
			lines.add(line);
			line = reader.readLine();
		}
		// Closing the reader also closes the underlying asset stream.
		reader.close();
		return lines;
	}
}
