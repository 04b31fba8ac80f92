package thirdparty.b;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Stand-in for the repackaged commons-io IOUtils; hands on to commons-io.
 */
public class b {
    public static void a(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    public static byte[] b(InputStream in) throws IOException {
        return IOUtils.toByteArray(in);
    }
}
