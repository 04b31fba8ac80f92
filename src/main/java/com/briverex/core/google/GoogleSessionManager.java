/*
 * Stores and uses a Google access token per session. getSession looks up the GoogleSession row for
 * the current session id and app, inserting a new one when none exists, and the other two methods
 * build on it. clearSession blanks the token, user name and Google id and writes the row back.
 * executeSigned appends the stored token as the access_token query parameter and sends the
 * request. On a 401 or 403 it either gives up (iOS) or fetches a new token, retries once and saves
 * that token only if the retry is accepted.
 */
package com.briverex.core.google;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.persistency.beans.GoogleSession;
import com.briverex.core.persistency.values.CompoundValue;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.util.NetworkException;

import java.net.HttpURLConnection;
import java.util.List;

import org.scribe.exceptions.OAuthConnectionException;
import org.scribe.model.Response;
import thirdparty.scribe.model.Request;

/**
 * Keeps one Google session row per session id and current app.
 */
public class GoogleSessionManager {

    public void clearSession() {
        // Because getSession inserts a row when none exists, clearing with no prior session still
        // leaves one persisted row with empty fields.
        GoogleSession session = getSession();
        session.googleAccessToken = null;
        session.googleUserName = null;
        session.googleId = null;

        AppFramework.getPersistency().update(session);
    }

    public GoogleSession getSession() {
        List<GoogleSession> sessions = AppFramework.getPersistency().findAll(GoogleSession.class,
                new CompoundValue(new NamedObject("sessionId", AppFramework.getSessionId()), new NamedObject("app", AppFramework.getCurrentApp())));
        // With no match a fresh row is inserted and returned; with several matches the last
        // element of the list returned by findAll is used.
        if (sessions.size() == 0) {
            GoogleSession session = new GoogleSession();
            session.sessionId = AppFramework.getSessionId();
            session.app = AppFramework.getCurrentApp();
            AppFramework.getPersistency().insert(session);
            return session;
        } else {
            return sessions.get(sessions.size() - 1); //return the latest one.
        }
    }

    public Response executeSigned(Request request) throws UnauthorizedException, NetworkException {
        try {
            GoogleSession session = getSession();
            String token = session.googleAccessToken;
            request.addQuerystringParameter("access_token", token);
            AppFramework.setStatus("Signed with access token");

            Response response = request.send();
            int code = response.getCode();
            // Any other status, including server errors, is returned to the caller unchanged and
            // without a retry.
            if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (AppFramework.getOs() == OS.IOS) {
                    //no token refresh on iOS
                    throw new UnauthorizedException();
                } else {
                    // The row still holds the old token at this point; it is only overwritten
                    // after the retry succeeds, so a failed refresh leaves the stored token as it
                    // was.
                    token = AppFramework.getGoogleSessionToken(session);
                    request.setQuerystringParameter("access_token", token);
                    AppFramework.setStatus("Refreshed access token");
                    request.setCharset(null);
                    response = request.send();
                    code = response.getCode();

                    //still not authorized
                    if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        throw new UnauthorizedException();
                    }

                    //authorized, store token in session
                    session.googleAccessToken = token;
                    AppFramework.getPersistency().update(session);
                }
            }
            return response;

        } catch (OAuthConnectionException e) {
            // Connection failures from the request layer are turned into the app's
            // NetworkException so callers handle one network error type.
            throw new NetworkException();
        }
    }
}
