package brasil.leonardo.letras.library.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtil {
    
    public static int count(String text, String tar) {
        int c = 0, i = 0;
        // Searching again from one past each hit counts overlapping matches, so "aaa" holds "aa"
        // twice; an empty target would never end the loop.
        while((i = text.indexOf(tar, i)) != -1) {
            i++;
            c++;
        }
        return c;
    }
    public static String replaceLast(String string, CharSequence toReplace, CharSequence replacement) {
        StringBuilder sb = new StringBuilder(string);
        // If toReplace is absent, lastIndexOf gives -1 and replace throws
        // StringIndexOutOfBoundsException.
        sb.replace(string.lastIndexOf(toReplace.toString()), string.lastIndexOf(toReplace.toString()) + toReplace.length(), replacement.toString());
        return sb.toString();
    }
    
    /**
     * Returns the specified string if it isn't null or empty. If it is, returns null.
     *
     * @param string string to check
     * @return string or null
     */
    public static String returnIfEmpty(String string) {
        if (string == null || string.equals("")) {
            return null;
        } else {
            return string;
        }
    }
    
    /**
     * Returns true if string is null, empty ("") or contains only whitespace.
     *
     * @param string string to check
     * @return boolean value
     */
    public static boolean isEmpty(String string) {
        if (string == null || string.equals("")) {
            return true;
        } else {
            if (string.trim().equals("")) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public static List<String> getAsList(String s) {
    	// Splits on "\n" only, so a "\r" before it is kept, and trailing empty lines are dropped
    	// by split.
    	return new ArrayList<String>(Arrays.asList(s.split("\\n")));
    }
    /**
     * Each element is followed by "\n", so getAsList on the result gives back the list minus
     * trailing empty entries; null or empty gives "".
     */
    public static String getAsString(List<String> l) {
    	StringBuilder sb = new StringBuilder();
    	if(l!=null && l.size()>0) {
    		for(String s : l)
    			sb.append(s + "\n");
    	}
    	return sb.toString();
    }
}
