package thirdparty.io;

/**
 * Stand-in for the repackaged commons-io FileUtils; hands on to commons-io's.
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
}
