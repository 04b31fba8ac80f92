/*
 * Creates an empty file in the framework storage directory, with a "tempfile_" plus current-millis
 * prefix and the default ".tmp" suffix; IO failures become RuntimeException.
 */
package com.briverex.core.util;

import com.briverex.core.framework.AppFramework;

import java.io.File;
import java.io.IOException;

public class TempFiles {

	public static File createTempFile() {
		try {
			return File.createTempFile(
					"tempfile_" + System.currentTimeMillis() + "_", null,
					AppFramework.getStorageDir());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
