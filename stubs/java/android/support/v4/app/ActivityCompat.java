package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat, which Maven Central does not serve: hands the
 * permission request on to the platform's Activity.
 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
