/*
 * Base for Android feature helpers. Lifecycle hooks do nothing by default, and the two result
 * hooks return false, so subclasses override only what they need; shared state comes from the main
 * application's process data.
 */
package com.briverex.android.helper;

import android.content.Context;
import android.content.Intent;

import com.briverex.android.BaseActivity;
import com.briverex.android.MainApplication;
import com.briverex.android.ProcessData;
import com.briverex.core.util.Persistable;

public class AndroidHelper implements Persistable {

  protected BaseActivity getMainActivity() {
    return getProcessData().mainActivity;
  }

  protected ProcessData getProcessData() {
    return MainApplication.getMainApplication().processData;
  }

  public void onCreate(BaseActivity baseActivity) {

  }

  public void onResume() {

  }

  public void onPause() {

  }

  public void onDestroy() {

  }

  public void onLaunch(Context context) {

  }

  /**
   * Return true only when this helper consumed the result, as the file-select helper does for its
   * own request code.
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    return false;
  }

}
