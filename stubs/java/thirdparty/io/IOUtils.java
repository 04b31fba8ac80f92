package thirdparty.io;

/**
 * Stand-in for the repackaged commons-io IOUtils; hands on to commons-io's.
 */
public class IOUtils extends org.apache.commons.io.IOUtils {
}
