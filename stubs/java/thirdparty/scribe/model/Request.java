package thirdparty.scribe.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.scribe.model.Response;
import org.scribe.model.Verb;

/**
 * Stand-in for the repackaged scribe Request, whose query parameters can be replaced and which can
 * be sent again; scribe's own Request can do neither. Each send hands on to a new scribe Request.
 */
public class Request {
    private final Verb verb;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> query = new LinkedHashMap<String, String>();
    private String textPayload;
    private byte[] bytePayload;
    private String charset;

    public Request(Verb verb, String url) {
        this.verb = verb;
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addPayload(String payload) {
        textPayload = payload;
    }

    public void addPayload(byte[] payload) {
        bytePayload = payload;
    }

    public void addQuerystringParameter(String name, String value) {
        query.put(name, value);
    }

    /**
     * Replaces the query parameter's value.
     */
    public void setQuerystringParameter(String name, String value) {
        query.put(name, value);
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Response send() {
        org.scribe.model.Request request = new org.scribe.model.Request(verb, url);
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
        return request.send();
    }
}
