package com.briverex.core.http;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.util.NetworkException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;

/**
 * A http client based on java.net.HttpUrlConnection which is available on android and iOS.
 */
public abstract class HttpClient<T> {

    private final String url;
    private final Method method;

    /**
     * Applied after the Accept-Encoding header, so an entry with the same name replaces it.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    public HttpClient(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Executes the request described by the fields of this class and returns the parsed response
     * according to the underlying {@link #parseResponse(java.io.InputStream)}.
     *
     * @return parsed response by the implementation of this class
     * @throws NetworkException if a network error prevents the request for completion
     */
    public T execute() throws NetworkException {

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();

            // HttpURLConnection.setRequestMethod accepts only a fixed set of methods that excludes
            // PATCH, so on WEB the method field is written directly.
            if (AppFramework.getOs() == OS.WEB) {
                //set the method field by reflection instead of setRequestMethod
                applyMethodOverride(urlConnection, method.name());
            } else {
                urlConnection.setRequestMethod(method.name());
            }

            //gzip encoding is requested on all platforms except iOS
            boolean gzip = AppFramework.getOs() != OS.IOS;
            // The response is decompressed later only when gzip was requested here and the server
            // reports gzip encoding.
            if (gzip) {
                urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            }

            for (String headerName : headers.keySet()) {
                urlConnection.setRequestProperty(headerName, headers.get(headerName));
            }

            // The body must be written before the response code is read, because reading the code
            // sends the request.
            byte[] requestBody = getRequestBody();
            if (requestBody != null) {
                String contentType = getContentType();
                // Content-Type is sent only when there is a body and the subclass names a type.
                if (contentType != null) {
                    urlConnection.setRequestProperty("Content-Type", contentType);
                }
                urlConnection.setDoOutput(true);
                urlConnection.getOutputStream().write(requestBody);
            }

            // Any code other than 200, including other 2xx codes, ends in RuntimeException, not
            // NetworkException, so callers catching NetworkException will not see it.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (gzip && "gzip".equals(urlConnection.getContentEncoding())) {
                    in = new GZIPInputStream(urlConnection.getInputStream());
                } else {
                    in = urlConnection.getInputStream();
                }

                //only parse if there response code was 200: parsing non existing data will not work.
                return parseResponse(in);

            } else {
                throw new RuntimeException("error code:" + urlConnection.getResponseCode() + " message: " + urlConnection.getResponseMessage());
            }
        } catch (IOException e) {
            throw new NetworkException();
        } finally {
            // Runs on every path, including parse failures; in is still null when the response was
            // not 200 or opening failed.
            IOUtils.closeQuietly(in);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * A missing field or denied access becomes a RuntimeException.
     */
    private void applyMethodOverride(HttpURLConnection urlConnection, String method) {
        Object decoratedObject = urlConnection;
        // For this HTTPS class the method must be set on the wrapped delegate, because writing the
        // wrapper's own field does not reach the connection that sends the request.
        if (urlConnection.getClass().getCanonicalName().equals("sun.net.www.protocol.https.HttpsURLConnectionImpl")) {
            //this implementation wraps a delegate connection which holds the method field
            try {
                Field delegate = urlConnection.getClass().getDeclaredField("delegate");
                delegate.setAccessible(true);
                decoratedObject = delegate.get(urlConnection);
            } catch (IllegalAccessException | NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        try {
            Field methodField = HttpURLConnection.class.getDeclaredField("method");
            methodField.setAccessible(true);
            methodField.set(decoratedObject, method);

        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Each implementation can map the response to another format. Since the call closes the inputstream after returning
     * the parsed response it is necessary to complete parsing the inputstream when returning form this function.
     */
    protected abstract T parseResponse(InputStream in);

    protected byte[] getRequestBody() {
        return null;
    }

    protected String getContentType() {
        return null;
    }

    public enum Method {
        GET, POST, PATCH
    }


}
