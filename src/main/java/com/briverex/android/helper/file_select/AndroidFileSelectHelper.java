/*
 * Lets the user pick a file and hands its bytes to the session's pending upload. start opens a
 * chooser under request code 102, and onActivityResult claims that code and passes the chosen URI,
 * or null, to doUpload. doUpload works on a new thread that waits for the process data to be
 * initialized, then reports the bytes, a cancellation or an error through the pending FileUpload.
 */
package com.briverex.android.helper.file_select;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.briverex.android.helper.AndroidHelper;
import com.briverex.core.component.lib.upload.FileUpload;
import com.briverex.core.framework.AppFramework;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class AndroidFileSelectHelper extends AndroidHelper {

  public void start(String fileType) {
    Intent intent;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && "application/pdf".equals(fileType))
      intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    else
      // use this when not on Android 4.4 or when picking other types than pdf
      intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType(fileType);
    // Request code 102 must match the check in onActivityResult.
    getMainActivity().startActivityForResult(Intent.createChooser(intent, AppFramework.translate("select_file")), 102);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // False lets other helpers handle their own request codes.
    if (requestCode != 102) {
      return false;
    }
    // Any result other than OK, such as the user backing out, becomes a null URI, which sends a
    // cancel.
    if (resultCode == Activity.RESULT_OK) {
      doUpload(data.getData());
    } else {
      doUpload(null);
    }
    return true;
  }

  /**
   * Polls every 250 ms up to 60 times, about 15 seconds, and an interrupt only ends one sleep
   * early; it blocks the caller, so doUpload runs it on its own thread.
   */
  private void afterAppInitialized(Runnable runnable) {
    // wait up to 15 seconds for the app to be initialized
    for (int i = 0; i < 15 * 4; i++) {
      if (getProcessData() != null && getProcessData().initialized)
        break;
      Log.i(TAG, "waiting for initialized app");
      try {
        Thread.sleep(250);
      } catch (InterruptedException e) {
      }
    }
    if (getProcessData() == null || !getProcessData().initialized)
      throw new RuntimeException("app not initialized after 15 seconds");
    runnable.run();
  }

  private void doUpload(final Uri uri) {
    Log.i(TAG, "upload for uri: " + uri);
    new Thread(new Runnable() {
      @Override
      public void run() {
        afterAppInitialized(new Runnable() {
          @Override
          public void run() {
            FileUpload fileUpload = getProcessData().sessionState.pendingUpload;
            // With no pending upload, the out_of_memory request is sent instead.
            if (fileUpload == null) {
              getProcessData().applicationRunner.handleRequest("out_of_memory", null);
              return;
            }
            if (uri == null) {
              fileUpload.sendCanceled(getProcessData().osInterface);
              return;
            }
            InputStream inputStream = null;
            try {
              inputStream = getMainActivity().getContentResolver().openInputStream(uri);
              fileUpload.sendResult(IOUtils.toByteArray(inputStream), getProcessData().osInterface);
            } catch (Exception e) {
              AppFramework.logRecoverableError(e);
              fileUpload.sendError(getProcessData().osInterface);
            } finally {
              // closeQuietly accepts null, which covers openInputStream failing before assignment.
              IOUtils.closeQuietly(inputStream);
            }
            getProcessData().sessionState.pendingUpload = null;
          }
        });
      }
    }).start();
  }

  private static final String TAG = "AndroidFileSelectHelper";

}
