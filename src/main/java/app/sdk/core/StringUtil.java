/*
 * Removes every occurrence of a substring, or returns the original unchanged.
 */
package app.sdk.core;

public class StringUtil {
    public static String remove(String original, String substring) {
        if (original.contains(substring)) {
            return original.replace(substring, "");
        }
        return original;
    }
}
