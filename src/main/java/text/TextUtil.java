/*
 * Appends the int to the prefix; for example, concat(7, "id") gives "id7".
 */
package text;

public final class TextUtil {
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
