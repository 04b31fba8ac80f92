/*
 * Specializes HttpClient for JSON. Subclasses supply the body as a JSONAware via getRequestJson,
 * which is serialized to UTF-8 bytes, and 200 responses are read as UTF-8 and parsed into a
 * JSONAware.
 */
package com.briverex.core.http;

import com.briverex.core.util.Utf8Converter;

import java.io.IOException;
import java.io.InputStream;

import org.json.simple.JSONAware;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**
 * An {@link com.briverex.core.http.HttpClient} that sends and parses JSON data.
 */
public class JsonHttpClient extends HttpClient<JSONAware> {

    public JsonHttpClient(String url, Method method) {
        super(url, method);
    }

    /**
     * Returning null, the default, makes getRequestBody null, so HttpClient writes no body and
     * sets no Content-Type.
     */
    protected JSONAware getRequestJson() {
        return null;
    }

    @Override
    protected String getContentType() {
        return "application/json";
    }

    @Override
    protected final byte[] getRequestBody() {
        JSONAware json = getRequestJson();
        if (json == null) {
            return null;
        } else {
            return Utf8Converter.toUtf8Bytes(json.toJSONString());
        }
    }

    @Override
    protected JSONAware parseResponse(InputStream in) {
        return parseJson(in);
    }

    protected JSONAware parseJson(InputStream in) {
        try {
            // The parsed value is cast to JSONAware, so the top-level JSON must be an object or
            // array; IO or parse failures become a RuntimeException.
            return (JSONAware) JSONValue.parseWithException(Utf8Converter.utf8Reader(in));

        } catch (IOException | ParseException e) {
            //TODO better exception handling
            throw new RuntimeException(e);
        }
    }
}
