/*
 * Lookup helpers over jsoup elements, plus a way to pull out an element's own text lines. Each
 * getter returns the index-th match only when there are at least index + 1 matches, and null
 * otherwise, so callers test for null instead of catching index errors.
 */
package brasil.leonardo.letras.library.util;

import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class JSoupUtil {

	public static String getTextFromTextNodeElement(Element element) {
		// Only direct child text nodes are read, so text inside nested tags is left out. Each
		// non-blank trimmed piece becomes one line, so " a <br> b " gives "a\nb\n".
		List<TextNode> textNodes = element.textNodes();
		final StringBuilder text = new StringBuilder();
		for (Node textNode : textNodes) {
			if (textNode instanceof TextNode) {
				TextNode node = (TextNode) textNode;
				final String value = node.text().trim();
				if (value != null && !value.equals("")) {
					text.append(value + "\n");
				}
			}
		}

		return text.toString();
	}

	public static Element getElementsAndVerifySize(Element html, int size, int index) {
		// getAllElements includes html itself at position 0, so index 0 returns html and index 1
		// returns its first descendant.
		if (size >= index) {
			Elements elements = html.getAllElements();
			if (isElementsValid(elements, index + 1)) {
				return elements.get(index);
			}
		}
		return null;
	}

	public static boolean isElementsValid(Elements elements, int size) {
		// size is a required count, not an index, which is why each caller in this class passes
		// index + 1.
		return elements != null && elements.size() >= size;
	}

	public static Element getElementByClass(Element html, String className, int index) {
		final Elements elements = html.getElementsByClass(className);
		if (isElementsValid(elements, index + 1)) {
			return elements.get(index);
		}
		return null;
	}

	public static Element getElementByTag(Element html, String tag, int index) {
		final Elements elements = html.getElementsByTag(tag);
		if (isElementsValid(elements, index + 1)) {
			return elements.get(index);
		}
		return null;
	}

	public static Element getElementByAttribute(Element html, String attribute, String value, int index) {
		final Elements elements = html.getElementsByAttributeValue(attribute, value);
		if (isElementsValid(elements, index + 1)) {
			return elements.get(index);
		}
		return null;
	}
}
