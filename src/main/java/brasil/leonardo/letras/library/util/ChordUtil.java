package brasil.leonardo.letras.library.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clean-up rules for a song's text, applied line by line.
 */
public class ChordUtil {

	/**
	 * Removes riff lines (when hideRiffs) and lines wholly in parentheses (when hideExtraInfo);
	 * then drops every blank line when hideAllBlankLines, otherwise only leading blank lines and
	 * repeated blank lines. Every line of the result ends with "\n".
	 */
	public static String hideInformations(String text, boolean hideRiffs, boolean hideExtraInfo, boolean hideAllBlankLines) {
		List<String> lines = new ArrayList<String>(Arrays.asList(text.split("\\n")));
		if (hideRiffs) {
			lines = hideRiffs(lines);
		}
		if (hideExtraInfo) {
			lines = hideExtraInfo(lines);
		}
		lines = hideAllBlankLines ? removeAllBlankLine(lines) : removeBlankLine(lines);

		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Drops leading blank lines and collapses consecutive blank lines into one.
	 */
	public static List<String> removeBlankLine(List<String> lines) {
		List<String> result = new ArrayList<String>();
		boolean beforeFirstLine = true;
		boolean justAddedBlankLine = false;
		for (String line : lines) {
			if (line.trim().equals("")) {
				if (beforeFirstLine || justAddedBlankLine) {
					continue;
				}
				justAddedBlankLine = true;
			} else {
				beforeFirstLine = false;
				justAddedBlankLine = false;
			}
			result.add(line);
		}
		return result;
	}

	public static List<String> removeAllBlankLine(List<String> lines) {
		List<String> result = new ArrayList<String>();
		for (String line : lines) {
			if (!line.trim().equals("")) {
				result.add(line);
			}
		}
		return result;
	}

	/**
	 * Drops the lines that start with "(" and end with ")" after trimming.
	 */
	public static List<String> hideExtraInfo(List<String> lines) {
		List<String> result = new ArrayList<String>();
		for (String line : lines) {
			String trimmedLine = line.trim();
			if (trimmedLine.startsWith("(") && trimmedLine.endsWith(")")) {
				continue;
			}
			result.add(line);
		}
		return result;
	}

	/**
	 * Removes tab (riff) lines and, once per run of them, the line just before the run.
	 */
	private static List<String> hideRiffs(List<String> lines) {
		List<String> result = new ArrayList<String>();
		boolean inRiff = false;
		for (String line : lines) {
			String trimmedLine = line.trim();
			boolean riff = (trimmedLine.contains("|-") && (trimmedLine.contains("-|") || trimmedLine.endsWith("|") || trimmedLine.endsWith("-")))
					|| (trimmedLine.startsWith("-") && (trimmedLine.endsWith("-") || trimmedLine.endsWith("-|")));
			if (!riff) {
				result.add(line);
			} else if (!inRiff && !result.isEmpty()) {
				result.remove(result.size() - 1);
			}
			inRiff = riff;
		}
		return result;
	}
}
