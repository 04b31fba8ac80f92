/*
 * Request whose reply is a zip archive. Each entry is copied into its own new temporary file, and
 * the files are returned in archive order.
 */
package com.briverex.weather.api.request;

import com.briverex.core.util.TempFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipRequest extends ApiRequest<File[]> {

  public ZipRequest(String endpoint) {
    super(endpoint);
  }

  @Override
  protected File[] parse(InputStream in) {
    return parseZip(in);
  }

  protected File[] parseZip(InputStream in) {
    try {
      List<File> result = new ArrayList<File>();
      ZipInputStream zipIn = new ZipInputStream(in);
      byte[] buf = new byte[2 * 1024];
      while (true) {
        // getNextEntry returns null after the last entry, which ends the loop, so an empty archive
        // yields an empty array.
        ZipEntry entry = zipIn.getNextEntry();
        if (entry == null) {
          break;
        }
        File file = TempFiles.createTempFile();
        FileOutputStream out = new FileOutputStream(file);
        try {
          while (true) {
            // read returns -1 at the end of the current entry, so each entry is copied into its
            // own file in chunks of up to 2048 bytes.
            int n = zipIn.read(buf);
            if (n > 0) {
              out.write(buf, 0, n);
            } else {
              break;
            }
          }
        } finally {
          if (out != null) {
            out.close();
          }
        }
        result.add(file);
      }
      return result.toArray(new File[result.size()]);
    } catch (IOException ex) {
      // I/O errors here are wrapped unchecked, so they pass through execute, which catches only
      // IOException, rather than becoming a NetworkException.
      throw new RuntimeException(ex);
    }
  }

}
