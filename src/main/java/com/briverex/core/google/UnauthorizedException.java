package com.briverex.core.google;

/**
 * Google refused the session's access token.
 */
public class UnauthorizedException extends ExceptionForModal {
}
