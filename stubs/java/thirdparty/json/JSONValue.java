package thirdparty.json;

import java.io.Reader;

/**
 * Stand-in for the repackaged json-simple JSONValue: parse gives null for unreadable or malformed
 * input, as json-simple's does.
 */
public class JSONValue {
    public static Object parse(Reader in) {
        try {
            return d.b(in);
        } catch (Exception e) {
            return null;
        }
    }
}
