/*
 * Camera helper that reports no permission and no running camera, while asking for permission,
 * starting and stopping all throw IllegalStateException; only the two boolean queries return
 * normally.
 */
package com.briverex.android.helper.camera;

import com.briverex.android.helper.AndroidHelper;
import com.briverex.core.component.lib.callback.Action;
import com.briverex.core.framework.markers.Marker;

public class AndroidCameraHelper extends AndroidHelper {

    public boolean hasCameraPermission() {
        return false;
    }

    public void askPermissionCamera(Action onReady) {
        throw new IllegalStateException();
    }

    public void startCamera(Marker marker) {
        throw new IllegalStateException();
    }

    public boolean isCameraOn() {
        return false;
    }

    public void stopCamera() {
        throw new IllegalStateException();
    }
}
