package thirdparty.scribe.exceptions;

/**
 * Stand-in for the repackaged scribe OAuthConnectionException.
 */
public class OAuthConnectionException extends org.scribe.exceptions.OAuthConnectionException {
    public OAuthConnectionException(Exception cause) {
        super(cause);
    }
}
