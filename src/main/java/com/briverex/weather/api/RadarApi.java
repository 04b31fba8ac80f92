package com.briverex.weather.api;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.util.NetworkException;
import com.briverex.core.util.TempFiles;
import com.briverex.weather.ApplicationControllerWeather;
import com.briverex.weather.api.request.ZipRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class RadarApi {

  public File[] loadRadar() throws NetworkException {
    ZipRequest req = new ZipRequest("radar");
    req.setParam("locationIdentifier", ApplicationControllerWeather.getCurrentSavedLocation().locationIdentifier);
    // The zip entries arrive in archive order, and that order decides which entry is the map.
    return transformFiles(req.execute());
  }

  // The first file is the map; each of the remaining files is drawn over it.
  private File[] transformFiles(File[] files) {
    try {
      // An empty archive throws ArrayIndexOutOfBoundsException here. One entry yields an empty
      // result.
      byte[] map = FileUtils.readFileToByteArray(files[0]);
      List<File> result = new ArrayList<File>();
      // The result has files.length - 1 entries, in the same order as entries 1..n.
      for (int i = 1; i < files.length; i++) {
        File file = TempFiles.createTempFile();
        FileUtils.writeByteArrayToFile(file, AppFramework.getImageTools().overlay(map, FileUtils.readFileToByteArray(files[i])));
        result.add(file);
      }
      return result.toArray(new File[result.size()]);
    } catch (IOException ex) {
      // IOException from file handling escapes as an unchecked exception, not as NetworkException.
      throw new RuntimeException(ex);
    }
  }
}
