/*
 * Requests write access to external storage and moves files into a public external directory for
 * the main activity. askPermissionStorage starts the request and keeps a callback, which
 * onRequestPermissionsResult runs once when request code 104 comes back. fileSave copies a file
 * under a free name chosen by getNewFile, deletes the source, hands the copy to the media scanner
 * and returns a short relative path. The stored callback is the only state kept between calls.
 */
package com.briverex.android.helper.storage;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.briverex.android.helper.AndroidHelper;
import com.briverex.core.component.lib.callback.Action;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class AndroidStorageHelper extends AndroidHelper {
    /**
     * Kept between the permission request and its result, and set back to null after one run so a
     * repeated result does not run it again.
     */
    private Action askStoragePermissionCallback;

    public void askPermissionStorage(Action callback) {
        // 104 is the request code that onRequestPermissionsResult matches on; the callback is
        // stored after the request has been started.
        ActivityCompat.requestPermissions(this.getMainActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 104);
        this.askStoragePermissionCallback = callback;
    }

    public String fileSave(File file, String mimeType, String fileName) {
        // Returns null unless the external storage state is "mounted"; a failed copy or path
        // lookup comes out as a RuntimeException wrapping the IOException.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            try {
                File newFile = this.getNewFile(Environment.DIRECTORY_DOWNLOADS, fileName);
                FileUtils.copyFile(file, newFile);
                // The source file is deleted only after FileUtils.copyFile returns without throwing.
                file.delete();
                // The scan runs asynchronously; its listener only logs the path and uri, and
                // fileSave returns without waiting for it.
                MediaScannerConnection.scanFile(this.getMainActivity(), new String[]{newFile.getCanonicalPath()}, new String[]{mimeType},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                // Only the parent folder's name and the file name are returned, joined by a slash,
                // not the full path.
                return newFile.getParentFile().getCanonicalFile().getName() + "/" + newFile.getName();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            return null;
        }
    }

    /**
     * Returns true for request code 104 and false for any other. The callback runs whatever
     * grantResults holds, so it runs whether or not the permission was granted.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 104) {
            return false;
        } else {
            if (this.askStoragePermissionCallback != null) {
                this.askStoragePermissionCallback.run();
                this.askStoragePermissionCallback = null;
            }

            return true;
        }
    }

    // Inserts "(1)", "(2)", ... before the extension until the name is not taken.
    private File getNewFile(String directory, String fileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(directory), fileName);

        // Each try rewrites the original fileName, so counters don't stack: "report.pdf", then
        // "report(1).pdf", then "report(2).pdf". Every dot is replaced, so "a.b.pdf" becomes
        // "a(1).b(1).pdf"; a name without a dot gets the counter at its end: "notes(1)".
        for (int counter = 1; file.exists(); ++counter) {
            file = new File(Environment.getExternalStoragePublicDirectory(directory), fileName.contains(".")
                    ? fileName.replace(".", "(" + counter + ").") : fileName + "(" + counter + ")");
        }

        return file;
    }
}
