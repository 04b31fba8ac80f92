package thirdparty.scribe.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.scribe.model.Request;

import thirdparty.scribe.exceptions.OAuthConnectionException;

/**
 * Stand-in for the repackaged scribe Request; each send hands on to a new scribe Request, so a
 * request can be sent again after its query parameters change.
 */
public class a {
    private final Verb verb;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> query = new LinkedHashMap<String, String>();
    private String textPayload;
    private byte[] bytePayload;
    private String charset;

    public a(Verb verb, String url) {
        this.verb = verb;
        this.url = url;
    }

    public void a(String name, String value) {
        headers.put(name, value);
    }

    public void a(String payload) {
        textPayload = payload;
    }

    public void a(byte[] payload) {
        bytePayload = payload;
    }

    public void b(String name, String value) {
        query.put(name, value);
    }

    /**
     * Replaces the query parameter's value.
     */
    public void c(String name, String value) {
        query.put(name, value);
    }

    public void b(String charset) {
        this.charset = charset;
    }

    public f a() {
        Request request = new Request(org.scribe.model.Verb.valueOf(verb.name()), url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            request.addQuerystringParameter(parameter.getKey(), parameter.getValue());
        }
        if (textPayload != null) {
            request.addPayload(textPayload);
        }
        if (bytePayload != null) {
            request.addPayload(bytePayload);
        }
        if (charset != null) {
            request.setCharset(charset);
        }
        try {
            return new f(request.send());
        } catch (org.scribe.exceptions.OAuthConnectionException e) {
            throw new OAuthConnectionException(e);
        }
    }
}
