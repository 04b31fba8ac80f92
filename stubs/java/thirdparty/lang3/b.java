package thirdparty.lang3;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Stand-in for the repackaged commons-lang3 StringEscapeUtils; hands on to commons-lang3.
 */
public class b {
    /**
     * Escapes text for a JavaScript string in quotes.
     */
    public static String a(String text) {
        return StringEscapeUtils.escapeEcmaScript(text);
    }

    /**
     * Escapes text for HTML.
     */
    public static String b(String text) {
        return StringEscapeUtils.escapeHtml4(text);
    }
}
