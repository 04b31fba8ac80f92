package thirdparty.scribe.model;

import java.io.InputStream;

import org.scribe.model.Response;

/**
 * Stand-in for the repackaged scribe Response; hands on to scribe's.
 */
public class f {
    private final Response response;

    f(Response response) {
        this.response = response;
    }

    public String b() {
        return response.getBody();
    }

    public InputStream c() {
        return response.getStream();
    }

    public int d() {
        return response.getCode();
    }
}
