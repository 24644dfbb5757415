package ir.pelvolix.tavanparand;

/**
 * Text helpers for the Persian UI.
 */
public class FormatHelper {

    /**
     * Replaces each Latin digit with the Persian digit of the same value, one character for one,
     * so the length stays the same (the adapters' strike-through spans rely on it).
     */
    public static String toPersianNumber(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each digit moves by its own value from U+06F0, so '7' becomes U+06F7 and "320" stays
            // three characters.
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return builder.toString();
    }
}
