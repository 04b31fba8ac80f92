package com.briverex.core.job;

import com.briverex.core.framework.AppFramework;

import java.io.File;

/**
 * This cleaner removes temporary files older than {@link #TIME_IN_MS}
 */
public class TemporaryFilesCleanup extends Job {

    /**
     * Timeout to delete a temp file. Delete only temporary files older than this timeout.
     */
    private static final long TIME_IN_MS = 60000L;

    @Override
    public void doRun() {

        try {
            File dir = AppFramework.getStorageDir();
            // A storage dir that cannot be listed yields null here, and the loop then fails inside
            // the catch below as a RuntimeException.
            String[] files = dir.list();
            int cleaned = 0;
            for (String file : files) {
                // Only names starting with "tempfile" are considered.
                if (file.startsWith("tempfile")) {
                    File f = new File(dir, file);

                    // Age is taken from lastModified: a file touched within the last 60,000 ms is
                    // kept.
                    if (System.currentTimeMillis() - f.lastModified() > TIME_IN_MS) {
                        cleaned++;
                        // The result of delete is ignored, so cleaned counts attempts, not
                        // confirmed removals.
                        f.delete();
                    }
                }
            }

            AppFramework.setStatus("TemporaryFilesCleanup: cleaned " + cleaned + " files.");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
}
