package thirdparty.json;

import java.io.IOException;
import java.io.Reader;

import thirdparty.json.parser.ParseException;

/**
 * Stand-in for the repackaged json-simple JSONValue: parses JSON text into a and c containers.
 */
public class d {
    /**
     * Malformed text gives a RuntimeException.
     */
    public static Object a(String text) {
        try {
            return new thirdparty.json.parser.b().a(text);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object b(Reader in) throws IOException, ParseException {
        return new thirdparty.json.parser.b().a(in);
    }
}
