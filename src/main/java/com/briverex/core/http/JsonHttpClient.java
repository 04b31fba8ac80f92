package com.briverex.core.http;

import com.briverex.core.util.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;

import thirdparty.json.b;
import thirdparty.json.parser.ParseException;

/**
 * An {@link com.briverex.core.http.HttpClient} that sends and parses JSON data.
 */
public class JsonHttpClient extends HttpClient<b> {

    public JsonHttpClient(String url, Method method) {
        super(url, method);
    }

    protected b getRequestJson() {
        return null;
    }

    @Override
    protected String getContentType() {
        return "application/json";
    }

    /**
     * Final so subclasses supply content only through getRequestJson. A null result means no body,
     * and execute then sends no Content-Type.
     */
    @Override
    protected final byte[] getRequestBody() {
        b json = getRequestJson();
        if (json == null) {
            return null;
        } else {
            return Utf8Converter.toUtf8Bytes(json.a());
        }
    }

    @Override
    protected b parseResponse(InputStream in) {
        return parseJson(in);
    }

    /**
     * I/O and parse errors here become RuntimeException, not NetworkException.
     */
    protected b parseJson(InputStream in) {
        try {
            return (b) thirdparty.json.d.b(Utf8Converter.utf8Reader(in));

        } catch (IOException | ParseException e) {
            //TODO better exception handling
            throw new RuntimeException(e);
        }
    }
}
