package thirdparty.json.parser;

/**
 * Stand-in for the repackaged json-simple ParseException.
 */
public class ParseException extends org.json.simple.parser.ParseException {
    public ParseException(org.json.simple.parser.ParseException cause) {
        super(cause.getPosition(), cause.getErrorType(), cause.getUnexpectedObject());
    }
}
