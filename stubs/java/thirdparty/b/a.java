package thirdparty.b;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Stand-in for the repackaged commons-io FileUtils; hands on to commons-io.
 */
public class a {
    public static void a(File source, File target) throws IOException {
        FileUtils.copyFile(source, target);
    }

    public static void a(File file, byte[] data) throws IOException {
        FileUtils.writeByteArrayToFile(file, data);
    }
}
